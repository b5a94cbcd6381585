// Stand-in for the FreeMarker plug-in's parameter of a macro or function definition: "name", "name=default" or the
// catch-all "name..."; untyped unless the test gives a type.
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCompositeElement;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlParameter;

public class FtlParameterDeclaration extends FtlCompositeElement implements FtlParameter {
  private FtlType type;

  public FtlParameterDeclaration(String text) {
    super(leaf(text, FtlElementTypes.IDENTIFIER));
  }

  public FtlParameterDeclaration withType(FtlType type) {
    this.type = type;
    return this;
  }

  public boolean isVararg() {
    return getText().endsWith("...");
  }

  @Override
  public String getName() {
    String name = getText();
    if (isVararg()) name = name.substring(0, name.length() - 3);
    int eq = name.indexOf('=');
    return (eq < 0 ? name : name.substring(0, eq)).trim();
  }

  @Override
  public FtlType getType() {
    return type;
  }
}
