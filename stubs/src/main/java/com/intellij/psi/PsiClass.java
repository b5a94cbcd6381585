// Stand-in for the host's Java class PSI: a class known by its qualified name (see impl/source/PsiClassImpl).
package com.intellij.psi;

public interface PsiClass extends PsiMember, PsiNamedElement, com.intellij.lang.jvm.JvmClass, NavigatablePsiElement {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];

  String getQualifiedName();

  String getName();

  /** The methods written in the class: its PsiMethod children. */
  default PsiMethod[] getMethods() {
    java.util.List<PsiMethod> list = new java.util.ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof PsiMethod) list.add((PsiMethod)child);
    return list.toArray(new PsiMethod[0]);
  }

  /** The fields written in the class: its PsiField children. */
  default PsiField[] getFields() {
    java.util.List<PsiField> list = new java.util.ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof PsiField) list.add((PsiField)child);
    return list.toArray(PsiField.EMPTY_ARRAY);
  }

  /** The methods of the class and of all its super classes (each class once). */
  /** The methods of the name, declared here (and in the super classes when checkBases). */
  default PsiMethod[] findMethodsByName(String name, boolean checkBases) {
    java.util.List<PsiMethod> list = new java.util.ArrayList<>();
    for (PsiMethod method : checkBases ? getAllMethods() : getMethods()) if (method.getName().equals(name)) list.add(method);
    return list.toArray(PsiMethod.EMPTY_ARRAY);
  }

  /** The constructors: methods named as the class, without a return type. */
  default PsiMethod[] getConstructors() {
    java.util.List<PsiMethod> list = new java.util.ArrayList<>();
    for (PsiMethod method : getMethods()) if (method.getName().equals(getName()) && method.getReturnType() == null) list.add(method);
    return list.toArray(PsiMethod.EMPTY_ARRAY);
  }

  default PsiMethod[] getAllMethods() {
    java.util.List<PsiMethod> list = new java.util.ArrayList<>();
    java.util.Set<PsiClass> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    java.util.ArrayDeque<PsiClass> queue = new java.util.ArrayDeque<>(java.util.List.of(this));
    while (!queue.isEmpty()) {
      PsiClass c = queue.poll();
      if (!seen.add(c)) continue;
      java.util.Collections.addAll(list, c.getMethods());
      for (PsiClassType superType : c.getSuperTypes()) {
        PsiClass superClass = superType.resolve();
        if (superClass != null) queue.add(superClass);
      }
    }
    return list.toArray(new PsiMethod[0]);
  }

  /** The fields of the class and of all its super classes (each class once). */
  default PsiField[] getAllFields() {
    java.util.List<PsiField> list = new java.util.ArrayList<>();
    java.util.Set<PsiClass> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    java.util.ArrayDeque<PsiClass> queue = new java.util.ArrayDeque<>(java.util.List.of(this));
    while (!queue.isEmpty()) {
      PsiClass c = queue.poll();
      if (!seen.add(c)) continue;
      java.util.Collections.addAll(list, c.getFields());
      for (PsiClassType superType : c.getSuperTypes()) {
        PsiClass superClass = superType.resolve();
        if (superClass != null) queue.add(superClass);
      }
    }
    return list.toArray(PsiField.EMPTY_ARRAY);
  }

  /** The extended and implemented types, with their type arguments. */
  default PsiClassType[] getSuperTypes() {
    return new PsiClassType[0];
  }

  /** The type parameters: the PsiTypeParameter children. */
  default PsiTypeParameter[] getTypeParameters() {
    java.util.List<PsiTypeParameter> list = new java.util.ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof PsiTypeParameter) list.add((PsiTypeParameter)child);
    return list.toArray(PsiTypeParameter.EMPTY_ARRAY);
  }

  /** The modifier list: the PsiModifierList child, if any. */
  @Override
  default PsiModifierList getModifierList() {
    for (PsiElement child : getChildren()) if (child instanceof PsiModifierList) return (PsiModifierList)child;
    return null;
  }

  @Override
  default PsiClass getContainingClass() {
    return getParent() instanceof PsiClass ? (PsiClass)getParent() : null;
  }

  /** The scope the class's references resolve in: the project's. */
  default com.intellij.psi.search.GlobalSearchScope getResolveScope() {
    return com.intellij.psi.search.GlobalSearchScope.allScope(getProject());
  }

  /** Whether the class is an interface (see PsiClassImpl.asInterface). */
  default boolean isInterface() {
    return false;
  }

  /** The inner class of that name written in this class (bases are not searched here). */
  default PsiClass findInnerClassByName(String name, boolean checkBases) {
    for (PsiElement child : getChildren()) if (child instanceof PsiClass inner && name.equals(inner.getName())) return inner;
    return null;
  }
}
