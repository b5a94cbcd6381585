// Stand-in: 028's name for the obfuscator's reflection helper; every member hands on to ReflectionBridge.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Method;

public final class ReflectionHelper extends ReflectionBridge {
  private ReflectionHelper() {
  }

  public static Method findMethod(long id, long key) {
    return ReflectionBridge.findMethod(id, key);
  }

  public static Object[] packArgs(Object... values) {
    return ReflectionBridge.packArgs(values);
  }
}
