// Stand-in for the FreeMarker plug-in's reference contributor: the comment patterns (@ftlvariable, @ftlroot), the
// places of the type and file path in an @ftlvariable comment, and the enum references of string literals compared
// with an enum value (x == "RED").
package com.intellij.freemarker;

import com.intellij.freemarker.psi.FtlBinaryExpression;
import com.intellij.freemarker.psi.FtlEnumReference;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlStringLiteral;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.util.InheritanceUtil;

public class FtlReferenceContributor extends PsiReferenceContributor {
  private static final String TYPE_START = "type=\"";
  private static final String FILE_START = "file=\"";

  public static final class Holder {
    public static final ElementPattern<PsiComment> FTL_COMMENT =
      PlatformPatterns.psiElement(PsiComment.class).with(comment -> comment.getText().contains("@ftlvariable"));
    public static final ElementPattern<PsiComment> FTL_ROOT_COMMENT =
      PlatformPatterns.psiElement(PsiComment.class).with(comment -> comment.getText().contains("@ftlroot"));
  }

  @Override
  public void registerReferenceProviders(PsiReferenceRegistrar registrar) {
    registrar.registerReferences(PsiReferenceRegistrar.DEFAULT_PRIORITY, FtlReferenceContributor::getEnumReferences);
  }

  private static PsiReference[] getEnumReferences(PsiElement element) {
    if (!(element instanceof FtlStringLiteral literal) || !(element.getParent() instanceof FtlBinaryExpression comparison)) {
      return PsiReference.EMPTY_ARRAY;
    }
    FtlExpression other = comparison.getLeftOperand() == element ? comparison.getRightOperand() : comparison.getLeftOperand();
    FtlType type = other == null ? null : other.getType();
    FtlPsiType psiType = type == null ? null : type.asInstanceOf(FtlPsiType.class);
    PsiClass aClass = psiType != null && psiType.getPsiType() instanceof PsiClassType classType ? classType.resolve() : null;
    if (aClass == null || !InheritanceUtil.isInheritor(aClass, "java.lang.Enum")) return PsiReference.EMPTY_ARRAY;
    return new PsiReference[]{new FtlEnumReference(literal, aClass)};
  }

  /** The references of the file="..." path in an @ftlvariable comment (none when there is no path). */
  public static FileReference[] getFileReferences(PsiElement element) {
    String text = element.getText();
    int start = text.indexOf(FILE_START);
    if (start < 0) return new FileReference[0];
    start += FILE_START.length();
    int end = text.indexOf('"', start);
    if (end < 0) return new FileReference[0];
    return new FileReferenceSet(text.substring(start, end), element, start).getAllReferences();
  }

  /** Where the type text starts in an @ftlvariable comment, or -1. */
  public static int getTypeStartOffset(String text) {
    int start = text.indexOf(TYPE_START);
    return start < 0 ? -1 : start + TYPE_START.length();
  }

  /** Where the type text ends (its closing quote) in an @ftlvariable comment, or -1. */
  public static int getTypeEndOffset(String text) {
    int start = getTypeStartOffset(text);
    return start < 0 ? -1 : text.indexOf('"', start);
  }
}
