/*
 * Wraps a class annotated with jakarta.data.repository.Repository and keeps a link to that
 * annotation for callers. The meta builds one instance per matching class.
 */
package com.intellij.javaee.jakarta.data.repository.jam;

import com.intellij.jam.JamBaseElement;
import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.ref.AnnotationChildLink;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class JakartaDataRepository extends JamBaseElement<PsiClass> implements JamElement {

  public static final JamClassMeta<JakartaDataRepository> META = new JamClassMeta<>(JakartaDataRepository.class,
    JakartaDataRepository::new);

  /**
   * Link to the Repository annotation on the wrapped class, read again by getAnnotation on each
   * call.
   */
  private final PsiElementRef<PsiAnnotation> myAnno;

  private JakartaDataRepository(PsiElementRef<?> ref) {
    super(ref);
    // The element reference must point to a class at construction, since a null element throws
    // here.
    PsiClass psiClass = (PsiClass)Objects.requireNonNull(ref.getPsiElement());
    myAnno = AnnotationChildLink.createRef(psiClass, "jakarta.data.repository.Repository");
  }

  public @Nullable PsiAnnotation getAnnotation() {
    return myAnno.getPsiElement();
  }
}
