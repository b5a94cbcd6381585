// Stand-in for the host's Java package PSI: a package known by its qualified name.
package com.intellij.psi;

public interface PsiPackage extends PsiElement {
  String getQualifiedName();
}
