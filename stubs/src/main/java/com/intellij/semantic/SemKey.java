// Stand-in for the host's semantic key: names one kind of semantic element.
package com.intellij.semantic;

public final class SemKey<T extends SemElement> {
  private final String name;

  public SemKey(String name) {
    this.name = name;
  }

  public static <T extends SemElement> SemKey<T> createKey(String name) {
    return new SemKey<>(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
