// Stand-in for the host's inspection profile entry: the names and defaults of an inspection.
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;

public abstract class InspectionProfileEntry {
  public String getShortName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

  public String getDisplayName() {
    return getShortName();
  }

  public String getGroupDisplayName() {
    return "";
  }

  public boolean isEnabledByDefault() {
    return false;
  }

  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WARNING;
  }

  /** The options the inspection offers, each bound to a field of the inspection by name. */
  public com.intellij.codeInspection.options.OptPane getOptionsPane() {
    return com.intellij.codeInspection.options.OptPane.EMPTY;
  }
}
