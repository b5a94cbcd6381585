// Stand-in for the host's factory map: a map that computes (once) and keeps the value of a key on first get.
package com.intellij.util.containers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class FactoryMap<K, V> extends HashMap<K, V> {
  private final Function<? super K, ? extends V> factory;

  private FactoryMap(Function<? super K, ? extends V> factory) {
    this.factory = factory;
  }

  public static <K, V> Map<K, V> create(Function<? super K, ? extends V> computeValue) {
    return new FactoryMap<>(computeValue);
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized V get(Object key) {
    if (containsKey(key)) return super.get(key);
    V value = factory.apply((K)key);
    put((K)key, value);
    return value;
  }
}
