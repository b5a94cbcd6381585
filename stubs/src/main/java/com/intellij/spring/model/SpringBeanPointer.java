// Stand-in for the host's pointer to a Spring bean: the bean, its name and class; equal for the same bean.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

import java.util.Objects;

public class SpringBeanPointer<T extends CommonSpringBean> {
  private final T springBean;

  public SpringBeanPointer(T springBean) {
    this.springBean = springBean;
  }

  public T getSpringBean() {
    return springBean;
  }

  public String getName() {
    return springBean.getBeanName();
  }

  public PsiClass getBeanClass() {
    return springBean.getBeanClass();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SpringBeanPointer<?> && Objects.equals(((SpringBeanPointer<?>)o).springBean, springBean);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(springBean);
  }

  @Override
  public String toString() {
    return "SpringBeanPointer(" + getName() + ")";
  }

  /** The types the bean can be injected as: its type (the class and its super types are matched by assignability). */
  public java.util.Collection<com.intellij.psi.PsiType> getEffectiveBeanTypes() {
    com.intellij.psi.PsiType type = springBean.getBeanType();
    return type == null ? java.util.List.of() : java.util.List.of(type);
  }

  /** The file the bean is declared in (that of its identifying element: an XML bean's tag, else its class). */
  public com.intellij.psi.PsiFile getContainingFile() {
    com.intellij.psi.PsiElement element = springBean.getIdentifyingPsiElement();
    return element == null ? null : element.getContainingFile();
  }
}
