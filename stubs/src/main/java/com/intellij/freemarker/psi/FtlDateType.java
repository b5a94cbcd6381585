// Stand-in for the FreeMarker plug-in's date type.
package com.intellij.freemarker.psi;

public class FtlDateType extends FtlType {
  public static final FtlDateType INSTANCE = new FtlDateType();

  @Override
  public String getPresentableText() {
    return "date";
  }
}
