// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.store;

public class ObjectStore {

  public static void accept(ObjectStore[] p0) {
    }

  public static Object current() {
      return null;
    }
}
