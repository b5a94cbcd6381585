// Stand-in: 025's name for the obfuscator's reflection helper; every member hands on to ReflectionBridge.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class MethodLookup extends ReflectionBridge {
  private MethodLookup() {
  }

  public static Method method(long id, long key) {
    return ReflectionBridge.method(id, key);
  }

  public static Method findMethod(long id, long key) {
    return ReflectionBridge.findMethod(id, key);
  }

  public static Method resolve(long id, long key) {
    return ReflectionBridge.resolve(id, key);
  }

  public static Field field(long id, long key) {
    return ReflectionBridge.field(id, key);
  }

  public static Field findField(long id, long key) {
    return ReflectionBridge.findField(id, key);
  }

  public static Object[] args(Object... values) {
    return ReflectionBridge.args(values);
  }

  public static Object[] argsOf(Object... values) {
    return ReflectionBridge.argsOf(values);
  }

  public static Object[] noArgs() {
    return ReflectionBridge.noArgs();
  }
}
