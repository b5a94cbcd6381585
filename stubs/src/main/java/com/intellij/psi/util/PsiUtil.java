// Stand-in for the host's Java PSI helpers: type-argument substitution along the declared super types.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;

import java.util.HashMap;
import java.util.Map;

public final class PsiUtil {
  private PsiUtil() {
  }

  /**
   * The type argument at the index that the type gives to the named super class, e.g. Book for (BookRepository,
   * "DataRepository", 0) when BookRepository extends DataRepository&lt;Book, Long&gt;; null when the class is not a super class.
   */
  public static PsiType substituteTypeParameter(PsiType type, String superClassName, int index, boolean invariantCheck) {
    if (!(type instanceof PsiClassType)) return null;
    PsiClassType classType = (PsiClassType)type;
    PsiClass aClass = classType.resolve();
    if (aClass == null) return null;
    Map<String, PsiType> bindings = new HashMap<>();
    PsiTypeParameter[] parameters = aClass.getTypeParameters();
    PsiType[] arguments = classType.getParameters();
    for (int i = 0; i < parameters.length && i < arguments.length; i++) bindings.put(parameters[i].getName(), arguments[i]);
    return find(aClass, arguments, superClassName, index, bindings, 0);
  }

  private static PsiType find(PsiClass aClass, PsiType[] arguments, String superClassName, int index, Map<String, PsiType> bindings,
                              int depth) {
    if (depth > 50) return null;
    if (superClassName.equals(aClass.getQualifiedName())) {
      return index < arguments.length ? arguments[index] : null;
    }
    for (PsiClassType superType : aClass.getSuperTypes()) {
      PsiClass superClass = superType.resolve();
      if (superClass == null) continue;
      PsiType[] superArguments = superType.getParameters();
      for (int i = 0; i < superArguments.length; i++) superArguments[i] = substitute(superArguments[i], bindings);
      Map<String, PsiType> superBindings = new HashMap<>();
      PsiTypeParameter[] parameters = superClass.getTypeParameters();
      for (int i = 0; i < parameters.length && i < superArguments.length; i++) superBindings.put(parameters[i].getName(), superArguments[i]);
      PsiType found = find(superClass, superArguments, superClassName, index, superBindings, depth + 1);
      if (found != null) return found;
    }
    return null;
  }

  private static PsiType substitute(PsiType type, Map<String, PsiType> bindings) {
    if (type instanceof PsiClassType && ((PsiClassType)type).resolve() instanceof PsiTypeParameter) {
      PsiType bound = bindings.get(((PsiClassType)type).resolve().getName());
      return bound != null ? bound : type;
    }
    return type;
  }

  /** The class of a class type, or null for any other type. */
  public static com.intellij.psi.PsiClass resolveClassInClassTypeOnly(PsiType type) {
    return type instanceof com.intellij.psi.PsiClassType ? ((com.intellij.psi.PsiClassType)type).resolve() : null;
  }
}
