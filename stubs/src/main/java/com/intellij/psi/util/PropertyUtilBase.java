// Stand-in for the host's bean property helpers: property names of getter and setter names.
package com.intellij.psi.util;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;

import java.beans.Introspector;

public final class PropertyUtilBase {
  private PropertyUtilBase() {
  }

  /** fooBar for getFooBar, isFooBar or setFooBar; null for any other name. */
  public static String getPropertyName(String methodName) {
    for (String prefix : new String[]{"get", "is", "set"}) {
      if (methodName.length() > prefix.length() && methodName.startsWith(prefix) &&
          Character.isUpperCase(methodName.charAt(prefix.length()))) {
        return Introspector.decapitalize(methodName.substring(prefix.length()));
      }
    }
    return null;
  }

  /** A getX/isX method with no parameters that returns a value (isX returns boolean). */
  public static boolean isSimplePropertyGetter(PsiMethod method) {
    String name = method.getName();
    if (method.getParameterList().getParametersCount() != 0 || method.getReturnType() == null) return false;
    if (name.startsWith("is")) return getPropertyName(name) != null && "boolean".equals(method.getReturnType().getCanonicalText());
    return name.startsWith("get") && getPropertyName(name) != null && !"void".equals(method.getReturnType().getCanonicalText());
  }

  /** The bean properties of the class and its super classes (not Object's), by name, with the getter or setter that makes them. */
  public static java.util.Map<String, PsiMethod> getAllProperties(com.intellij.psi.PsiClass psiClass, boolean acceptSetters, boolean acceptGetters) {
    java.util.Map<String, PsiMethod> properties = new java.util.LinkedHashMap<>();
    for (PsiMethod method : psiClass.getAllMethods()) {
      com.intellij.psi.PsiClass owner = method.getContainingClass();
      if (owner != null && "java.lang.Object".equals(owner.getQualifiedName())) continue;
      boolean setter = method.getName().startsWith("set") && method.getParameterList().getParametersCount() == 1;
      if ((acceptGetters && isSimplePropertyGetter(method)) || (acceptSetters && setter)) {
        properties.putIfAbsent(getPropertyName(method.getName()), method);
      }
    }
    return properties;
  }

  /** The property a field stands for: its name. */
  public static String suggestPropertyName(com.intellij.psi.PsiField field) {
    return field.getName();
  }

  /** The getter's return type, or the type of a setter's single parameter. */
  public static PsiType getPropertyType(PsiMethod method) {
    if (method.getName().startsWith("set")) {
      PsiParameter[] parameters = method.getParameterList().getParameters();
      return parameters.length == 1 ? parameters[0].getType() : null;
    }
    return method.getReturnType();
  }
}
