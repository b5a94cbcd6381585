// Stand-in for the JSP plug-in's JSP spec versions, oldest first.
package com.intellij.lang.jsp;

public enum JspVersion {
  JSP_1_2, JSP_2_0, JSP_2_1, JSP_2_2, JSP_2_3, JSP_3_0, JSP_3_1;

  /** Strictly newer than the other version. */
  public boolean betterThan(JspVersion other) {
    return compareTo(other) > 0;
  }
}
