// Stand-in for the licensing client's core: only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public interface ExtensionEntry {
  long getTimestamp();

  long getProlongationPeriod();
}
