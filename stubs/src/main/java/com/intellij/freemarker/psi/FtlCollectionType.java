// Stand-in for the FreeMarker plug-in's sequence type: a sequence of values of one type.
package com.intellij.freemarker.psi;

import java.util.Objects;

public class FtlCollectionType extends FtlType {
  private final FtlType elementType;

  public FtlCollectionType(FtlType elementType) {
    this.elementType = elementType;
  }

  public FtlType getElementType() {
    return elementType;
  }

  @Override
  public String getPresentableText() {
    return "sequence of " + (elementType == null ? "?" : elementType.getPresentableText());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FtlCollectionType && Objects.equals(((FtlCollectionType)o).elementType, elementType);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(elementType) + 1;
  }
}
