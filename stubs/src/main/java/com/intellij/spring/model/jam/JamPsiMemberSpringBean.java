// Stand-in for the Spring plug-in's beans declared by annotated members: a class (JamPsiClassSpringBean) or a @Bean
// method (SpringJavaBean); the member is the bean's identifying element.
package com.intellij.spring.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.spring.model.CommonSpringBean;

public abstract class JamPsiMemberSpringBean<T extends PsiMember> implements CommonSpringBean, JamElement {
  /** The SEM key @Bean methods are registered under (see the stand-in SpringMvcSemContributor). */
  public static final com.intellij.semantic.SemKey<JamPsiMemberSpringBean<?>> PSI_MEMBER_SPRING_BEAN_JAM_KEY =
    com.intellij.semantic.SemKey.createKey("JamPsiMemberSpringBean");

  private final T member;

  protected JamPsiMemberSpringBean(T member) {
    this.member = member;
  }

  public T getPsiElement() {
    return member;
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return member;
  }

  /** The module the member is declared in. */
  @Override
  public com.intellij.openapi.module.Module getModule() {
    return com.intellij.openapi.module.ModuleUtilCore.findModuleForPsiElement(member);
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((JamPsiMemberSpringBean<?>)o).member == member;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(member);
  }
}
