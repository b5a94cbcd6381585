// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.util.ui;

public class EdtInvocationManager {

  public static Object invokeAndWaitIfNeeded(Object p0) {
      return null;
    }
}
