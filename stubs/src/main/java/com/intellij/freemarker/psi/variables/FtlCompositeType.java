// Stand-in for the FreeMarker plug-in's composite type: a value that may be of any of several types.
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.Arrays;
import java.util.stream.Collectors;

public class FtlCompositeType extends FtlType {
  private final FtlType[] types;

  public FtlCompositeType(FtlType[] types) {
    this.types = types;
  }

  public FtlType[] getTypes() {
    return types;
  }

  @Override
  public String getPresentableText() {
    return Arrays.stream(types).map(FtlType::getPresentableText).collect(Collectors.joining(" | "));
  }

  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, PsiElement place, ResolveState state) {
    for (FtlType type : types) if (!type.processDeclarations(processor, place, state)) return false;
    return true;
  }

  /** The first component of that kind. */
  @Override
  public <T extends FtlType> T asInstanceOf(Class<T> aClass) {
    if (aClass.isInstance(this)) return aClass.cast(this);
    for (FtlType type : types) {
      T t = type.asInstanceOf(aClass);
      if (t != null) return t;
    }
    return null;
  }
}
