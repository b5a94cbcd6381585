// Stand-in for the host's Java package PSI implementation: a plain element with a qualified name.
package com.intellij.psi.impl.file;

import com.intellij.psi.PsiPackage;
import com.intellij.psi.impl.PsiElementBase;

public class PsiPackageImpl extends PsiElementBase implements PsiPackage {
  private final String qualifiedName;

  public PsiPackageImpl(String qualifiedName) {
    this.qualifiedName = qualifiedName;
  }

  @Override
  public String getQualifiedName() {
    return qualifiedName;
  }

  @Override
  public String toString() {
    return "PsiPackage:" + qualifiedName;
  }
}
