// Stand-in for the host's JAM attribute meta: names an annotation attribute and how it is read.
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

public abstract class JamAttributeMeta<JamType> {
  private final String attributeName;

  protected JamAttributeMeta(String attributeName) {
    this.attributeName = attributeName;
  }

  public String getAttributeLink() {
    return attributeName;
  }

  public abstract JamType getJam(PsiElementRef<PsiAnnotation> annotationRef);

  public static <T> JamStringAttributeMeta.Single<T> singleString(String attributeName, JamConverter<T> converter) {
    return new JamStringAttributeMeta.Single<>(attributeName, converter);
  }
}
