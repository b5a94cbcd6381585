// Stand-in for the host's Swing-thread executor: runs tasks later on the Swing thread.
package com.intellij.util.concurrency;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

public final class EdtExecutorService {
  private static final Executor INSTANCE = SwingUtilities::invokeLater;

  private EdtExecutorService() {
  }

  public static Executor getInstance() {
    return INSTANCE;
  }
}
