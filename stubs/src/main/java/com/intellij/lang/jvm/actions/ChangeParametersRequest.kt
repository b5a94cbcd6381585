// Stand-in for the host's JVM action request: the parameter list a method should get (name to type).
package com.intellij.lang.jvm.actions

import com.intellij.psi.PsiType

class ChangeParametersRequest(val expectedParameters: List<Pair<String, PsiType>>)
