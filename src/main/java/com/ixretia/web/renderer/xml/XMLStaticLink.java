/*
 * Renders a static link as a control element with name and id attributes and an onClick attribute
 * holding a createWindow call. Caption, description and hint follow as children, plus an empty
 * disabled child when the link's disabled flag is set.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.StaticLink;
import com.ixretia.web.webbean.WebBean;

import java.io.IOException;

/**
 * StaticLink control renderer. Writes the link as a control element whose onClick
 * script opens the target URL through createWindow.
 * 
 * @see com.ixretia.web.webbean.StaticLink
 */
public class XMLStaticLink extends XMLWebBean {

   public void render(Sink sink, WebBean webbean) throws RenderException {
      StaticLink field = (StaticLink) webbean;
      XmlWriter out = sink.getXmlWriter();
      try {
         out.enter(XMLConstants.NAMESPACE, "control");
         out.writeAttribute(null, "name", field.getName());
         out.writeAttribute(null, "id", field.getId()); 
         
         String targetURL = field.getTargetUrl();
         String targetFrame = field.getTargetFrame();
         String windowFeatures = field.getWindowFeatures();
         
         // Joins the three target pieces into one call: URL page.jsp, frame main and features
         // width=200 give createWindow('page.jsp','main','width=200'). A null piece appears as the
         // text null.
         String script = 
            new StringBuffer()
               .append("createWindow('")
               .append(targetURL).append("','")
               .append(targetFrame).append("','")
               .append(windowFeatures).append("')").toString();         
         // All attributes are written before renderInfo starts adding child elements.
         out.writeAttribute(null, "onClick", script);
         renderInfo(sink, field);
         //write disable tag if control is disabled
         if (field.disabled) {
            out.enter(XMLConstants.NAMESPACE, "disabled");
            out.leave();   
         }
                  
         out.leave();    

      } catch (IOException e) {
         throw new RenderException(e.toString(), e);
      } catch (InitializationException e) {
         throw new RenderException(e.toString(), e);
      }
   }
}
