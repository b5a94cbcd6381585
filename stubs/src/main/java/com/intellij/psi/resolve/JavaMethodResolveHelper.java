// Stand-in for the host's Java method resolve helper: only the kinds of resolve error.
package com.intellij.psi.resolve;

public class JavaMethodResolveHelper {
  public enum ErrorType {NONE, STATIC, RESOLVE}
}
