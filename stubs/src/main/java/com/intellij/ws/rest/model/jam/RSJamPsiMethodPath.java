// Stand-in for the REST plug-in's JAM model: the @Path annotation (javax.ws.rs or jakarta.ws.rs) of a resource method.
package com.intellij.ws.rest.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.psi.PsiMethod;

public final class RSJamPsiMethodPath implements JamElement {
  public static final JamMethodMeta<RSJamPsiMethodPath> META =
    new JamMethodMeta<>(RSJamPsiMethodPath.class, ref -> new RSJamPsiMethodPath((PsiMethod)ref.getPsiElement()));

  private final PsiMethod method;

  public RSJamPsiMethodPath(PsiMethod method) {
    this.method = method;
  }

  public PsiMethod getPsiElement() {
    return method;
  }

  /** The path written in the annotation. */
  public String getValue() {
    return RSJamModel.pathOf(method);
  }
}
