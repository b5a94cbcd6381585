// Stand-in for the host's inspection options pane: a list of option controls, each bound to a field by name.
package com.intellij.codeInspection.options;

import java.util.List;

public final class OptPane {
  public static final OptPane EMPTY = new OptPane(List.of());
  private final List<OptRegularComponent> components;

  private OptPane(List<OptRegularComponent> components) {
    this.components = components;
  }

  public static OptPane pane(OptRegularComponent... components) {
    return new OptPane(List.of(components));
  }

  public static OptCheckbox checkbox(String bindId, String label) {
    return new OptCheckbox(bindId, label);
  }

  public List<OptRegularComponent> components() {
    return components;
  }
}
