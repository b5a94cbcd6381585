// Stand-in for the Spring plug-in's bean of a @Bean method: its class is the method's return type.
package com.intellij.spring.model.jam.javaConfig;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.model.jam.JamPsiMemberSpringBean;

public class SpringJavaBean extends JamPsiMemberSpringBean<PsiMethod> {
  public SpringJavaBean(PsiMethod method) {
    super(method);
  }

  @Override
  public PsiClass getBeanClass() {
    return getPsiElement().getReturnType() instanceof PsiClassType type ? type.resolve() : null;
  }

  /** The method's declared return type (with its type arguments), also where its class is not known. */
  @Override
  public com.intellij.psi.PsiType getBeanType() {
    return getPsiElement().getReturnType();
  }

  @Override
  public String getBeanName() {
    return getPsiElement().getName();
  }
}
