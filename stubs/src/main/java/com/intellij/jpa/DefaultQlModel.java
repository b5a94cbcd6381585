// Stand-in for the host's JPA query model of a module.
package com.intellij.jpa;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.openapi.module.Module;

public class DefaultQlModel implements QlModel {
  private final boolean withDependencies;
  private final Module module;

  public DefaultQlModel(boolean withDependencies, Module module) {
    this.withDependencies = withDependencies;
    this.module = module;
  }

  public Module getModule() {
    return module;
  }
}
