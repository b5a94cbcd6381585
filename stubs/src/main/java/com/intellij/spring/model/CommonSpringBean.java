// Stand-in for the host's Spring bean: its name, class and type.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

public interface CommonSpringBean {
  /** The bean's name: the class name with a lower-case first letter, unless the bean says otherwise. */
  default String getBeanName() {
    PsiClass beanClass = getBeanClass();
    String name = beanClass == null ? null : beanClass.getName();
    return name == null || name.isEmpty() ? null : Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  PsiClass getBeanClass();

  /** The module the bean is declared in (its class's). */
  default com.intellij.openapi.module.Module getModule() {
    return com.intellij.openapi.module.ModuleUtilCore.findModuleForPsiElement(getBeanClass());
  }

  /** The element that declares the bean (its class here, unless the bean says otherwise). */
  default com.intellij.psi.PsiElement getIdentifyingPsiElement() {
    return getBeanClass();
  }

  default PsiType getBeanType() {
    PsiClass beanClass = getBeanClass();
    return beanClass == null ? null : new PsiClassType(beanClass);
  }
}
