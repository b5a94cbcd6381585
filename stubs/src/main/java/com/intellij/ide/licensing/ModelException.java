// Stand-in for the licensing client's core: only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class ModelException extends RuntimeException {
  public ModelException(String message) {
    super(message);
  }

  public String getDetailedMessage() {
    return getMessage();
  }
}
