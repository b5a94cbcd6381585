// Stand-in for the FreeMarker plug-in's type of a Java method: its parameters and return type.
package com.intellij.freemarker.psi.variables;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;

public class FtlMethodType extends FtlCallableType {
  private final PsiMethod method;

  public FtlMethodType(PsiMethod method, PsiSubstitutor substitutor) {
    super(false, parameters(method, substitutor), result(method, substitutor));
    this.method = method;
  }

  public PsiMethod getMethod() {
    return method;
  }

  private static FtlParameter[] parameters(PsiMethod method, PsiSubstitutor substitutor) {
    PsiParameter[] parameters = method.getParameterList().getParameters();
    FtlParameter[] result = new FtlParameter[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      result[i] = new LightParameter(parameters[i].getName(), new FtlPsiType(substitutor.substitute(parameters[i].getType())));
    }
    return result;
  }

  private static FtlPsiType result(PsiMethod method, PsiSubstitutor substitutor) {
    PsiType type = method.getReturnType();
    return type == null || "void".equals(type.getCanonicalText()) ? null : new FtlPsiType(substitutor.substitute(type));
  }
}
