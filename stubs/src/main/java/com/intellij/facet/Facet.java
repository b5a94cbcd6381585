// Stand-in for the host's facet: a named framework setting of one module (plain data), with its type id.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;

public class Facet<C> extends UserDataHolderBase {
  private final FacetTypeId<?> typeId;
  private final Module module;
  private final String name;

  public Facet(FacetTypeId<?> typeId, Module module, String name) {
    this.typeId = typeId;
    this.module = module;
    this.name = name;
  }

  public FacetTypeId<?> getTypeId() {
    return typeId;
  }

  public Module getModule() {
    return module;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + name + ")";
  }
}
