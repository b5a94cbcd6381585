// Stand-in for the host's PSI formatting: a method as text, with the parts the option flags ask for.
package com.intellij.psi.util;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;

public final class PsiFormatUtil {
  public static final int SHOW_NAME = 0x1;
  public static final int SHOW_TYPE = 0x2;
  public static final int TYPE_AFTER = 0x4;
  public static final int SHOW_PARAMETERS = 0x8;

  private PsiFormatUtil() {
  }

  /**
   * The method as text. Method options: SHOW_NAME, SHOW_TYPE (the return type), TYPE_AFTER (": Type" after the name).
   * Parameter options: SHOW_NAME and SHOW_TYPE for each parameter. The parameter list is shown when any parameter option is set.
   */
  public static String formatMethod(PsiMethod method, PsiSubstitutor substitutor, int options, int parameterOptions) {
    StringBuilder sb = new StringBuilder();
    PsiType returnType = method.getReturnType();
    boolean showType = (options & SHOW_TYPE) != 0 && returnType != null;
    if (showType && (options & TYPE_AFTER) == 0) sb.append(substitutor.substitute(returnType).getPresentableText()).append(' ');
    if ((options & SHOW_NAME) != 0) sb.append(method.getName());
    if (parameterOptions != 0) {
      sb.append('(');
      PsiParameter[] parameters = method.getParameterList().getParameters();
      for (int i = 0; i < parameters.length; i++) {
        if (i > 0) sb.append(", ");
        StringBuilder p = new StringBuilder();
        if ((parameterOptions & SHOW_TYPE) != 0) p.append(substitutor.substitute(parameters[i].getType()).getPresentableText());
        if ((parameterOptions & SHOW_NAME) != 0) p.append(p.length() > 0 ? " " : "").append(parameters[i].getName());
        sb.append(p);
      }
      sb.append(')');
    }
    if (showType && (options & TYPE_AFTER) != 0) sb.append(": ").append(substitutor.substitute(returnType).getPresentableText());
    return sb.toString();
  }
}
