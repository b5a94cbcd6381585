/*
 * Wraps a repository method and its repository class as a navigable target, holding both through
 * smart pointers rather than direct PSI references. The presentation provider reads fromParent to
 * decide whether to append the declaring class name.
 */
package com.intellij.spring.data.logical

import com.intellij.ide.presentation.Presentation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiTarget
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer

@Presentation(provider = SpringRepositoryMethodPresentationProvider::class)
class SpringRepositoryMethodLogicalModel(
    psiClass: PsiClass,
    psiMember: PsiMethod,
    val fromParent: Boolean = false
) : PsiTarget {
    private val classPointer: SmartPsiElementPointer<PsiClass> = psiClass.createSmartPointer()
    private val pointer: SmartPsiElementPointer<PsiMethod> = psiMember.createSmartPointer()

    override fun isValid(): Boolean {
        return pointer.element?.isValid ?: false
    }

    override fun getNavigationElement(): PsiMethod {
        // Throws if the method pointer no longer resolves; isValid checks the same pointer.
        return pointer.element!!
    }

    fun getPsiClass(): PsiClass? {
        return classPointer.element
    }

    /**
     * Equality and hash use only the method pointer. Two models of the same method are therefore
     * equal even when their class pointer or fromParent differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SpringRepositoryMethodLogicalModel
        return pointer == other.pointer
    }

    override fun hashCode(): Int {
        return pointer.hashCode()
    }
}
