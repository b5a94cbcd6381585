// Stand-in for the host's Java class member: a modifier-list owner inside a class.
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner {
  PsiClass getContainingClass();
}
