// Stand-in for the host's JAM meta of method parameters.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiParameter;

import java.util.function.Function;

public class JamParameterMeta<Jam extends JamElement> extends JamMemberMeta<PsiParameter, Jam> {
  public JamParameterMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> factory) {
    super(jamClass, factory);
  }

  public JamParameterMeta<Jam> addAnnotation(JamAnnotationMeta annotation) {
    addAnnotationMeta(annotation);
    return this;
  }
}
