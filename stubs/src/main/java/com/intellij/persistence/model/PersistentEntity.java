// Stand-in for the host's persistent entity: a persistent object with named queries.
package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.psi.PsiClass;

public class PersistentEntity extends PersistentObject {
  public PersistentEntity(PsiClass psiClass) {
    super(psiClass);
  }

  @Override
  public PersistentEntityBaseModelHelper getObjectModelHelper() {
    return helper;
  }
}
