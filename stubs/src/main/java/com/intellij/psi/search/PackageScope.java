// Stand-in for the host's package scope: the classes of one package (and, optionally, its subpackages).
package com.intellij.psi.search;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

public class PackageScope extends GlobalSearchScope {
  private final PsiPackage aPackage;
  private final boolean includeSubpackages;

  public PackageScope(PsiPackage aPackage, boolean includeSubpackages, boolean includeLibraries) {
    super(aPackage.getProject());
    this.aPackage = aPackage;
    this.includeSubpackages = includeSubpackages;
  }

  @Override
  public boolean contains(PsiElement element) {
    if (!(element instanceof PsiClass)) return false;
    String name = ((PsiClass)element).getQualifiedName();
    String prefix = aPackage.getQualifiedName() + ".";
    if (name == null || !name.startsWith(prefix)) return false;
    return includeSubpackages || name.indexOf('.', prefix.length()) < 0;
  }
}
