// Stand-in for the FreeMarker plug-in's template variable: a named declaration with a type.
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiNamedElement;

public interface FtlVariable extends PsiNamedElement {
  FtlType getType();
}
