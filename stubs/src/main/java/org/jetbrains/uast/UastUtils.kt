// Stand-in for the host's UAST helpers called as plain functions.
@file:JvmName("UastUtils")

package org.jetbrains.uast

/** The nearest parent (not the element itself, unless strict is false) of the class. */
@JvmOverloads
fun <T : UElement> getParentOfType(element: UElement?, parentClass: Class<out T>, strict: Boolean = true): T? =
  element?.getParentOfType(parentClass, strict)
