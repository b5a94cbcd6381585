package com.intellij.spring.data.commons.model.jam;

import com.intellij.openapi.project.Project;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import com.intellij.spring.data.jdbc.jam.SpringDataJdbcTable;
import com.intellij.spring.data.mongoDB.jam.SpringDataMongodbDocument;

import org.jetbrains.annotations.NotNull;

/** Registers the Spring Data JAM elements: repository definitions, query annotations, JDBC tables and MongoDB documents. */
public class SpringDataSemContributor extends SemContributor {
  @Override
  protected boolean isAvailable(@NotNull Project project) {
    return SpringDataUtil.hasSpringDataSupport(project);
  }

  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    SpringRepositoryDefinition.META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation(SpringDataCommonsConstants.REPOSITORY_ANNOTATION));
    registrar.registerSemElementProvider(SpringCustomQueryAnnotation.JAM_KEY, PsiJavaPatterns.psiMethod(), SpringCustomQueryAnnotation::find);
    SpringDataJdbcTable.META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation(SpringDataJdbcTable.TABLE));
    SpringDataMongodbDocument.META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation(SpringDataMongodbDocument.DOCUMENT));
  }
}
