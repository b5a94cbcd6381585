// Stand-in for the host's pointer to a PSI element: gives the element, or null once it is gone.
package com.intellij.xml.util

import com.intellij.psi.PsiElement

fun interface PsiElementPointer {
  fun getPsiElement(): PsiElement?
}
