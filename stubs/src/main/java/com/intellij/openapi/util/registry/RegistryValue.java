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
    setValue(Boolean.toString(value));
  }

  public String asString() {
    return value == null ? "" : value;
  }

  /** Sets the value's text; listeners are told. */
  public void setValue(String value) {
    this.value = value;
    for (RegistryValueListener listener : listeners) listener.afterValueChanged(this);
  }

  /** Tells [listener] of every change until [parent] is disposed. */
  public void addListener(RegistryValueListener listener, com.intellij.openapi.Disposable parent) {
    listeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parent, () -> listeners.remove(listener));
  }

  private final java.util.List<RegistryValueListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
}
