/*
 * Reports JSP or JSPX pages whose include directive points back at the same file, and marks each
 * such directive tag as an error. checkFile returns early for files of other base languages.
 * Otherwise it walks the page's XML tree with a recursive visitor, adds one problem descriptor for
 * each self-including directive to a list, and returns the list as an array.
 */
package com.intellij.jsp.javaee.web.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.jsp.JavaeeJspBaseBundle;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.jsp.lang.jsp.NewJspLanguage;
import com.intellij.jsp.lang.jspx.JspxLanguageImpl;
import com.intellij.jsp.psi.BaseJspUtil;
import com.intellij.jsp.util.JspUtil;
import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.SmartList;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelfIncludingJspFilesInspection extends AbstractBaseJavaLocalInspectionTool {
  @Override
  public @NotNull @NonNls String getShortName() {
    return "SelfIncludingJspFiles";
  }

  @Override
  public @NotNull HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.ERROR;
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  public @NotNull String getGroupDisplayName() {
    return JavaeeJspBaseBundle.message("jsp.inspections.group.name");
  }

  @Override
  public ProblemDescriptor @Nullable [] checkFile(@NotNull PsiFile file,
                                                  @NotNull InspectionManager manager,
                                                  boolean isOnTheFly) {
    Language language = file.getViewProvider().getBaseLanguage();
    // Only files whose view provider has JSP or JSPX as its base language are checked; any other
    // file gets null, meaning no problems.
    if (language != NewJspLanguage.getInstance() && language != JspxLanguageImpl.INSTANCE) return null;

    List<ProblemDescriptor> problems = new SmartList<>();

    file.accept(new XmlRecursiveElementVisitor() {
      @Override
      public void visitXmlTag(@NotNull XmlTag tag) {
        if (BaseJspUtil.getDirectiveKindByTag(tag) == JspDirectiveKind.INCLUDE) {
          JspFile jspFile = JspUtil.resolveIncludeDirective(tag);
          // An unresolved include gives null and is skipped. Only a direct self-include is caught:
          // if A includes B and B includes A, nothing is reported, because only the file an
          // include directive names is compared with the file being checked.
          if (jspFile != null && jspFile.equals(file)) {
            problems.add(manager.createProblemDescriptor(tag, JavaeeJspBundle.message(
              "inspection.problem.jsp.file.must.not.include.itself"), isOnTheFly, null, ProblemHighlightType.GENERIC_ERROR_OR_WARNING));
          }
        }
        else {
          // Only tags that are not include directives are recursed into, so the children of an
          // include directive tag are never visited.
          super.visitXmlTag(tag);
        }
      }
    });

    // A page with no self-includes gets an empty array, not null.
    return problems.toArray(ProblemDescriptor.EMPTY_ARRAY);
  }
}
