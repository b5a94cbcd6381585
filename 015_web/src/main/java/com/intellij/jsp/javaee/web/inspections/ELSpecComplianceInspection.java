/*
 * Inspection, enabled by default, that reports EL constructs in JSP. The visitor makes two checks,
 * both registered with no quick fix. A JSF-style EL holder whose parent is an XmlTag is reported
 * unless that tag maps one of the Facelets namespaces to a non-empty prefix. An EL method call
 * with a parameter list is reported when it is not inside a JSF-style holder and the file's JSP
 * version is not newer than 2.1.
 */
package com.intellij.jsp.javaee.web.inspections;

import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.el.ELElementVisitor;
import com.intellij.javaee.el.ELExpressionHolder;
import com.intellij.javaee.el.psi.ELMethodCallExpression;
import com.intellij.jsp.JavaeeJspBaseBundle;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.jsp.JspManager;
import com.intellij.lang.jsp.JspVersion;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.util.XmlUtil;

import org.jetbrains.annotations.NotNull;

public final class ELSpecComplianceInspection extends AbstractBaseJavaLocalInspectionTool{
  @Override
  @NotNull
  public String getGroupDisplayName() {
    return JavaeeJspBaseBundle.message("jsp.inspections.group.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    // Fixed identifier of the inspection, independent of the display texts.
    return "ELSpecValidationInJSP";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new ELElementVisitor(){
      @Override
      public void visitELExpressionHolder(ELExpressionHolder elExpressionHolder) {
        if (elExpressionHolder.isJSFELHolder()) {
          // Only holders directly inside a tag are checked. A holder with any other parent is not
          // reported.
          final PsiElement _tag = elExpressionHolder.getParent();
          if (_tag instanceof XmlTag) {
            final XmlTag tag = (XmlTag)_tag;
            // Checks each Facelets namespace URI in turn. The first one bound to a prefix ends the
            // visit with no problem.
            for (String ns : XmlUtil.FACELETS_URIS) {
              final String prefix = tag.getPrefixByNamespace(ns);
              // A null or empty prefix does not count. A tag that only has a Facelets namespace as
              // its default namespace is still reported.
              if (prefix != null && prefix.length() > 0) {
                return;
              }
            }
            holder.registerProblem(elExpressionHolder, JavaeeJspBundle.message("jsf.el.out.of.attribute"),
                                   ProblemHighlightType.GENERIC_ERROR_OR_WARNING, (LocalQuickFix[])null);
          }
        }
      }

      @Override
      public void visitELMethodCallExpression(ELMethodCallExpression expr) {
        final PsiFile file = expr.getContainingFile();


        ELExpressionHolder holder1 = PsiTreeUtil.getParentOfType(expr, ELExpressionHolder.class);

        // Method calls inside JSF-style holders are left alone here. Those holders are handled by
        // visitELExpressionHolder instead.
        if (holder1 != null && holder1.isJSFELHolder()) return;

        // betterThan is false for 2.1 itself and for earlier versions, so those files get the
        // problem.
        if (file != null &&
            !JspManager.getInstance(file.getProject()).getJspVersion(file).betterThan(JspVersion.JSP_2_1)
          ) {
          // The problem is placed on the parameter list, so only the argument part of the call is
          // highlighted.
          holder.registerProblem(expr.getELParameterList(), JavaeeJspBundle.message("jsf.method.call.is.nonstd.extension"),
                                 ProblemHighlightType.GENERIC_ERROR_OR_WARNING, (LocalQuickFix[])null);
        }
      }
    };
  }
}
