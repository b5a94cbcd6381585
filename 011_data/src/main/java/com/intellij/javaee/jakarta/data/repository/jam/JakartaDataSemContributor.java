/*
 * Registers the JAM elements for Jakarta Data repositories, By parameters and OrderBy methods with
 * the semantic model, keyed on the annotations they carry.
 */
package com.intellij.javaee.jakarta.data.repository.jam;

import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;

import org.jetbrains.annotations.NotNull;

public class JakartaDataSemContributor extends SemContributor {

  @Override
  protected boolean isAvailable(@NotNull Project project) {
    // Registration is skipped for projects where the utility finds no Jakarta Data repository
    // support.
    return JakartaDataRepositoryUtil.hasJakartaDataRepository(project);
  }

  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    // Each meta is bound to a PSI pattern that requires its annotation, so the annotation names
    // here must match those in the metas.
    JakartaDataRepository.META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation("jakarta.data.repository.Repository"));
    JakartaDataByParameter.META.register(registrar, PsiJavaPatterns.psiParameter().withAnnotation("jakarta.data.repository.By"));
    JakartaDataOrderBy.META.register(registrar, PsiJavaPatterns.psiMethod().withAnnotation("jakarta.data.repository.OrderBy"));
  }
}
