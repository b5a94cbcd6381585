// Stand-in for the host's persistent mapped superclass: a persistent object with named queries.
package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.psi.PsiClass;

public class PersistentSuperclass extends PersistentObject {
  public PersistentSuperclass(PsiClass psiClass) {
    super(psiClass);
  }

  @Override
  public PersistentEntityBaseModelHelper getObjectModelHelper() {
    return helper;
  }
}
