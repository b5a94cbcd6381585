// Stand-in for the host's Java method PSI.
package com.intellij.psi;

public interface PsiMethod extends PsiMember, PsiNamedElement {
  PsiMethod[] EMPTY_ARRAY = new PsiMethod[0];

  default boolean hasParameters() {
    PsiParameterList list = getParameterList();
    return list != null && list.getParameters().length > 0;
  }

  /** A constructor: a method named as its class. */
  default boolean isConstructor() {
    PsiClass owner = getContainingClass();
    return owner != null && getName().equals(owner.getName());
  }

  /** The modifier list: the PsiModifierList child, if any. */
  @Override
  default PsiModifierList getModifierList() {
    for (PsiElement child : getChildren()) if (child instanceof PsiModifierList) return (PsiModifierList)child;
    return null;
  }

  /** The parameter list: the PsiParameterList child, or an empty list. */
  default PsiParameterList getParameterList() {
    for (PsiElement child : getChildren()) if (child instanceof PsiParameterList) return (PsiParameterList)child;
    return new com.intellij.psi.impl.source.PsiParameterListImpl();
  }

  /** The return type: the type of the PsiTypeElement child, or null (a constructor). */
  default PsiType getReturnType() {
    for (PsiElement child : getChildren()) if (child instanceof PsiTypeElement) return ((PsiTypeElement)child).getType();
    return null;
  }

  String getName();

  /** The methods of the class (or its super classes) that this one overrides: same name and parameter count. */
  default PsiMethod[] findSuperMethods(PsiClass parentClass) {
    PsiClass owner = getContainingClass();
    if (owner == null || owner == parentClass || !com.intellij.psi.util.InheritanceUtil.isInheritor(owner, parentClass.getQualifiedName())) {
      return EMPTY_ARRAY;
    }
    java.util.List<PsiMethod> result = new java.util.ArrayList<>();
    for (PsiMethod method : parentClass.getAllMethods()) {
      if (method.getName().equals(getName()) &&
          method.getParameterList().getParametersCount() == getParameterList().getParametersCount()) {
        result.add(method);
      }
    }
    return result.toArray(EMPTY_ARRAY);
  }

  PsiReferenceList getThrowsList();

  PsiClass getContainingClass();
}
