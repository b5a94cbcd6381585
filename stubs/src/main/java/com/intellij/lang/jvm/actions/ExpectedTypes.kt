// Stand-in for the host's JVM code-generation requests: the types and names expected for a parameter.
package com.intellij.lang.jvm.actions

import com.intellij.psi.PsiType

interface ExpectedType {
  val theType: PsiType
}

interface ExpectedParameter {
  val expectedTypes: List<ExpectedType>
  val semanticNames: Collection<String>
}
