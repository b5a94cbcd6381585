// Stand-in for the host's JAM meta of classes.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;

import java.util.function.Function;

public class JamClassMeta<Jam extends JamElement> extends JamMemberMeta<PsiClass, Jam> {
  public JamClassMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> factory) {
    super(jamClass, factory);
  }

  public JamClassMeta<Jam> addAnnotation(JamAnnotationMeta annotation) {
    addAnnotationMeta(annotation);
    return this;
  }
}
