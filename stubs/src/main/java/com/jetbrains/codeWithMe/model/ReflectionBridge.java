// Stand-in for the obfuscator's reflection helper: the parts call JDK and library members through it by a 64-bit id
// and a key. Its id table is not in the tree, so it resolves no id: every method or field lookup throws, and so every
// call through it fails. Packing the arguments needs no table and works. Other names of this helper in the parts
// (MethodLookup, MemberResolver, ...) point here.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionBridge {
  protected ReflectionBridge() {
  }

  public static Method method(long id, long key) {
    throw unresolved("method", id);
  }

  public static Method findMethod(long id, long key) {
    return method(id, key);
  }

  public static Method resolveMethod(long id, long key) {
    return method(id, key);
  }

  public static Method resolve(long id, long key) {
    return method(id, key);
  }

  public static Method lookupMethod(long id, long key) {
    return method(id, key);
  }

  public static Field field(long id, long key) {
    throw unresolved("field", id);
  }

  public static Field findField(long id, long key) {
    return field(id, key);
  }

  public static Field resolveField(long id, long key) {
    return field(id, key);
  }

  public static Object[] args(Object... values) {
    return values;
  }

  public static Object[] noArgs() {
    return new Object[0];
  }

  public static Object[] emptyArgs() {
    return noArgs();
  }

  public static Object[] arguments(Object... values) {
    return values;
  }

  public static Object[] argsOf(Object... values) {
    return values;
  }

  public static Object[] packArgs(Object... values) {
    return values;
  }

  public static Object[] entryArguments(Object... values) {
    return values;
  }

  public static Object[] textArguments(Object... values) {
    return values;
  }

  private static IllegalStateException unresolved(String kind, long id) {
    return new IllegalStateException("reflection " + kind + " id " + id + " cannot be resolved: the id table is not in the tree");
  }
}
