// Stand-in for the host's JVM action request factories.
@file:JvmName("MethodRequestsKt")

package com.intellij.lang.jvm.actions

import com.intellij.psi.PsiType

fun setMethodParametersRequest(parameters: Collection<Map.Entry<String, PsiType>>): ChangeParametersRequest =
  ChangeParametersRequest(parameters.map { it.key to it.value })
