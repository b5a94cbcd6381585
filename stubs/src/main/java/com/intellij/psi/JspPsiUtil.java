// Stand-in for the host's JSP PSI helper: the JSP tree of the file an element is in (any tree of its view provider).
package com.intellij.psi;

import com.intellij.psi.jsp.JspFile;

public final class JspPsiUtil {
  private JspPsiUtil() {
  }

  public static JspFile getJspFile(PsiElement element) {
    if (element == null) return null;
    PsiFile file = element.getContainingFile();
    if (file == null) return null;
    if (file instanceof JspFile) return (JspFile)file;
    for (PsiFile f : file.getViewProvider().getAllFiles()) if (f instanceof JspFile) return (JspFile)f;
    return null;
  }
}
