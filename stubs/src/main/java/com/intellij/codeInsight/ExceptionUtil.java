// Stand-in for the host's exception analysis: the checked exceptions a call, "new" or throw raises and that the
// enclosing method does not declare. Try/catch blocks are not modelled. Super types are read from the PSI classes the
// project holds, and from the running JVM for library classes.
package com.intellij.codeInsight;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiLambdaExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiThrowStatement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

public final class ExceptionUtil {
  private ExceptionUtil() {
  }

  public static List<PsiClassType> getThrownExceptions(PsiElement element) {
    List<PsiClassType> thrown = new ArrayList<>();
    PsiMethod method = element instanceof PsiMethodCallExpression ? ((PsiMethodCallExpression)element).resolveMethod()
                       : element instanceof PsiNewExpression ? ((PsiNewExpression)element).resolveConstructor() : null;
    if (method != null) thrown.addAll(List.of(method.getThrowsList().getReferencedTypes()));
    if (element instanceof PsiThrowStatement) {
      PsiExpression exception = ((PsiThrowStatement)element).getException();
      if (exception != null && exception.getType() instanceof PsiClassType) thrown.add((PsiClassType)exception.getType());
    }
    return thrown;
  }

  public static List<PsiClassType> getUnhandledExceptions(PsiElement element) {
    List<PsiClassType> unhandled = new ArrayList<>();
    PsiMethod method = PsiTreeUtil.getParentOfType(element, PsiMethod.class, true, PsiLambdaExpression.class);
    for (PsiClassType type : getThrownExceptions(element)) {
      if (isUncheckedException(type)) continue;
      boolean declared = false;
      if (method != null) for (PsiClassType d : method.getThrowsList().getReferencedTypes()) declared |= isSubtype(type, d);
      if (!declared && !unhandled.contains(type)) unhandled.add(type);
    }
    return unhandled;
  }

  public static boolean isUncheckedException(PsiClassType type) {
    return isSubtype(type, "java.lang.RuntimeException") || isSubtype(type, "java.lang.Error");
  }

  private static boolean isSubtype(PsiClassType type, PsiClassType superType) {
    return type.equals(superType) || isSubtype(type, erasure(superType.getCanonicalText()));
  }

  private static boolean isSubtype(PsiClassType type, String superName) {
    PsiClass aClass = type.resolve();
    if (aClass == null) {
      Class<?> cls = load(erasure(type.getCanonicalText()));
      Class<?> superCls = load(superName);
      return superName.equals(erasure(type.getCanonicalText())) || cls != null && superCls != null && superCls.isAssignableFrom(cls);
    }
    if (superName.equals(aClass.getQualifiedName())) return true;
    for (PsiClassType superOfClass : aClass.getSuperTypes()) {
      if (isSubtype(superOfClass, superName)) return true;
    }
    return false;
  }

  private static String erasure(String text) {
    int i = text.indexOf('<');
    return i < 0 ? text : text.substring(0, i);
  }

  private static Class<?> load(String name) {
    try {
      return Class.forName(name, false, ExceptionUtil.class.getClassLoader());
    }
    catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }
}
