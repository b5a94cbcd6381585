/*
 * Provides the QL domain model that the injector falls back to when the module is unknown or lacks
 * JPA support. It overrides only how a repository class maps to its types, delegating to
 * JakartaDataRepositoryUtil.
 */
package com.intellij.javaee.jakarta.data.jdql.injector;

import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil;
import com.intellij.jpa.ql.frameworks.domain.FrameworksDataDomainQlModel;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;

public class JakartaDataDomainModel extends FrameworksDataDomainQlModel {
  public JakartaDataDomainModel(@NotNull PsiElement host) {
    super(host);
  }

  @Override
  protected Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(@NotNull PsiClass psiClass) {
    return JakartaDataRepositoryUtil.substituteRepositoryTypes(psiClass);
  }
}
