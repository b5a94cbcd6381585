// Stand-in for the host's JAM string attribute meta.
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

public abstract class JamStringAttributeMeta<T, JamType> extends JamAttributeMeta<JamType> {
  protected final JamConverter<T> converter;

  protected JamStringAttributeMeta(String attributeName, JamConverter<T> converter) {
    super(attributeName);
    this.converter = converter;
  }

  /** One string value. */
  public static class Single<T> extends JamStringAttributeMeta<T, JamStringAttributeElement<T>> {
    public Single(String attributeName, JamConverter<T> converter) {
      super(attributeName, converter);
    }

    @Override
    public JamStringAttributeElement<T> getJam(PsiElementRef<PsiAnnotation> annotationRef) {
      return new JamStringAttributeElement<>(annotationRef, getAttributeLink(), converter);
    }
  }
}
