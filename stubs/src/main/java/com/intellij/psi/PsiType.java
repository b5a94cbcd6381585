// Stand-in for the host's Java type.
package com.intellij.psi;

public abstract class PsiType {
  public static final PsiType[] EMPTY_ARRAY = new PsiType[0];

  public abstract String getCanonicalText();

  /** The class type of that name: the project's class when it knows one in the scope, else a type by name alone. */
  public static PsiClassType getTypeByName(String qualifiedName, com.intellij.openapi.project.Project project,
                                           com.intellij.psi.search.GlobalSearchScope scope) {
    PsiClass aClass = JavaPsiFacade.getInstance(project).findClass(qualifiedName, scope);
    return aClass != null ? new PsiClassType(aClass) : new PsiClassType(qualifiedName);
  }

  public String getPresentableText() {
    String text = getCanonicalText();
    return text.substring(text.lastIndexOf('.') + 1);
  }

  /**
   * Whether a value of the given type can be assigned to this type: the same type, java.lang.Object for any non-primitive,
   * or a class type whose class inherits this type's class (type arguments are not compared).
   */
  public boolean isAssignableFrom(PsiType type) {
    if (type == null) return false;
    if (equals(type) || getCanonicalText().equals(type.getCanonicalText())) return true;
    if (this instanceof PsiClassType && (type instanceof PsiClassType || type instanceof PsiArrayType)) {
      String erased = erasure(getCanonicalText());
      if (erased.equals("java.lang.Object")) return true;
      if (type instanceof PsiClassType) {
        PsiClass aClass = ((PsiClassType)type).resolve();
        return aClass != null ? com.intellij.psi.util.InheritanceUtil.isInheritor(aClass, erased)
                              : erasure(type.getCanonicalText()).equals(erased);
      }
    }
    return false;
  }

  private static String erasure(String text) {
    int i = text.indexOf('<');
    return i < 0 ? text : text.substring(0, i);
  }

  @Override
  public String toString() {
    return "PsiType:" + getPresentableText();
  }

  /** The type's canonical text is the given text. */
  public boolean equalsToText(String text) {
    return getCanonicalText().equals(text);
  }
}
