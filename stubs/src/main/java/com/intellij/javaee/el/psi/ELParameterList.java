// Stand-in for the EL plug-in's argument list: "(", the arguments separated by ",", ")".
package com.intellij.javaee.el.psi;

import com.intellij.javaee.el.impl.ELLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;

public class ELParameterList extends PsiElementBase {
  public ELParameterList(PsiElement... arguments) {
    setLanguage(ELLanguage.INSTANCE);
    add(new PsiElementBase("("));
    for (int i = 0; i < arguments.length; i++) {
      if (i > 0) add(new PsiElementBase(","));
      add(arguments[i]);
    }
    add(new PsiElementBase(")"));
  }
}
