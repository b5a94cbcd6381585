// Stand-in for the host's exception analysis: the checked exceptions a call, "new" or throw raises and that the
// enclosing method does not declare. Try/catch blocks are not modelled. A type is unchecked when its class loads
// here and is a RuntimeException or Error.
package com.intellij.codeInsight;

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
    Class<?> cls = load(type);
    return cls != null && (RuntimeException.class.isAssignableFrom(cls) || Error.class.isAssignableFrom(cls));
  }

  private static boolean isSubtype(PsiClassType type, PsiClassType superType) {
    if (type.equals(superType)) return true;
    Class<?> cls = load(type);
    Class<?> superCls = load(superType);
    return cls != null && superCls != null && superCls.isAssignableFrom(cls);
  }

  private static Class<?> load(PsiClassType type) {
    try {
      return Class.forName(type.getCanonicalText(), false, ExceptionUtil.class.getClassLoader());
    }
    catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }
}
