// Stand-in for the FreeMarker plug-in's type of a bare loop variable used before a loop built-in (item?index).
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlType;

public class FtlLoopVariableType extends FtlType {
  public static final FtlLoopVariableType INSTANCE = new FtlLoopVariableType();

  @Override
  public String getPresentableText() {
    return "loop variable";
  }
}
