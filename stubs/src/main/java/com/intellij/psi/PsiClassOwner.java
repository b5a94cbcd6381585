// Stand-in for the host's file that holds classes (a Java or Kotlin file): its package and top-level classes.
package com.intellij.psi;

public interface PsiClassOwner extends PsiFile {
  PsiClass[] getClasses();

  String getPackageName();
}
