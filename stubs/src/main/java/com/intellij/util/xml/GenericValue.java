// Stand-in for the host's DOM/JAM generic value: a value and the text it was read from.
package com.intellij.util.xml;

public interface GenericValue<T> {
  T getValue();

  String getStringValue();
}
