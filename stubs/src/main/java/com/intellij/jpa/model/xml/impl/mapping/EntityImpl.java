// Stand-in for the host's JPA entity of the XML mapping model: an <entity> of an orm.xml in a module (plain data).
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jpa.model.xml.persistence.mapping.Entity;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.psi.PsiClass;

public class EntityImpl extends PersistentEntity implements Entity {
  private final Module module;

  public EntityImpl(Module module, PsiClass psiClass) {
    super(psiClass);
    this.module = module;
  }

  public Module getModule() {
    return module;
  }
}
