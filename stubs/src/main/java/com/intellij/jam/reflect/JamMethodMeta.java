// Stand-in for the host's JAM meta of methods.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiMethod;

import java.util.function.Function;

public class JamMethodMeta<Jam extends JamElement> extends JamMemberMeta<PsiMethod, Jam> {
  public JamMethodMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> factory) {
    super(jamClass, factory);
  }

  public JamMethodMeta<Jam> addAnnotation(JamAnnotationMeta annotation) {
    addAnnotationMeta(annotation);
    return this;
  }
}
