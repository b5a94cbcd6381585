// Stand-in for the host's highlight display level of an inspection.
package com.intellij.codeHighlighting;

public final class HighlightDisplayLevel {
  public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel("ERROR");
  public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel("WARNING");
  public static final HighlightDisplayLevel WEAK_WARNING = new HighlightDisplayLevel("WEAK WARNING");
  public static final HighlightDisplayLevel INFO = new HighlightDisplayLevel("INFO");

  private final String name;

  private HighlightDisplayLevel(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
