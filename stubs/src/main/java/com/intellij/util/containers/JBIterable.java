// Stand-in for the host's fluent iterable: a list-backed sequence with transform/filter/first.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class JBIterable<E> implements Iterable<E> {
  private final List<E> items;

  private JBIterable(List<E> items) {
    this.items = items;
  }

  public static <E> JBIterable<E> empty() {
    return new JBIterable<>(new ArrayList<>());
  }

  @SafeVarargs
  public static <E> JBIterable<E> of(E... items) {
    return new JBIterable<>(new ArrayList<>(Arrays.asList(items)));
  }

  public static <E> JBIterable<E> from(Iterable<? extends E> iterable) {
    List<E> list = new ArrayList<>();
    if (iterable != null) for (E e : iterable) list.add(e);
    return new JBIterable<>(list);
  }

  public <T> JBIterable<T> transform(Function<? super E, ? extends T> function) {
    List<T> list = new ArrayList<>();
    for (E e : items) list.add(function.fun(e));
    return new JBIterable<>(list);
  }

  public JBIterable<E> filter(Condition<? super E> condition) {
    List<E> list = new ArrayList<>();
    for (E e : items) if (condition.value(e)) list.add(e);
    return new JBIterable<>(list);
  }

  /** These items, then the other ones. */
  public JBIterable<E> append(Iterable<? extends E> other) {
    List<E> list = new ArrayList<>(items);
    if (other != null) for (E e : other) list.add(e);
    return new JBIterable<>(list);
  }

  public E first() {
    return items.isEmpty() ? null : items.get(0);
  }

  public E last() {
    return items.isEmpty() ? null : items.get(items.size() - 1);
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  public int size() {
    return items.size();
  }

  public List<E> toList() {
    return new ArrayList<>(items);
  }

  @Override
  public Iterator<E> iterator() {
    return items.iterator();
  }
}
