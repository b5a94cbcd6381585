// Stand-in for the JSP plug-in's JSP file PSI.
package com.intellij.psi.jsp;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

public interface JspFile extends XmlFile {
  /** The page named by the page directive's errorPage attribute, or null. */
  PsiFile getErrorPage();

  /** The servlet class the page compiles to, or null. */
  PsiClass getJavaClass();

  /** The PSI tree of the template language (e.g. HTML) of the same file. */
  PsiFile getBaseLanguageRoot();
}
