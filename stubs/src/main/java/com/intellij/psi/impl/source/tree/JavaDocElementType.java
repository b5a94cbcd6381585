// Stand-in for the host's Javadoc element types.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.tree.IElementType;

public interface JavaDocElementType {
  IElementType DOC_COMMENT = new IElementType("DOC_COMMENT", JavaLanguage.INSTANCE);
}
