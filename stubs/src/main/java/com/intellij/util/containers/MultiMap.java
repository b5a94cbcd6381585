// Stand-in for the host's multimap: a key maps to a collection of values (a list, or a set for createSet()).
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> map = new LinkedHashMap<>();
  private final boolean sets;

  public MultiMap() {
    this(false);
  }

  private MultiMap(boolean sets) {
    this.sets = sets;
  }

  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<>(false);
  }

  public static <K, V> MultiMap<K, V> createSet() {
    return new MultiMap<>(true);
  }

  public void putValue(K key, V value) {
    map.computeIfAbsent(key, k -> sets ? new LinkedHashSet<>() : new ArrayList<>()).add(value);
  }

  /** The values of the key; an empty collection when there are none. */
  public Collection<V> get(K key) {
    Collection<V> values = map.get(key);
    return values == null ? Collections.emptyList() : values;
  }

  /** All values of all keys. */
  public Collection<V> values() {
    Collection<V> result = sets ? new LinkedHashSet<>() : new ArrayList<>();
    for (Collection<V> values : map.values()) result.addAll(values);
    return result;
  }

  public Set<K> keySet() {
    return map.keySet();
  }

  public boolean containsKey(K key) {
    return map.containsKey(key);
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    return map.entrySet();
  }

  /** Removes one value of the key (and the key with its last value); true if it was there. */
  public boolean remove(K key, V value) {
    Collection<V> values = map.get(key);
    if (values == null || !values.remove(value)) return false;
    if (values.isEmpty()) map.remove(key);
    return true;
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }
}
