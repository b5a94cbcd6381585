// Stand-in for the host's JAM look-up on a method or the methods it overrides, in both forms the callers use: by meta
// (method first) and by semantic key (key first), as JamService.getJamElement offers them.
@file:JvmName("JamMethodOrSupers")

package com.intellij.jam.model.util

import com.intellij.jam.JamElement
import com.intellij.jam.JamService
import com.intellij.jam.reflect.JamMemberMeta
import com.intellij.psi.PsiMethod
import com.intellij.semantic.SemKey

private fun methodAndSupers(method: PsiMethod): List<PsiMethod> =
  listOf(method) + method.containingClass?.allMethods.orEmpty().filter {
    it !== method && it.name == method.name && it.parameterList.parametersCount == method.parameterList.parametersCount
  }

fun <T : JamElement> JamService.getJamElementForMethodOrSupers(method: PsiMethod, meta: JamMemberMeta<PsiMethod, T>): T? =
  methodAndSupers(method).firstNotNullOfOrNull { getJamElement<T>(it, meta) }

fun <T : JamElement> JamService.getJamElementForMethodOrSupers(key: SemKey<T>, method: PsiMethod): T? =
  methodAndSupers(method).firstNotNullOfOrNull { getJamElement(key, it) }
