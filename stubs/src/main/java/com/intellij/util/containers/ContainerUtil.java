// Stand-in for the host's collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <T> boolean exists(T[] array, Condition<? super T> condition) {
    return find(array, condition) != null;
  }

  /** A set that does not keep its elements alive. */
  public static <T> java.util.Set<T> createWeakSet() {
    return java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));
  }

  public static <T> T find(T[] array, Condition<? super T> condition) {
    for (T t : array) if (condition.value(t)) return t;
    return null;
  }

  public static <T> java.util.List<T> filter(T[] array, Condition<? super T> condition) {
    java.util.List<T> result = new java.util.ArrayList<>();
    for (T t : array) if (condition.value(t)) result.add(t);
    return result;
  }

  public static <T> T find(Iterable<? extends T> iterable, Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return t;
    return null;
  }

  public static <T, V> java.util.List<V> map(T[] array, com.intellij.util.Function<? super T, ? extends V> mapping) {
    return map(java.util.Arrays.asList(array), mapping);
  }

  public static <T, V> java.util.List<V> map(java.util.Collection<? extends T> collection, com.intellij.util.Function<? super T, ? extends V> mapping) {
    java.util.List<V> result = new java.util.ArrayList<>(collection.size());
    for (T t : collection) result.add(mapping.fun(t));
    return result;
  }

  public static <T> java.util.List<T> emptyList() {
    return java.util.Collections.emptyList();
  }

  @SafeVarargs
  public static <T> void addAll(java.util.Collection<? super T> collection, T... elements) {
    java.util.Collections.addAll(collection, elements);
  }

  /** The two lists one after the other. */
  public static <T> java.util.List<T> concat(java.util.List<? extends T> first, java.util.List<? extends T> second) {
    java.util.List<T> result = new java.util.ArrayList<>(first);
    result.addAll(second);
    return result;
  }

  public static <T> void addIfNotNull(java.util.Collection<? super T> collection, T element) {
    if (element != null) collection.add(element);
  }

  public static <T, V> V[] map2Array(T[] array, Class<V> aClass, com.intellij.util.Function<? super T, ? extends V> mapper) {
    @SuppressWarnings("unchecked") V[] result = (V[])java.lang.reflect.Array.newInstance(aClass, array.length);
    for (int i = 0; i < array.length; i++) result[i] = mapper.fun(array[i]);
    return result;
  }

  public static <T, V extends T> V findInstance(T[] array, Class<V> aClass) {
    for (T t : array) if (aClass.isInstance(t)) return aClass.cast(t);
    return null;
  }

  public static <T> java.util.List<T> reverse(java.util.List<? extends T> list) {
    java.util.List<T> copy = new java.util.ArrayList<>(list);
    java.util.Collections.reverse(copy);
    return copy;
  }

  public static <T, V> java.util.List<V> mapNotNull(java.util.Collection<? extends T> collection, com.intellij.util.Function<? super T, ? extends V> mapping) {
    java.util.List<V> result = new java.util.ArrayList<>();
    for (T t : collection) {
      V v = mapping.fun(t);
      if (v != null) result.add(v);
    }
    return result;
  }

  public static <T, V> java.util.Set<V> map2Set(java.util.Collection<? extends T> collection, com.intellij.util.Function<? super T, ? extends V> mapping) {
    return new java.util.HashSet<>(map(collection, mapping));
  }

  public static boolean isEmpty(java.util.Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  /** The only element, or null when there are none or several. */
  public static <T> T getOnlyItem(java.util.Collection<? extends T> collection) {
    return collection.size() == 1 ? collection.iterator().next() : null;
  }

  public static <T> ConcurrentList<T> createConcurrentList() {
    return new LockFreeCopyOnWriteList<>();
  }
}
