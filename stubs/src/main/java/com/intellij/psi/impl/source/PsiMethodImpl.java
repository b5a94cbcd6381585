// Stand-in for the host's Java method implementation: a name, declared thrown types and a body (plain data).
package com.intellij.psi.impl.source;

import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.impl.PsiElementBase;

public class PsiMethodImpl extends PsiElementBase implements PsiMethod {
  private final String name;
  private final PsiClassType[] thrown;

  public PsiMethodImpl(String name, PsiClassType... thrown) {
    this.name = name;
    this.thrown = thrown;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public PsiReferenceList getThrowsList() {
    return () -> thrown.clone();
  }

  @Override
  public PsiClass getContainingClass() {
    return getParent() instanceof PsiClass ? (PsiClass)getParent() : null;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor)visitor).visitMethod(this);
    else visitor.visitElement(this);
  }
}
