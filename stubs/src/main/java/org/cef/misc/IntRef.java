// Stand-in for the embedded browser's (JCEF) out-parameter holder of an int.
package org.cef.misc;

public class IntRef {
  private int value;

  public IntRef() {
  }

  public IntRef(int value) {
    this.value = value;
  }

  public void set(int value) {
    this.value = value;
  }

  public int get() {
    return value;
  }
}
