// Stand-in for the FreeMarker plug-in's index expression qualifier['name'] (or .vars['name']): a qualifier, "[", a string
// literal and "]"; its reference is the part's FtlQualifiedReference.
package com.intellij.freemarker.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public class FtlIndexExpression extends FtlExpressionElement implements FtlReferenceQualifier {
  private final FtlQualifiedReference reference = new Reference(this);

  public FtlIndexExpression(PsiElement... children) {
    super(children);
  }

  public FtlQualifiedReference getQualifiedReference() {
    return reference;
  }

  @Override
  public PsiReference getReference() {
    return reference;
  }

  @Override
  public FtlType getType() {
    return super.getType() != null ? super.getType() : reference.getType();
  }

  FtlStringLiteral getKey() {
    return childrenOf(FtlStringLiteral.class).stream().findFirst().orElse(null);
  }

  private static final class Reference extends FtlQualifiedReference {
    private final FtlIndexExpression element;

    Reference(FtlIndexExpression element) {
      super(element);
      this.element = element;
    }

    @Override
    public String getReferenceName() {
      FtlStringLiteral key = element.getKey();
      return key == null ? null : key.getValue();
    }

    @Override
    public FtlReferenceQualifier getReferenceQualifier() {
      PsiElement first = element.getFirstChild();
      return first instanceof FtlReferenceQualifier && first != element.getKey() ? (FtlReferenceQualifier)first : null;
    }

    @Override
    public TextRange getRangeInElement() {
      FtlStringLiteral key = element.getKey();
      if (key == null) return TextRange.from(0, element.getTextLength());
      return TextRange.from(key.getTextRange().getStartOffset() - element.getTextRange().getStartOffset() + 1, key.getValue().length());
    }

    /** Puts a new string literal in place of the old key. */
    @Override
    protected PsiElement doHandleElementRename(String newElementName) {
      FtlStringLiteral key = element.getKey();
      if (key == null) return element;
      int index = element.indexOfChild(key);
      element.removeChild(key);
      element.addChild(index, new FtlStringLiteral("'" + newElementName + "'"));
      return element;
    }
  }
}
