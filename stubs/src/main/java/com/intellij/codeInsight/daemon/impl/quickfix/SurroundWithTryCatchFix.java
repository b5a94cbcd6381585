// Stand-in for the host's "Surround with try/catch" fix: puts the element inside try { } and catches the exceptions
// it leaves unhandled (in the PSI tree; the element's parent keeps it as a child of the new block).
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInsight.ExceptionUtil;
import com.intellij.modcommand.ModCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;

import java.util.stream.Collectors;

public class SurroundWithTryCatchFix implements ModCommandAction {
  private final PsiElement element;

  public SurroundWithTryCatchFix(PsiElement element) {
    this.element = element;
  }

  @Override
  public String getFamilyName() {
    return "Surround with try/catch";
  }

  @Override
  public void perform(Project project) {
    if (!(element.getParent() instanceof PsiElementBase)) return;
    PsiElementBase parent = (PsiElementBase)element.getParent();
    String caught = ExceptionUtil.getUnhandledExceptions(element).stream().map(PsiClassType::getCanonicalText)
      .collect(Collectors.joining(" | "));
    int index = parent.indexOfChild(element);
    parent.removeChild(element);
    PsiElementBase block = new PsiElementBase();
    block.add(new PsiElementBase("try {\n"), element, new PsiElementBase("\n} catch (" + (caught.isEmpty() ? "Exception" : caught) + " e) {\n}"));
    parent.addChild(index, block);
  }
}
