// Stand-in for the host's settings page (a Java interface, so that Kotlin callers may read getDisplayName() as a
// property too).
package com.intellij.openapi.options;

import java.awt.Component;
import javax.swing.JComponent;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  /** A page that shows its own component at the top of the settings dialog. */
  interface TopComponentProvider {
    default boolean isAvailable() {
      return true;
    }

    Component getCenterComponent(TopComponentController controller);
  }

  interface TopComponentController {
    void setLeftComponent(JComponent component);

    void showProgress(boolean start);

    void showProject(boolean hasProject);
  }

  interface VariableProjectAppLevel {
    boolean isProjectLevel();
  }

  /** Marks a page that scrolls by itself. */
  interface NoScroll {
  }

  /** Marks a page without a margin. */
  interface NoMargin {
  }
}
