// Stand-in for the Spring plug-in's bean search parameters: beans of a class (its inheritors too), from libraries or not.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public class SpringModelSearchParameters {
  private final PsiClass psiClass;
  private boolean searchInLibraries = true;

  private SpringModelSearchParameters(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  public static SpringModelSearchParameters byClass(PsiClass psiClass) {
    return new SpringModelSearchParameters(psiClass);
  }

  public SpringModelSearchParameters searchInLibraries(boolean searchInLibraries) {
    this.searchInLibraries = searchInLibraries;
    return this;
  }

  public PsiClass getSearchClass() {
    return psiClass;
  }

  public boolean isSearchInLibraries() {
    return searchInLibraries;
  }
}
