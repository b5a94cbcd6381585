// Stand-in for the host's meta-annotation helpers: an element carries one of the annotations, written on it or on the
// class of one of its annotations (at any depth).
package com.intellij.codeInsight;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class MetaAnnotationUtil {
  private MetaAnnotationUtil() {
  }

  public static boolean isMetaAnnotated(PsiModifierListOwner owner, Collection<String> annotations) {
    return owner != null && isMetaAnnotated(owner, annotations, new HashSet<>());
  }

  private static boolean isMetaAnnotated(PsiModifierListOwner owner, Collection<String> annotations, Set<String> seen) {
    for (PsiAnnotation annotation : owner.getAnnotations()) {
      String name = annotation.getQualifiedName();
      if (name == null || !seen.add(name)) continue;
      if (annotations.contains(name)) return true;
      PsiClass annotationClass = JavaPsiFacade.getInstance(owner.getProject()).findClass(name, GlobalSearchScope.allScope(owner.getProject()));
      if (annotationClass != null && isMetaAnnotated(annotationClass, annotations, seen)) return true;
    }
    return false;
  }
}
