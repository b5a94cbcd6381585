// Stand-in for the host's entity listener: the listener class (plain data).
package com.intellij.persistence.model;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

public class PersistenceListener {
  private final PsiClass psiClass;

  public PersistenceListener(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  public GenericValue<PsiClass> getClazz() {
    return ReadOnlyGenericValue.getInstance(psiClass, psiClass == null ? null : psiClass.getQualifiedName());
  }
}
