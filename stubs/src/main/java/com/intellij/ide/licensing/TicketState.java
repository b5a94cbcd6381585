// Stand-in for the licensing client's core: only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public final class TicketState {
  private volatile boolean value;

  public void setValue(boolean value) {
    this.value = value;
  }

  public boolean getValue() {
    return value;
  }
}
