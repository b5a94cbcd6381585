// Stand-in for the host's UAST parent look-ups of several classes, and the containing class of an element.
@file:JvmName("UastParentsKt")

package org.jetbrains.uast

import com.intellij.psi.PsiElement

/** The nearest UAST element of one of the classes for this PSI element (itself too, unless strict) or its parents. */
@Suppress("UNCHECKED_CAST")
fun <T : UElement> PsiElement?.getUastParentOfTypes(classes: Array<Class<out T>>, strict: Boolean = false): T? {
  var psi = this
  while (psi != null) {
    val element = psi.toUElement()
    if (element != null) return element.getParentOfType(strict, *classes)
    psi = psi.parent
  }
  return null
}

/** The nearest parent (or the element itself, unless strict) that is of one of the classes. */
@Suppress("UNCHECKED_CAST")
fun <T : UElement> UElement.getParentOfType(strict: Boolean, vararg classes: Class<out T>): T? {
  var element: UElement? = if (strict) uastParent else this
  while (element != null) {
    if (classes.any { it.isInstance(element) }) return element as T
    element = element.uastParent
  }
  return null
}

fun UElement.getContainingUClass(): UClass? = getParentOfType(true, UClass::class.java)
