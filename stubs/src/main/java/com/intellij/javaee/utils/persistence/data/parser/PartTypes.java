// Stand-in for the host's set of part types: the listed types and the default one (used when no keyword ends a part).
package com.intellij.javaee.utils.persistence.data.parser;

import java.util.List;

public abstract class PartTypes {
  public abstract List<PartType> getPartTypes();

  public abstract PartType getDefaultType();

  /** The type whose keyword ends the part text (the longest keyword wins), or the default type. */
  public PartType fromPart(String part) {
    PartType best = null;
    int bestLength = -1;
    for (PartType type : getPartTypes()) {
      String keyword = type.findKeyword(part);
      if (keyword != null && keyword.length() > bestLength) {
        best = type;
        bestLength = keyword.length();
      }
    }
    return best != null ? best : getDefaultType();
  }
}
