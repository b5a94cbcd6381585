// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.resources;

public class ResourceProvider {

  public static Object getInstance() {
      return null;
    }
}
