// Stand-in for the host's registry value: a key's text, its descriptor default until set.
package com.intellij.openapi.util.registry;

public final class RegistryValue {
  private final String key;
  private volatile String value;

  RegistryValue(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public boolean asBoolean() {
    return Boolean.parseBoolean(value);
  }

  public int asInteger() {
    return Integer.parseInt(value.trim());
  }

  public void setValue(boolean value) {
    this.value = Boolean.toString(value);
  }

  public String asString() {
    return value == null ? "" : value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
