// Stand-in for the host's common Java class names.
package com.intellij.psi;

public interface CommonClassNames {
  String JAVA_LANG_STRING = "java.lang.String";
  String JAVA_LANG_CLASS = "java.lang.Class";
}
