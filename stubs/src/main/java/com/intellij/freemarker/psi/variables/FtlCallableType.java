// Stand-in for the FreeMarker plug-in's callable type: a macro, or a function or method with a result type.
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.directives.FtlParameterDeclaration;
import com.intellij.psi.impl.PsiElementBase;

import java.util.Arrays;
import java.util.stream.Collectors;

public class FtlCallableType extends FtlType {
  public static final FtlCallableType[] EMPTY_ARRAY = new FtlCallableType[0];

  private final boolean macro;
  private final FtlParameter[] parameters;
  private final FtlType resultType;

  public FtlCallableType(boolean macro, FtlParameter[] parameters, FtlType resultType) {
    this.macro = macro;
    this.parameters = parameters;
    this.resultType = resultType;
  }

  public boolean isMacro() {
    return macro;
  }

  public FtlParameter[] getParameters() {
    return parameters;
  }

  public FtlType getResultType() {
    return resultType;
  }

  /** The catch-all parameter (name...), or null. */
  public FtlParameterDeclaration getVarargParameter() {
    for (FtlParameter parameter : parameters) {
      if (parameter instanceof FtlParameterDeclaration declaration && declaration.isVararg()) return declaration;
    }
    return null;
  }

  @Override
  public String getPresentableText() {
    String params = Arrays.stream(parameters).map(p -> p.getType() == null ? p.getName() : p.getType().getPresentableText())
      .collect(Collectors.joining(", "));
    return macro ? "macro(" + params + ")" : "function(" + params + ")" + (resultType == null ? "" : ": " + resultType.getPresentableText());
  }

  /** A parameter that no template text declares (of a Java method or a built-in). */
  public static class LightParameter extends PsiElementBase implements FtlParameter {
    private final String name;
    private final FtlType type;

    public LightParameter(String name, FtlType type) {
      this.name = name;
      this.type = type;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public FtlType getType() {
      return type;
    }
  }
}
