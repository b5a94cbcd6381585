// Stand-in: 027's name (settings host) for the obfuscator's reflection helper; every member hands on to ReflectionBridge.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Method;

public final class ReflectiveCalls extends ReflectionBridge {
  private ReflectiveCalls() {
  }

  public static Method method(long id, long key) {
    return ReflectionBridge.method(id, key);
  }

  public static Object[] arguments(Object... values) {
    return ReflectionBridge.arguments(values);
  }
}
