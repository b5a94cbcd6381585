// Stand-in for the host's annotation helpers: whether an element carries an annotation (written on it; with
// CHECK_HIERARCHY also on the super classes of a class).
package com.intellij.codeInsight;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiModifierListOwner;

import java.util.Collection;
import java.util.List;

public final class AnnotationUtil {
  public static final int CHECK_HIERARCHY = 0x01;
  public static final int CHECK_EXTERNAL = 0x02;
  public static final int CHECK_INFERRED = 0x04;
  public static final int CHECK_TYPE = 0x08;

  private AnnotationUtil() {
  }

  public static boolean isAnnotated(PsiModifierListOwner owner, String annotationFqn, int flags) {
    return isAnnotated(owner, List.of(annotationFqn), flags);
  }

  public static boolean isAnnotated(PsiModifierListOwner owner, Collection<String> annotationNames, int flags) {
    if (owner == null) return false;
    for (String name : annotationNames) if (owner.hasAnnotation(name)) return true;
    if ((flags & CHECK_HIERARCHY) != 0 && owner instanceof PsiClass) {
      for (PsiClassType superType : ((PsiClass)owner).getSuperTypes()) {
        PsiClass superClass = superType.resolve();
        if (superClass != null && superClass != owner && isAnnotated(superClass, annotationNames, flags)) return true;
      }
    }
    return false;
  }

  /** The first of the named annotations written on the element, or null (also for a null element). */
  public static com.intellij.psi.PsiAnnotation findAnnotation(PsiModifierListOwner owner, String... qualifiedNames) {
    if (owner == null) return null;
    for (String name : qualifiedNames) {
      com.intellij.psi.PsiAnnotation annotation = owner.getAnnotation(name);
      if (annotation != null) return annotation;
    }
    return null;
  }
}
