/*
 * Inspection of tags whose descriptor is a CustomTagDescriptorBase, checked against the content
 * type that descriptor declares. For an empty content type, a non-empty tag is reported when its
 * body holds non-blank text or a child tag outside the JSP namespace. The fix offered collapses
 * the tag. For content type 101, each direct scriptlet child is reported with a fix that deletes
 * every scriptlet child of the same parent. Any other content type is ignored.
 */
package com.intellij.jsp.javaee.web.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.XmlSuppressableInspectionTool;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.jsp.impl.CustomTagDescriptorBase;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.jsp.jspXml.JspScriptlet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.util.CollapseTagIntention;

import org.jetbrains.annotations.NotNull;

public final class JspTagBodyContentInspection extends XmlSuppressableInspectionTool{
  @Override
  public @NotNull
  PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new XmlElementVisitor() {
      public void visitXmlTag(@NotNull final XmlTag tag) {
        final XmlElementDescriptor descriptor = tag.getDescriptor();
        if (descriptor instanceof CustomTagDescriptorBase) {
          switch(descriptor.getContentType()) {
            case XmlElementDescriptor.CONTENT_TYPE_EMPTY:
              // isEmpty short-circuits the search for self-closed tags. A tag with only blank text
              // or JSP-namespace children is not reported.
              if (!tag.isEmpty() && 
                  ContainerUtil.find(
                    tag.getValue().getChildren(), 
                    element -> {
                      // The cast assumes every child of the tag value is an XmlTagChild.
                      final XmlTagChild child = (XmlTagChild)element;
                      // Whitespace-only text is tolerated, so indentation or line breaks alone in
                      // the body do not trigger the problem.
                      if (child instanceof XmlText && !StringUtil.isEmptyOrSpaces(((XmlText)child).getValue())) return true;
                      // Tags in the JSP namespace are allowed in the body. Any other tag,
                      // including one with a null namespace, counts as content.
                      if (child instanceof XmlTag && !"http://java.sun.com/JSP/Page".equals(((XmlTag)child).getNamespace())) return true;
                      return false;
                    }
                  ) != null) {
                holder.registerProblem(
                  tag, 
                  JavaeeJspBundle.message("inspection.message.no.content.allowed.inside.tags.with.empty.content.type"),
                  new CollapseTagIntention() {
                    @Override
                    public boolean isAvailable(@NotNull final Project project, final Editor editor, final PsiFile file) {
                      return true;
                    }
                  }
                );
              }
              break;
            // scriptless body content
            case 101:
              // Only direct children of the tag are found. The result is null when there are none,
              // hence the check below.
              final JspScriptlet[] jspScriptlets = PsiTreeUtil.getChildrenOfType(tag, JspScriptlet.class);
              if (jspScriptlets != null) {
                for(JspScriptlet s:jspScriptlets) {
                  // One problem is registered per scriptlet, but each carries a fix that acts on
                  // all its siblings.
                  holder.registerProblem(
                    s,
                    JavaeeJspBundle.message("inspection.message.scripting.not.allowed.inside.tags.with.scriptless.content.type"),
                    new RemoveScriptletsFix()
                  );
                }
              }
              break;
            default:
              break;
          }
        }
      }
    };
  }

  private static class RemoveScriptletsFix implements LocalQuickFix {
    @Override
    @NotNull
    public String getFamilyName() {
      return JavaeeJspBundle.message("intention.family.name.remove.scriptlet.s");
    }

    @Override
    public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
      final PsiElement element = descriptor.getPsiElement();
      WriteCommandAction.writeCommandAction(project, element.getContainingFile()).run(() -> {
        // The reported scriptlet's parent is the tag. Deleting every scriptlet child means one use
        // of the fix clears all of them, not just the reported one.
        final JspScriptlet[] jspScriptlets = PsiTreeUtil.getChildrenOfType(element.getParent(), JspScriptlet.class);
        // The reported element is itself a scriptlet child of this parent, so the array is
        // expected to be non-null.
        assert jspScriptlets != null;
        for (JspScriptlet s : jspScriptlets) {
          s.delete();
        }
      });
    }
  }
}
