// Stand-in for the obfuscator's shared holder of the licensing client: nothing is registered here.
package com.intellij.ide.licensing;

public class ObjectStore {
  private static ObjectStore[] current;

  public static void register(ObjectStore[] stores) {
    current = stores;
  }

  public static ObjectStore[] get() {
    return current;
  }
}
