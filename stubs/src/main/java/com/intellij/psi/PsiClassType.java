// Stand-in for the host's Java class type: named by its fully qualified class name (plain data).
package com.intellij.psi;

public class PsiClassType extends PsiType {
  private final String canonicalText;
  private final PsiClass resolved;
  private final PsiType[] parameters;

  public PsiClassType(String canonicalText) {
    this.canonicalText = canonicalText;
    this.resolved = null;
    this.parameters = PsiType.EMPTY_ARRAY;
  }

  /** The type of a known class, with type arguments. */
  public PsiClassType(PsiClass aClass, PsiType... parameters) {
    StringBuilder text = new StringBuilder(aClass instanceof PsiTypeParameter ? aClass.getName() : aClass.getQualifiedName());
    if (parameters.length > 0) {
      text.append('<');
      for (int i = 0; i < parameters.length; i++) text.append(i > 0 ? "," : "").append(parameters[i].getCanonicalText());
      text.append('>');
    }
    this.canonicalText = text.toString();
    this.resolved = aClass;
    this.parameters = parameters;
  }

  /** The class, when the type was made from one (null for a type known only by name). */
  public PsiClass resolve() {
    return resolved;
  }

  public PsiType[] getParameters() {
    return parameters.clone();
  }

  @Override
  public String getPresentableText() {
    if (resolved == null) return canonicalText.replaceAll("(?:\\w+\\.)+(\\w+)", "$1");
    StringBuilder text = new StringBuilder(resolved.getName());
    if (parameters.length > 0) {
      text.append('<');
      for (int i = 0; i < parameters.length; i++) text.append(i > 0 ? ", " : "").append(parameters[i].getPresentableText());
      text.append('>');
    }
    return text.toString();
  }

  @Override
  public String getCanonicalText() {
    return canonicalText;
  }

  public String getClassName() {
    return getPresentableText();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiClassType && ((PsiClassType)o).canonicalText.equals(canonicalText);
  }

  @Override
  public int hashCode() {
    return canonicalText.hashCode();
  }
}
