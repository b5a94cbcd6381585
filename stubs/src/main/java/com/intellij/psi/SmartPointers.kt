// Stand-in for the host's smart pointer helpers: a pointer to the element itself; equal pointers point at the same element.
@file:JvmName("SmartPointersKt")

package com.intellij.psi

fun <E : PsiElement> E.createSmartPointer(): SmartPsiElementPointer<E> = HardElementPointer(this)

object SmartPointerManager {
  @JvmStatic
  fun <E : PsiElement> createPointer(element: E): SmartPsiElementPointer<E> = element.createSmartPointer()
}

private class HardElementPointer<E : PsiElement>(private val target: E) : SmartPsiElementPointer<E> {
  override fun getElement(): E? = if (target.isValid) target else null

  override fun equals(other: Any?): Boolean = other is HardElementPointer<*> && other.target === target

  override fun hashCode(): Int = System.identityHashCode(target)
}
