package com.intellij.hibernate.highlighting;

import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiUtil;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entity lookups for methods annotated with Hibernate's {@code @Find}.
 */
public final class HibernateFindAnnotationInspection {
  private HibernateFindAnnotationInspection() {
  }

  /**
   * The entity a finder method returns: the element of a Collection, Stream or Optional, the component of an array of
   * classes, or the class itself; null for no type or a primitive.
   */
  public static @Nullable PsiClass extractEntityClass(@Nullable PsiType returnType) {
    if (returnType == null) return null;
    for (String container : new String[]{Collection.class.getName(), Stream.class.getName(), Optional.class.getName()}) {
      PsiType element = PsiUtil.substituteTypeParameter(returnType, container, 0, false);
      if (element instanceof PsiClassType classType) return classType.resolve();
    }
    if (returnType instanceof PsiArrayType arrayType) {
      return arrayType.getComponentType() instanceof PsiClassType classType ? classType.resolve() : null;
    }
    return returnType instanceof PsiClassType classType ? classType.resolve() : null;
  }

  /**
   * The class's first entity or embeddable in the persistence model, or null.
   */
  public static @Nullable PersistentObject getPersistenceObject(@NotNull PsiClass psiClass) {
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      if (role.getType() == PersistenceClassRoleEnum.ENTITY || role.getType() == PersistenceClassRoleEnum.EMBEDDABLE) {
        return role.getPersistentObject();
      }
    }
    return null;
  }
}
