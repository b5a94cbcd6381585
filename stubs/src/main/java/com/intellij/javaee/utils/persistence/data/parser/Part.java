// Stand-in for the host's part of a derived query: a property path and a part type, e.g. "PriceBetween".
package com.intellij.javaee.utils.persistence.data.parser;

import com.intellij.psi.PsiType;

public final class Part {
  private final String source;
  private final PartType type;
  private final PropertyPath path;

  Part(String source, PartType type, PropertyPath path) {
    this.source = source;
    this.type = type;
    this.path = path;
  }

  /** The text of the part in the method name. */
  public String getSource() {
    return source;
  }

  public PartType getType() {
    return type;
  }

  public int getNumberOfArguments() {
    return type.getNumberOfArguments();
  }

  /** The property path, dotted (e.g. "address.city"). */
  public String getProperty() {
    return path.getPath();
  }

  /** A part is valid when its property resolves against the domain class. */
  public boolean isValid() {
    return isPropertyResolved();
  }

  public boolean isPropertyResolved() {
    return path.isResolved();
  }

  /** The type of the last property on the path, or null when it is unresolved. */
  public PsiType getPropertyType() {
    return path.getType();
  }

  @Override
  public String toString() {
    return getProperty() + " " + type;
  }
}
