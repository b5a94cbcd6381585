// Stand-in for the host's Java class PSI implementation: a plain element with a qualified name.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiClass;
import com.intellij.psi.impl.PsiElementBase;

public class PsiClassImpl extends PsiElementBase implements PsiClass {
  private final String qualifiedName;
  private final java.util.List<com.intellij.psi.PsiClassType> superTypes = new java.util.ArrayList<>();

  public PsiClassImpl(String qualifiedName) {
    this.qualifiedName = qualifiedName;
  }

  private boolean isInterface;

  /** Makes this class an interface (builder style); returns this. */
  public PsiClassImpl asInterface() {
    isInterface = true;
    return this;
  }

  @Override
  public boolean isInterface() {
    return isInterface;
  }

  /** Adds an extended or implemented type (builder style); returns this. */
  public PsiClassImpl addSuperType(com.intellij.psi.PsiClassType type) {
    superTypes.add(type);
    return this;
  }

  @Override
  public com.intellij.psi.PsiClassType[] getSuperTypes() {
    return superTypes.toArray(new com.intellij.psi.PsiClassType[0]);
  }

  @Override
  public String getQualifiedName() {
    return qualifiedName;
  }

  @Override
  public String getName() {
    return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
  }

  @Override
  public String toString() {
    return "PsiClass:" + qualifiedName;
  }
}
