// Stand-in for the host's inspection option checkbox: the name of the boolean field it binds and its label.
package com.intellij.codeInspection.options;

public final class OptCheckbox implements OptRegularComponent {
  private final String bindId;
  private final String label;

  public OptCheckbox(String bindId, String label) {
    this.bindId = bindId;
    this.label = label;
  }

  public String bindId() {
    return bindId;
  }

  public String label() {
    return label;
  }
}
