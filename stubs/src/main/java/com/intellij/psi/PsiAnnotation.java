// Stand-in for the host's Java annotation: a qualified name and named attribute values (plain data).
package com.intellij.psi;

public interface PsiAnnotation extends PsiAnnotationMemberValue {
  PsiAnnotation[] EMPTY_ARRAY = new PsiAnnotation[0];

  String getQualifiedName();

  default boolean hasQualifiedName(String qualifiedName) {
    return qualifiedName.equals(getQualifiedName());
  }

  PsiNameValuePair[] getAttributes();

  /** The value written for the attribute ("value" when the name is null), or null. */
  default PsiAnnotationMemberValue findDeclaredAttributeValue(String attributeName) {
    String name = attributeName == null ? "value" : attributeName;
    for (PsiNameValuePair pair : getAttributes()) {
      String pairName = pair.getName() == null ? "value" : pair.getName();
      if (pairName.equals(name)) return pair.getValue();
    }
    return null;
  }

  default PsiAnnotationMemberValue findAttributeValue(String attributeName) {
    return findDeclaredAttributeValue(attributeName);
  }
}
