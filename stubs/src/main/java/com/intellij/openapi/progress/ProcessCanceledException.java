// Stand-in for the host's cancellation exception: thrown where a cancelled task checks for cancellation.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException implements com.intellij.openapi.diagnostic.ControlFlowException {
  public ProcessCanceledException() {
  }
}
