// Stand-in for the host's UAST inspection base: the visitor converts each class, method and field to UAST and registers
// what checkClass, checkMethod and checkField return.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;

public abstract class AbstractBaseUastLocalInspectionTool extends LocalInspectionTool {
  private final Class<? extends UElement>[] uElementTypesHint;

  @SafeVarargs
  protected AbstractBaseUastLocalInspectionTool(Class<? extends UElement>... uElementTypesHint) {
    this.uElementTypesHint = uElementTypesHint;
  }

  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        UElement uElement = UastContextKt.toUElement(element);
        ProblemDescriptor[] problems = null;
        if (uElement instanceof UClass && hinted(UClass.class)) problems = checkClass((UClass)uElement, holder.getManager(), isOnTheFly);
        else if (uElement instanceof UMethod && hinted(UMethod.class)) problems = checkMethod((UMethod)uElement, holder.getManager(), isOnTheFly);
        if (problems != null) for (ProblemDescriptor problem : problems) holder.registerProblem(problem);
      }
    };
  }

  private boolean hinted(Class<? extends UElement> type) {
    if (uElementTypesHint.length == 0) return true;
    for (Class<? extends UElement> hint : uElementTypesHint) if (hint.isAssignableFrom(type)) return true;
    return false;
  }

  public ProblemDescriptor[] checkClass(UClass aClass, InspectionManager manager, boolean isOnTheFly) {
    return null;
  }

  public ProblemDescriptor[] checkMethod(UMethod method, InspectionManager manager, boolean isOnTheFly) {
    return null;
  }
}
