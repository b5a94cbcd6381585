// Stand-in: 003's name for the obfuscator's reflection helper; every member hands on to ReflectionBridge.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class MemberLookup extends ReflectionBridge {
  private MemberLookup() {
  }

  public static Method method(long id, long key) {
    return ReflectionBridge.method(id, key);
  }

  public static Field field(long id, long key) {
    return ReflectionBridge.field(id, key);
  }

  public static Object[] args(Object... values) {
    return ReflectionBridge.args(values);
  }

  public static Object[] noArgs() {
    return ReflectionBridge.noArgs();
  }
}
