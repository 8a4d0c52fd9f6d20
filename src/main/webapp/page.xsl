<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the page XML of the http://ixretia.com/webframework namespace into HTML (look and feel 2). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xf="http://ixretia.com/webframework" exclude-result-prefixes="xf">

  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="xf:page">
    <html>
      <head>
        <title><xsl:value-of select="xf:task/@taskCaption"/></title>
        <script type="text/javascript" src="/fnc.js"></script>
      </head>
      <body>
        <xsl:apply-templates select="xf:event"/>
        <xsl:apply-templates select="*[not(self::xf:event)]"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="xf:task">
    <h1><xsl:value-of select="@taskCaption"/></h1>
  </xsl:template>

  <xsl:template match="xf:viewer"/>

  <!-- an event of its parent bean: an attribute such as onchange on the element being written -->
  <xsl:template match="xf:event">
    <xsl:attribute name="{@name}"><xsl:value-of select="."/></xsl:attribute>
  </xsl:template>

  <xsl:template match="xf:disabled">
    <xsl:attribute name="disabled">disabled</xsl:attribute>
  </xsl:template>

  <xsl:template match="xf:script">
    <script type="text/javascript"><xsl:value-of select="."/></script>
  </xsl:template>

  <xsl:template match="xf:form">
    <!-- posts back to the servlet without the query of the page's own URL -->
    <form method="{@method}" name="form" action="?">
      <xsl:if test="@enctype">
        <xsl:attribute name="enctype"><xsl:value-of select="@enctype"/></xsl:attribute>
      </xsl:if>
      <input type="hidden" name="targetTask"/>
      <input type="hidden" name="targetDepth"/>
      <input type="hidden" name="actionID"/>
      <xsl:apply-templates/>
    </form>
  </xsl:template>

  <xsl:template match="xf:hidden">
    <input type="hidden" name="{@name}" value="{.}"/>
  </xsl:template>

  <xsl:template match="xf:group">
    <div class="group" id="{@name}">
      <xsl:apply-templates/>
    </div>
  </xsl:template>

  <xsl:template match="xf:groupInfo">
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template match="xf:caption">
    <b><xsl:value-of select="."/></b>
  </xsl:template>

  <xsl:template match="xf:description">
    <div class="description"><xsl:value-of select="."/></div>
  </xsl:template>

  <xsl:template match="xf:hint">
    <div class="hint"><xsl:value-of select="."/></div>
  </xsl:template>

  <xsl:template match="xf:value">
    <div class="value">
      <xsl:apply-templates select="xf:caption"/>
      <xsl:text> </xsl:text>
      <span class="val" id="{@name}"><xsl:apply-templates select="xf:val"/></span>
      <xsl:apply-templates select="xf:description|xf:hint"/>
    </div>
  </xsl:template>

  <xsl:template match="xf:val">
    <xsl:value-of select="."/>
  </xsl:template>

  <xsl:template match="xf:input">
    <div class="field">
      <label>
        <xsl:apply-templates select="xf:caption"/>
        <xsl:if test="@required = 'yes'"><span class="required">*</span></xsl:if>
        <xsl:text> </xsl:text>
        <input type="text" name="{@id}" value="{xf:val}">
          <xsl:if test="@maxlength">
            <xsl:attribute name="maxlength"><xsl:value-of select="@maxlength"/></xsl:attribute>
          </xsl:if>
          <xsl:apply-templates select="xf:disabled|xf:event"/>
        </input>
      </label>
      <xsl:apply-templates select="xf:description|xf:hint"/>
    </div>
  </xsl:template>

  <xsl:template match="xf:secret">
    <div class="field">
      <label>
        <xsl:apply-templates select="xf:caption"/>
        <xsl:if test="@required = 'yes'"><span class="required">*</span></xsl:if>
        <xsl:text> </xsl:text>
        <input type="password" name="{@id}">
          <xsl:if test="@maxlength">
            <xsl:attribute name="maxlength"><xsl:value-of select="@maxlength"/></xsl:attribute>
          </xsl:if>
          <xsl:apply-templates select="xf:event"/>
        </input>
      </label>
      <xsl:apply-templates select="xf:description|xf:hint"/>
    </div>
  </xsl:template>

  <xsl:template match="xf:textArea">
    <div class="field">
      <label>
        <xsl:apply-templates select="xf:caption"/>
        <xsl:if test="@required = 'yes'"><span class="required">*</span></xsl:if>
        <br/>
        <textarea name="{@id}" rows="4" cols="40">
          <xsl:apply-templates select="xf:event"/>
          <xsl:value-of select="xf:val"/>
        </textarea>
      </label>
      <xsl:apply-templates select="xf:description|xf:hint"/>
    </div>
  </xsl:template>

  <xsl:template match="xf:selectOne">
    <div class="field">
      <label>
        <xsl:apply-templates select="xf:caption"/>
        <xsl:text> </xsl:text>
        <select name="{@id}">
          <xsl:apply-templates select="xf:disabled|xf:event"/>
          <xsl:apply-templates select="xf:choices"/>
        </select>
      </label>
      <xsl:apply-templates select="xf:description|xf:hint"/>
    </div>
  </xsl:template>

  <xsl:template match="xf:selectMany">
    <div class="field">
      <label>
        <xsl:apply-templates select="xf:caption"/>
        <xsl:if test="@required = 'yes'"><span class="required">*</span></xsl:if>
        <xsl:text> </xsl:text>
        <select name="{@id}" multiple="multiple">
          <xsl:apply-templates select="xf:choices"/>
        </select>
      </label>
      <xsl:apply-templates select="xf:description|xf:hint"/>
    </div>
  </xsl:template>

  <xsl:template match="xf:choices">
    <xsl:apply-templates select="xf:item"/>
  </xsl:template>

  <xsl:template match="xf:item">
    <option value="{xf:val}">
      <xsl:if test="@selected = 'yes'">
        <xsl:attribute name="selected">selected</xsl:attribute>
      </xsl:if>
      <xsl:choose>
        <xsl:when test="xf:caption"><xsl:value-of select="xf:caption"/></xsl:when>
        <xsl:otherwise><xsl:value-of select="xf:val"/></xsl:otherwise>
      </xsl:choose>
    </option>
  </xsl:template>

  <xsl:template match="xf:upload">
    <div class="field">
      <label>
        <xsl:apply-templates select="xf:caption"/>
        <xsl:text> </xsl:text>
        <input type="file" name="{@id}">
          <xsl:apply-templates select="xf:event"/>
        </input>
      </label>
      <xsl:apply-templates select="xf:description|xf:hint"/>
    </div>
  </xsl:template>

  <xsl:template match="xf:control">
    <input type="button" name="{@name}" value="{xf:caption}" onclick="{@onClick}" title="{xf:hint}">
      <xsl:apply-templates select="xf:disabled|xf:event"/>
    </input>
  </xsl:template>

  <xsl:template match="xf:image">
    <img src="{@src}" alt="{xf:caption}" title="{xf:hint}"/>
  </xsl:template>

  <xsl:template match="xf:tabbox">
    <div class="tabbox" id="{@name}">
      <xsl:apply-templates/>
    </div>
  </xsl:template>

  <!-- a row per child group: the list's rows, then its navigator -->
  <xsl:template match="xf:groupList">
    <table class="groupList" id="{@name}" border="1">
      <xsl:apply-templates select="xf:groupListHeader"/>
      <xsl:for-each select="xf:group">
        <tr>
          <xsl:for-each select="*[not(self::xf:groupInfo)]">
            <td><xsl:apply-templates select="."/></td>
          </xsl:for-each>
        </tr>
      </xsl:for-each>
      <xsl:apply-templates select="xf:groupListInfo"/>
    </table>
  </xsl:template>

  <xsl:template match="xf:groupListHeader">
    <tr>
      <xsl:for-each select="xf:columnHeader">
        <th><xsl:apply-templates/></th>
      </xsl:for-each>
    </tr>
  </xsl:template>

  <xsl:template match="xf:groupListInfo">
    <tr>
      <td colspan="{count(../xf:groupListHeader/xf:columnHeader) + 1}">
        <xsl:apply-templates/>
        <xsl:if test="@currentPage">
          Page <xsl:value-of select="@currentPage"/> of <xsl:value-of select="@pageCount"/>,
          rows <xsl:value-of select="@pageStartRow"/> to <xsl:value-of select="@pageEndRow"/> of
        </xsl:if>
        <xsl:value-of select="@totalRowCount"/> rows
      </td>
    </tr>
  </xsl:template>

  <xsl:template match="xf:debug">
    <pre class="debug"><xsl:value-of select="."/></pre>
  </xsl:template>

</xsl:stylesheet>
