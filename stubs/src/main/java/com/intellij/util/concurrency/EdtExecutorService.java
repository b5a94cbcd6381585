// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.util.concurrency;

public class EdtExecutorService {

  public static Object getInstance() {
      return null;
    }
}
