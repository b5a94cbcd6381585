// Stand-in for the host's undoable write command: runs the block (no undo stack here).
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThrowableRunnable;

public final class WriteCommandAction {
  private WriteCommandAction() {
  }

  public static Builder writeCommandAction(Project project, PsiFile... files) {
    return new Builder();
  }

  public static void runWriteCommandAction(Project project, Runnable runnable) {
    runnable.run();
  }

  public static final class Builder {
    public Builder withName(String name) {
      return this;
    }

    public <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
      action.run();
    }

    public <R, E extends Throwable> R compute(ThrowableComputable<R, E> action) throws E {
      return action.compute();
    }
  }
}
