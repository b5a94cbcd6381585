// Stand-in for the host's implicit variable: a variable declared by no source text.
package com.intellij.psi;

public interface ImplicitVariable extends PsiNamedElement {
}
