// Stand-in for the host's modification tracker: a count that grows with every change.
package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();
}
