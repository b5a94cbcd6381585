package com.intellij.spring.data.commons.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;

import org.jetbrains.annotations.Nullable;

/**
 * The query annotation of a repository method: an annotation whose class is annotated with Spring Data's
 * @QueryAnnotation (the JPA, MongoDB, JDBC... @Query annotations).
 */
public final class SpringCustomQueryAnnotation implements JamElement {
  public static final SemKey<SpringCustomQueryAnnotation> JAM_KEY = new SemKey<>("SpringCustomQueryAnnotation");

  private final PsiAnnotation annotation;

  private SpringCustomQueryAnnotation(PsiAnnotation annotation) {
    this.annotation = annotation;
  }

  public PsiAnnotation getAnnotation() {
    return annotation;
  }

  /** The method's first annotation that is a query annotation, or null. */
  public static @Nullable SpringCustomQueryAnnotation find(PsiMethod method) {
    if (method.getModifierList() == null) return null;
    Project project = method.getProject();
    for (PsiAnnotation annotation : method.getModifierList().getAnnotations()) {
      String name = annotation.getQualifiedName();
      PsiClass annotationClass = name == null ? null : JavaPsiFacade.getInstance(project).findClass(name, GlobalSearchScope.allScope(project));
      if (annotationClass != null && annotationClass.hasAnnotation(SpringDataCommonsConstants.QUERY_DEFINITION_ANNOTATION)) {
        return new SpringCustomQueryAnnotation(annotation);
      }
    }
    return null;
  }
}
