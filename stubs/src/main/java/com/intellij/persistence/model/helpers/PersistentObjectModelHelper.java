// Stand-in for the host's persistent-object model helper: the object's attributes (plain data).
package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistentAttribute;

import java.util.ArrayList;
import java.util.List;

public class PersistentObjectModelHelper {
  private final List<PersistentAttribute> attributes = new ArrayList<>();

  public List<PersistentAttribute> getAttributes() {
    return attributes;
  }
}
