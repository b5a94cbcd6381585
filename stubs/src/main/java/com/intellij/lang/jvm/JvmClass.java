// Stand-in for the host's language-neutral JVM class: its qualified name.
package com.intellij.lang.jvm;

public interface JvmClass {
  String getQualifiedName();
}
