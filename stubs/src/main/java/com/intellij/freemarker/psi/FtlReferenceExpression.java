// Stand-in for the FreeMarker plug-in's name expression: "name" or "qualifier.name" (the name an IDENTIFIER leaf); its
// reference is the part's FtlQualifiedReference.
package com.intellij.freemarker.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.PsiElementBase;

public class FtlReferenceExpression extends FtlExpressionElement implements FtlReferenceQualifier {
  private final FtlQualifiedReference reference = new Reference(this);

  public FtlReferenceExpression(PsiElement... children) {
    super(children);
  }

  /** A bare name. */
  public FtlReferenceExpression(String name) {
    this(leaf(name, FtlElementTypes.IDENTIFIER));
  }

  /** qualifier.name */
  public FtlReferenceExpression(FtlReferenceQualifier qualifier, String name) {
    this(qualifier, leaf("."), leaf(name, FtlElementTypes.IDENTIFIER));
  }

  @Override
  public FtlQualifiedReference getReference() {
    return reference;
  }

  @Override
  public PsiReference[] getReferences() {
    return new PsiReference[]{reference};
  }

  @Override
  public FtlType getType() {
    return super.getType() != null ? super.getType() : reference.getType();
  }

  PsiElement getNameElement() {
    return childOfType(FtlElementTypes.IDENTIFIER);
  }

  private static final class Reference extends FtlQualifiedReference {
    private final FtlReferenceExpression element;

    Reference(FtlReferenceExpression element) {
      super(element);
      this.element = element;
    }

    @Override
    public String getReferenceName() {
      PsiElement name = element.getNameElement();
      return name == null ? null : name.getText();
    }

    @Override
    public FtlReferenceQualifier getReferenceQualifier() {
      PsiElement first = element.getFirstChild();
      return first != element.getNameElement() && first instanceof FtlReferenceQualifier ? (FtlReferenceQualifier)first : null;
    }

    @Override
    public TextRange getRangeInElement() {
      PsiElement name = element.getNameElement();
      if (name == null) return TextRange.from(0, element.getTextLength());
      return name.getTextRange().shiftRight(-element.getTextRange().getStartOffset());
    }

    /** Puts a new name leaf in place of the old one. */
    @Override
    protected PsiElement doHandleElementRename(String newElementName) {
      PsiElement name = element.getNameElement();
      if (name == null) return element;
      int index = element.indexOfChild(name);
      element.removeChild(name);
      element.addChild(index, new PsiElementBase(newElementName, FtlElementTypes.IDENTIFIER));
      return element;
    }
  }
}
