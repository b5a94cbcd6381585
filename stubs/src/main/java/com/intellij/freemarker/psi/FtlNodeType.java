// Stand-in for the FreeMarker plug-in's node type.
package com.intellij.freemarker.psi;

public class FtlNodeType extends FtlType {
  public static final FtlNodeType INSTANCE = new FtlNodeType();

  @Override
  public String getPresentableText() {
    return "node";
  }
}
