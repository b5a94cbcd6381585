// Stand-in for the host's bean property element: a property named after its getter or setter method.
package com.intellij.psi.impl.beanProperties;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.util.PropertyUtilBase;

public class BeanPropertyElement extends PsiElementBase implements PsiNamedElement {
  private final PsiMethod method;
  private final String name;

  public BeanPropertyElement(PsiMethod method, String name) {
    this.method = method;
    this.name = name;
    setParent(method);
  }

  public PsiMethod getMethod() {
    return method;
  }

  @Override
  public String getName() {
    return name;
  }

  /** The getter's return type, or the setter's parameter type. */
  public PsiType getPropertyType() {
    return PropertyUtilBase.getPropertyType(method);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BeanPropertyElement && ((BeanPropertyElement)o).method == method && ((BeanPropertyElement)o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return method.hashCode() * 31 + name.hashCode();
  }
}
