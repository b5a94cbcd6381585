// Stand-in for the FreeMarker plug-in's token type.
package com.intellij.freemarker.psi;

import com.intellij.psi.tree.IElementType;

public class FtlTokenType extends IElementType {
  public FtlTokenType(String debugName) {
    super(debugName, FtlLanguage.INSTANCE);
  }
}
