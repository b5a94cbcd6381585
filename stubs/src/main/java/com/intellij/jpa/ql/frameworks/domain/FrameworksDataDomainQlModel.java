// Stand-in for the host's QL model of a data-repository framework without JPA: entities come from the repositories'
// type arguments; the framework says how to read them.
package com.intellij.jpa.ql.frameworks.domain;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

public abstract class FrameworksDataDomainQlModel implements QlModel {
  private final PsiElement host;

  protected FrameworksDataDomainQlModel(PsiElement host) {
    this.host = host;
  }

  public PsiElement getHost() {
    return host;
  }

  protected abstract Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(PsiClass psiClass);
}
