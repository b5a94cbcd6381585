// Stand-in for the host's JAM helpers: whether a file is a plain (not injected, not templated) Java or XML file, and the DOM root of an XML file.
package com.intellij.jam.model.util;

import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

public final class JamCommonUtil {
  private JamCommonUtil() {
  }

  /** A Java file: a file whose language is Java. */
  public static boolean isPlainJavaFile(PsiFile file) {
    return file != null && file.getLanguage() != null && "JAVA".equalsIgnoreCase(file.getLanguage().getID());
  }

  public static boolean isPlainXmlFile(PsiFile file) {
    return file instanceof XmlFile;
  }

  /** The DOM root of an XML file: a view of the given class made over the file (its constructor takes the file). */
  public static <T> T getRootElement(PsiFile file, Class<T> domClass) {
    if (!(file instanceof XmlFile xmlFile) || xmlFile.getRootTag() == null) return null;
    try {
      return domClass.getConstructor(XmlFile.class).newInstance(xmlFile);
    }
    catch (ReflectiveOperationException e) {
      return null;
    }
  }
}
