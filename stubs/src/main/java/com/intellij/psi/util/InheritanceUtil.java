// Stand-in for the host's inheritance helpers: walks the super types that the classes declare.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class InheritanceUtil {
  private InheritanceUtil() {
  }

  /** Whether the class is the named class or extends/implements it, directly or through its supers. */
  public static boolean isInheritor(PsiClass candidate, String baseClassName) {
    if (candidate == null) return false;
    Set<PsiClass> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    ArrayDeque<PsiClass> queue = new ArrayDeque<>();
    queue.add(candidate);
    while (!queue.isEmpty()) {
      PsiClass c = queue.poll();
      if (!seen.add(c)) continue;
      if (baseClassName.equals(c.getQualifiedName())) return true;
      for (PsiClassType superType : c.getSuperTypes()) {
        PsiClass superClass = superType.resolve();
        if (superClass != null) queue.add(superClass);
        else if (baseClassName.equals(erasure(superType.getCanonicalText()))) return true;
      }
    }
    return false;
  }

  public static boolean isInheritor(PsiType type, String baseClassName) {
    if (!(type instanceof PsiClassType)) return false;
    PsiClass aClass = ((PsiClassType)type).resolve();
    return aClass != null ? isInheritor(aClass, baseClassName) : baseClassName.equals(erasure(type.getCanonicalText()));
  }

  private static String erasure(String text) {
    int i = text.indexOf('<');
    return i < 0 ? text : text.substring(0, i);
  }
}
