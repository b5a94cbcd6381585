// Stand-in for the FreeMarker plug-in's markup output type.
package com.intellij.freemarker.psi;

public class FtlMarkupOutputType extends FtlType {
  public static final FtlMarkupOutputType INSTANCE = new FtlMarkupOutputType();

  @Override
  public String getPresentableText() {
    return "markup output";
  }
}
