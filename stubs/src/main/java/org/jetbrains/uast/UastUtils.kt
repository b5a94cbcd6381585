// Stand-in for the host's UAST helpers, called as plain functions and through the UastUtils object.
@file:JvmName("UastUtilsKt")

package org.jetbrains.uast

import com.intellij.psi.PsiFile

/** The nearest parent (not the element itself, unless strict is false) of the class. */
fun <T : UElement> getParentOfType(element: UElement?, parentClass: Class<out T>, strict: Boolean = true): T? =
  element?.getParentOfType(parentClass, strict)

/** The UAST element of the class at the offset, or of the nearest PSI parent that has one. */
fun <T : UElement> PsiFile.findUElementAt(offset: Int, cls: Class<out T>): T? {
  var psi = findElementAt(offset)
  while (psi != null && psi !is PsiFile) {
    val element = psi.toUElement()
    if (cls.isInstance(element)) return cls.cast(element)
    psi = psi.parent
  }
  return null
}

/** The declaration whose name identifier the PSI element is (its parent's UAST element). */
fun getUParentForIdentifier(identifier: com.intellij.psi.PsiElement): UElement? = identifier.parent.toUElement()

object UastUtils {
  /** The expression's constant value when it is a string. */
  @JvmStatic
  fun evaluateString(expression: UExpression?): String? = expression?.evaluate() as? String

  @JvmStatic
  fun getUParentForIdentifier(identifier: com.intellij.psi.PsiElement): UElement? = org.jetbrains.uast.getUParentForIdentifier(identifier)

  @JvmStatic
  @JvmOverloads
  fun <T : UElement> getParentOfType(element: UElement?, parentClass: Class<out T>, strict: Boolean = true): T? =
    element?.getParentOfType(parentClass, strict)

  @JvmStatic
  fun <T : UElement> getParentOfType(element: UElement?, strict: Boolean, vararg classes: Class<out T>): T? =
    element?.getParentOfType(strict, *classes)
}
