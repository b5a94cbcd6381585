/*
 * Wraps a repository method and its owning class in smart pointers, so the model outlives PSI
 * reparses. It serves as a structure-view target whose navigation element is the method.
 */
package com.intellij.javaee.jakarta.data.cdi.logical

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiTarget
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer

class JakartaDataRepositoryMethodLogicalModel(psiClass: PsiClass, psiMember: PsiMethod, val fromParent: Boolean = false) : PsiTarget {
  private val classPointer: SmartPsiElementPointer<PsiClass> = psiClass.createSmartPointer()
  private val pointer: SmartPsiElementPointer<PsiMethod> = psiMember.createSmartPointer()

  /**
   * Validity depends only on the method pointer; the class pointer is not checked.
   */
  override fun isValid(): Boolean = pointer.element?.isValid ?: false

  val psiClass: PsiClass?
    get() = classPointer.element


  override fun getNavigationElement(): PsiMethod {
    // This throws if the method is gone, so check isValid first.
    return pointer.element!!
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as JakartaDataRepositoryMethodLogicalModel

    // Identity rests on the method pointer alone: the class and fromParent are ignored, so models
    // differing only in fromParent are equal.
    return pointer == other.pointer
  }

  override fun hashCode(): Int {
    return pointer.hashCode()
  }
}
