// Stand-in for the host's ORM entity model: an entity some ORM searcher found for a class, with its framework, name,
// class and attributes.
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer

interface OrmEntity {
  val ormFramework: OrmFramework? get() = null
  val name: String get() = classPsiPointer?.element?.name ?: ""
  val classPsiPointer: SmartPsiElementPointer<PsiClass>? get() = null
  val attributes: List<OrmEntityAttribute> get() = emptyList()
}
