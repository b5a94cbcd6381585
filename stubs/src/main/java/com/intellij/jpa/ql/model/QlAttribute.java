// Stand-in for the host's query-language attribute: a persistent name, its type and the PSI behind it.
package com.intellij.jpa.ql.model;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

import javax.swing.Icon;

public interface QlAttribute {
  String getPersistenceElementName();

  PsiType getPsiType();

  PsiElement getPsiElement();

  Icon getIcon();
}
