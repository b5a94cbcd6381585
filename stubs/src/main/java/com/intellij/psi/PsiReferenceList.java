// Stand-in for the host's Java reference list (e.g. a method's throws list).
package com.intellij.psi;

public interface PsiReferenceList {
  PsiClassType[] getReferencedTypes();
}
