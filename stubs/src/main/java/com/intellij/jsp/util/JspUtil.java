// Stand-in for the JSP plug-in's helpers: resolves the file an include directive names, relative to the including
// page's folder, or from the top folder when it starts with "/".
package com.intellij.jsp.util;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlTag;

public final class JspUtil {
  private JspUtil() {
  }

  public static JspFile resolveIncludeDirective(XmlTag tag) {
    String path = tag.getAttributeValue("file");
    PsiFile file = tag.getContainingFile();
    return path == null || file == null ? null : resolveFile(path, file);
  }

  public static JspFile resolveFile(String path, PsiFile from) {
    PsiDirectory dir = from.getContainingDirectory();
    if (dir == null) return null;
    if (path.startsWith("/")) {
      while (dir.getParentDirectory() != null) dir = dir.getParentDirectory();
    }
    String[] segments = path.split("/");
    for (int i = 0; i < segments.length - 1 && dir != null; i++) {
      String s = segments[i];
      if (s.isEmpty() || s.equals(".")) continue;
      dir = s.equals("..") ? dir.getParentDirectory() : dir.findSubdirectory(s);
    }
    if (dir == null || segments.length == 0) return null;
    PsiFile found = dir.findFile(segments[segments.length - 1]);
    return found instanceof JspFile ? (JspFile)found : null;
  }
}
