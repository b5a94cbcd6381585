// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ui;

import javax.swing.Icon;

public class AppUIUtil {
  /** The fractional-metrics hint of UI text. */
  public static final Object adjustedFractionalMetricsValue = java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_OFF;


  public static Icon loadApplicationIcon(Object p0, int p1) {
      return null;
    }
}
