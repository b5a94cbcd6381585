// Stand-in for the AI assistant's item context: what is told to the model about one item (type, name, element and
// named values); values that are null are left out.
package com.intellij.ml.llm.domains.context

import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

class DomainItemContext private constructor(
  val typeId: String, val name: String, val pointer: SmartPsiElementPointer<out PsiElement>?, val values: Map<String, Any>,
) {
  fun with(key: String, value: Any?): DomainItemContext =
    if (value == null) this else DomainItemContext(typeId, name, pointer, values + (key to value))

  companion object {
    @JvmField
    val EMPTY = DomainItemContext("", "", null, emptyMap())

    @JvmStatic
    fun create(typeId: String, name: String, pointer: SmartPsiElementPointer<out PsiElement>?): DomainItemContext =
      DomainItemContext(typeId, name, pointer, emptyMap())
  }
}
