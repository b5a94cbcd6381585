// Stand-in for the host's UAST element helpers.
package org.jetbrains.uast

import com.intellij.psi.PsiElement

/** The source PSI of the element, or null. */
val UElement?.sourcePsiElement: PsiElement? get() = this?.sourcePsi
