// Stand-in: 027's name (control converters) for the obfuscator's reflection helper; every member hands on to ReflectionBridge.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Method;

public final class ReflectionTable extends ReflectionBridge {
  private ReflectionTable() {
  }

  public static Method lookupMethod(long id, long key) {
    return ReflectionBridge.lookupMethod(id, key);
  }

  public static Object[] arguments(Object... values) {
    return ReflectionBridge.arguments(values);
  }
}
