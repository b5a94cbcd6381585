// Stand-in for the host's JPA entity of the annotation model: a class carrying @Entity (jakarta or javax).
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jpa.model.common.persistence.mapping.Entity;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.psi.PsiClass;

public class EntityImpl extends PersistentEntity implements Entity, JamElement {
  public static final JamClassMeta<EntityImpl> ENTITY_META = new JamClassMeta<>(EntityImpl.class, ref -> new EntityImpl((PsiClass)ref.getPsiElement())) {
    @Override
    public EntityImpl getJamElement(PsiClass member) {
      return member.hasAnnotation("jakarta.persistence.Entity") || member.hasAnnotation("javax.persistence.Entity") ? new EntityImpl(member) : null;
    }
  };

  public EntityImpl(PsiClass psiClass) {
    super(psiClass);
  }

  public PsiClass getPsiClass() {
    return getClazz().getValue();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof EntityImpl && ((EntityImpl)o).getPsiClass() == getPsiClass();
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(getPsiClass());
  }
}
