// Stand-in: 003's obfuscated name for the obfuscator's reflection helper (a = pack arguments, c = field, d = method or
// no arguments); every member hands on to ReflectionBridge.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class o extends ReflectionBridge {
  private o() {
  }

  public static Object[] a(Object... values) {
    return ReflectionBridge.args(values);
  }

  public static Field c(long id, long key) {
    return ReflectionBridge.field(id, key);
  }

  public static Method d(long id, long key) {
    return ReflectionBridge.method(id, key);
  }

  public static Object[] d() {
    return ReflectionBridge.noArgs();
  }
}
