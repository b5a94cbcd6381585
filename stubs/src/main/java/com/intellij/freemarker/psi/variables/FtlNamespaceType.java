// Stand-in for the FreeMarker plug-in's namespace type (what #import gives).
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;

public class FtlNamespaceType extends FtlType {
  public static final FtlNamespaceType INSTANCE = new FtlNamespaceType();

  @Override
  public String getPresentableText() {
    return "namespace";
  }
}
