/*
 * Writes a GroupList bean as an xf:groupList element in three parts: an optional header with one
 * columnHeader per pattern bean, a groupListInfo element with paging and row counts, and then the
 * child beans. For a SortedGroupList, the child named sortingControlsGroup supplies one group of
 * controls per column. Those controls are rendered inside the matching column header and skipped
 * in the later child loop, so they appear only once.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.WebBean;

import java.util.Iterator;
import java.util.List;

/**
 * Renders com.ixretia.web.webbean.GroupList.
 *
 */
public class XMLGroupList extends XMLWebBean {

    /**
     * Renders GroupListBean
     *
     * @param aSink place to render the bean
     * @param aBean bean metadata
     *
     * @throws RenderException on IO or initialization error ocurred
     */
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {
        GroupList groupList = (GroupList) aBean;

        try {
            XmlWriter out = aSink.getXmlWriter();

            out.enter(XMLConstants.NAMESPACE, "groupList");

            out.writeAttribute(null, "name", groupList.getName());
            out.writeAttribute(null, "id", groupList.getId());

            List patternList = groupList.getPatternBeanList();

            Iterator iHeader = patternList.iterator();

            // Render groupListHeader element only if some caption is defined
            boolean noHeaderCaptions = true;

            // The scan stops at the first non-empty caption; null and empty strings both count as
            // missing, so a list whose pattern beans have no captions gets no header at all.
            while (iHeader.hasNext()) {
                WebBean headerBean = (WebBean) iHeader.next();
                String caption = headerBean.getCaption();
                if (caption != null && !"".equals(caption)) {
                    noHeaderCaptions = false;
                    break;
                }
            }
            // render groupListHeader
            if (!noHeaderCaptions) {

                // A fresh iterator is needed because the scan above may have consumed part of the
                // first one.
                iHeader = patternList.iterator();

                out.enter(XMLConstants.NAMESPACE, "groupListHeader");

                Iterator iChilds = null;
                if (groupList instanceof SortedGroupList) {
                    SortedGroupList sortedGroupList =
                            (SortedGroupList) groupList;
                    Group group =
                            (Group)sortedGroupList.getChildByName(
                            "sortingControlsGroup");
                    // The groups of sortingControlsGroup are paired with header beans by position:
                    // the first group's controls go under the first column header, and so on.
                    iChilds = group.getChildList().iterator();
                }

                while (iHeader.hasNext()) {
                    WebBean headerBean = (WebBean) iHeader.next();

                    out.enter(XMLConstants.NAMESPACE, "columnHeader");

                    renderInfo(aSink, headerBean);
                    // Rendering sorting controls
                    if (iChilds != null) {
                        // One group is taken per header bean, so this iterator advances in step
                        // with iHeader.
                        Group group =  (Group)iChilds.next();
                        List controlList = group.getChildList();
                        Iterator iterator = controlList.iterator();
                        while (iterator.hasNext()){
                            Control control = (Control)iterator.next();
                            control.render(aSink);
                        }
                    }
                    out.leave();

                }

                out.leave();
            }

            out.enter(XMLConstants.NAMESPACE, "groupListInfo");

            if (groupList.isMultipage()) {
                // The page index is shifted by one for display: a current page of 0 is written as
                // currentPage="1". These four attributes appear only for multipage lists.
                out.writeAttribute(null, "currentPage",
                        "" + (groupList.getCurrentPage() + 1));
                out.writeAttribute(null, "pageCount",
                        "" + groupList.getPageCount());
                out.writeAttribute(null, "pageStartRow",
                        "" + groupList.getPageStartRow());
                out.writeAttribute(null, "pageEndRow",
                        "" + groupList.getPageEndRow());

            }

            // totalRowCount is the size of the full bean list and is written whether or not the
            // list is paged.
            out.writeAttribute(null, "totalRowCount",
                    "" + groupList.getBeanList().size());

            renderInfo(aSink, groupList);

            out.leave();

            List children = aBean.getChildList();

            if (children != null) {
                Iterator i = children.iterator();

                while (i.hasNext()) {
                    WebBean child = (WebBean) i.next();
                    //Don't render sorting controls
                    if (!"sortingControlsGroup".equals(child.getName())){
                        child.render(aSink);
                    }
                }
            }



            out.leave();

        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        } catch (com.ixretia.web.webbean.InitializationException e) {
            throw new RenderException(e.toString(), e);
        }
    }
}
