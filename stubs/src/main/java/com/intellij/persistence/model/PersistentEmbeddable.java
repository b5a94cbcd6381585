// Stand-in for the host's persistent embeddable: a persistent object embedded in entities.
package com.intellij.persistence.model;

import com.intellij.psi.PsiClass;

public class PersistentEmbeddable extends PersistentObject {
  public PersistentEmbeddable(PsiClass psiClass) {
    super(psiClass);
  }
}
