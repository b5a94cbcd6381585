// Stand-in for the host's read-only generic value: a fixed value (plain data); its text is the given one or the value's.
package com.intellij.util.xml;

public final class ReadOnlyGenericValue<T> implements GenericValue<T> {
  private final T value;
  private final String stringValue;

  private ReadOnlyGenericValue(T value, String stringValue) {
    this.value = value;
    this.stringValue = stringValue;
  }

  public static <T> ReadOnlyGenericValue<T> getInstance(T value) {
    return new ReadOnlyGenericValue<>(value, value == null ? null : String.valueOf(value));
  }

  public static <T> ReadOnlyGenericValue<T> getInstance(T value, String stringValue) {
    return new ReadOnlyGenericValue<>(value, stringValue);
  }

  @Override
  public T getValue() {
    return value;
  }

  @Override
  public String getStringValue() {
    return stringValue;
  }

  @Override
  public String toString() {
    return String.valueOf(stringValue);
  }
}
