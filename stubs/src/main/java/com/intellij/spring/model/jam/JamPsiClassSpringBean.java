// Stand-in for the Spring plug-in's bean of an annotated class (a @Configuration or stereotype class).
package com.intellij.spring.model.jam;

import com.intellij.psi.PsiClass;

public class JamPsiClassSpringBean extends JamPsiMemberSpringBean<PsiClass> {
  public JamPsiClassSpringBean(PsiClass psiClass) {
    super(psiClass);
  }

  @Override
  public PsiClass getBeanClass() {
    return getPsiElement();
  }
}
