// Stand-in for the host's repository type wrapper (reactive/coroutine repositories); UNKNOWN wraps nothing.
package com.intellij.javaee.utils.persistence.data.inspections;

public class TypeWrapper {
  public static final TypeWrapper UNKNOWN = new TypeWrapper();
}
