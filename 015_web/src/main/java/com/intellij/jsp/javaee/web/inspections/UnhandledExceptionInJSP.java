/*
 * Reports checked exceptions left unhandled by code written directly in a JSP page body, unless
 * the page declares an error page. checkFile takes the page's Java class and walks its holder
 * method. It passes each method call, object creation and throw statement to addUnhandledProblem.
 * That helper keeps only elements whose nearest enclosing method is the holder method, looking no
 * further than an enclosing lambda. It asks ExceptionUtil which exceptions go unhandled and
 * records an error with a surround-with-try/catch quick fix. Files that are not JSP files, and
 * pages without a Java class, yield null.
 */
package com.intellij.jsp.javaee.web.inspections;

import com.intellij.codeInsight.ExceptionUtil;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightUtil;
import com.intellij.codeInsight.daemon.impl.quickfix.SurroundWithTryCatchFix;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionsBundle;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.psi.JavaRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLambdaExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiThrowStatement;
import com.intellij.psi.impl.source.jsp.jspJava.JspClass;
import com.intellij.psi.impl.source.jsp.jspJava.JspHolderMethod;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.SmartList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UnhandledExceptionInJSP extends AbstractBaseJavaLocalInspectionTool {
  @Override
  public @NotNull String getGroupDisplayName() {
    return InspectionsBundle.message("group.names.error.handling");
  }

  @Override
  public @NotNull String getShortName() {
    return "UnhandledExceptionInJSP";
  }

  @Override
  public ProblemDescriptor @Nullable [] checkFile(@NotNull PsiFile file, @NotNull final InspectionManager manager, final boolean isOnTheFly) {
    if (file instanceof JspFile) {
      JspFile jspFile = (JspFile)file;

      PsiFile errorPage = jspFile.getErrorPage();
      // A declared error page takes over exceptions thrown by the page, so nothing is reported.
      if (errorPage != null) return null; // OK

      PsiClass aClass = jspFile.getJavaClass();
      if (aClass == null) return null; // Ok - no need to check - no jsp file class

      // The walk starts at the holder method, so only code inside it reaches the visitor below.
      final JspHolderMethod method = ((JspClass) aClass).getHolderMethod();
      final List<ProblemDescriptor> problems = new SmartList<>();

      method.accept(new JavaRecursiveElementWalkingVisitor() {
        @Override public void visitMethodCallExpression(@NotNull PsiMethodCallExpression expression) {
          addUnhandledProblem(expression, manager, problems, isOnTheFly);
          // Each super call keeps the walk descending, so nested calls are checked separately too.
          // For example, foo(bar()) gives one check for foo and another for bar.
          super.visitMethodCallExpression(expression);
        }

        @Override public void visitNewExpression(@NotNull PsiNewExpression expression) {
          addUnhandledProblem(expression, manager, problems, isOnTheFly);
          super.visitNewExpression(expression);
        }

        @Override public void visitThrowStatement(@NotNull PsiThrowStatement statement) {
          addUnhandledProblem(statement, manager, problems, isOnTheFly);
          super.visitThrowStatement(statement);
        }
      });

      return problems.toArray(ProblemDescriptor.EMPTY_ARRAY);
    }
    return null;
  }

  private static void addUnhandledProblem(PsiElement element,
                                          final InspectionManager manager,
                                          final List<? super ProblemDescriptor> problems, final boolean isOnTheFly) {
    // The search skips the element itself and stops at the first enclosing lambda. Code inside a
    // lambda therefore yields no PsiMethod and is not reported. Code inside a method of a class
    // declared in the page finds that method instead of the holder method, so it is skipped as
    // well.
    final PsiMethod parentMethod = PsiTreeUtil.getParentOfType(element, PsiMethod.class, true, PsiLambdaExpression.class);
    if (parentMethod instanceof JspHolderMethod) { // only code directly in the page body
      // Exceptions caught by an enclosing try or otherwise handled where the element sits are left
      // out; an empty list means there is nothing to report.
      final List<PsiClassType> unhandledExceptions = ExceptionUtil.getUnhandledExceptions(element);
      if (!unhandledExceptions.isEmpty()) {
        String description = HighlightUtil.getUnhandledExceptionsDescriptor(unhandledExceptions);
        final LocalQuickFix fix = LocalQuickFix.from(new SurroundWithTryCatchFix(element));
        // Each element gets one descriptor, and its description lists all of that element's
        // unhandled exception types together.
        problems.add(manager.createProblemDescriptor(element, description, fix, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, isOnTheFly));
      }
    }
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }
}
