// Stand-in for the FreeMarker plug-in's string literal: quoted text of type String; its references come from the reference
// contributors.
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

public class FtlStringLiteral extends FtlLiteralExpression {
  public FtlStringLiteral(String quotedText) {
    super(leaf(quotedText, FtlElementTypes.STRING_TEXT));
  }

  @Override
  public FtlType getType() {
    return super.getType() != null ? super.getType() : new FtlPsiType(new PsiClassType("java.lang.String"));
  }

  /** The text between the quotes. */
  public String getValue() {
    String text = getText();
    return text.length() >= 2 ? text.substring(1, text.length() - 1) : "";
  }

  @Override
  public PsiReference[] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }
}
