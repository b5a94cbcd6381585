// Stand-in for the host's persistent object (entity, embeddable, mapped superclass): plain data, its class and its
// attributes and named queries.
package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

public abstract class PersistentObject {
  private final PsiClass psiClass;
  protected final PersistentEntityBaseModelHelper helper = new PersistentEntityBaseModelHelper();

  protected PersistentObject(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  public GenericValue<PsiClass> getClazz() {
    return ReadOnlyGenericValue.getInstance(psiClass, psiClass == null ? null : psiClass.getQualifiedName());
  }

  public PersistentObjectModelHelper getObjectModelHelper() {
    return helper;
  }

  /** Adds an attribute (builder style); returns this. */
  public PersistentObject addAttribute(PersistentAttribute attribute) {
    helper.getAttributes().add(attribute);
    return this;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getClazz().getStringValue() + ")";
  }
}
