// Stand-in for the host's marker of exceptions that steer control flow (such as cancellation) and must not be logged.
package com.intellij.openapi.diagnostic;

public interface ControlFlowException {
}
