// Stand-in for the FreeMarker plug-in's built-in call x?name: a qualifier expression, "?" and the name (an IDENTIFIER
// leaf). What the built-in does comes from the built-ins table (FtlBuiltIns).
package com.intellij.freemarker.psi;

import com.intellij.freemarker.FtlBuiltInDescriptor;
import com.intellij.freemarker.FtlBuiltIns;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.psi.PsiElement;

import java.util.List;

public class FtlBuiltIn extends FtlExpressionElement implements FtlReferenceQualifier {
  public FtlBuiltIn(PsiElement... children) {
    super(children);
  }

  public FtlExpression getQualifier() {
    return getFirstChild() instanceof FtlExpression ? (FtlExpression)getFirstChild() : null;
  }

  public String getBuiltInName() {
    PsiElement name = childOfType(FtlElementTypes.IDENTIFIER);
    return name == null ? null : name.getText();
  }

  public FtlType getQualifierType() {
    FtlExpression qualifier = getQualifier();
    return qualifier == null ? null : qualifier.getType();
  }

  /** The built-in of this name, or null when there is none. */
  public FtlBuiltInDescriptor getBuiltInDescriptor() {
    String name = getBuiltInName();
    if (name == null) return null;
    List<FtlBuiltInDescriptor> all = FtlBuiltIns.getBuiltIns(null, name);
    return all.isEmpty() ? null : all.get(0);
  }

  /** The result type, or null when the built-in does not apply to the qualifier's type. */
  @Override
  public FtlType getType() {
    if (super.getType() != null) return super.getType();
    String name = getBuiltInName();
    if (name == null) return null;
    List<FtlBuiltInDescriptor> applicable = FtlBuiltIns.getBuiltIns(getQualifierType(), name);
    return applicable.isEmpty() ? null : applicable.get(0).getResultType();
  }

  public boolean isEval() {
    return "eval".equals(getBuiltInName());
  }

  public FtlCallableType[] getCallableCandidates() {
    FtlBuiltInDescriptor descriptor = getBuiltInDescriptor();
    return descriptor == null ? FtlCallableType.EMPTY_ARRAY : descriptor.getCallableCandidates();
  }

  public boolean isCallableOnly() {
    FtlBuiltInDescriptor descriptor = getBuiltInDescriptor();
    return descriptor != null && descriptor.isCallableOnly();
  }
}
