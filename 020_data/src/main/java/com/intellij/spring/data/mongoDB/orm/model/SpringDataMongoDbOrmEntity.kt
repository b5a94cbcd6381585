package com.intellij.spring.data.mongoDB.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiModifier
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.spring.data.mongoDB.orm.SpringDataMongoDbOrmFramework

/** A MongoDB document class; its attributes are the persisted fields (not static, transient or @Transient). */
class SpringDataMongoDbOrmEntity(psiClass: PsiClass) : OrmEntity {
  override val ormFramework: OrmFramework = SpringDataMongoDbOrmFramework
  override val name: String = psiClass.name ?: ""
  override val classPsiPointer: SmartPsiElementPointer<PsiClass> = SmartPointerManager.createPointer(psiClass)

  override val attributes: List<OrmEntityAttribute>
    get() {
      val psiClass = classPsiPointer.element ?: return emptyList()
      return psiClass.allFields
        .filterNot { it.hasModifierProperty(PsiModifier.STATIC) || it.hasModifierProperty(PsiModifier.TRANSIENT) ||
                     it.hasAnnotation("org.springframework.data.annotation.Transient") }
        .map { SpringDataMongoDbOrmEntityAttribute(it, Fqn.ofType(it.type, it, psiClass)) }
    }

  override fun equals(other: Any?): Boolean = other is SpringDataMongoDbOrmEntity && other.classPsiPointer == classPsiPointer

  override fun hashCode(): Int = classPsiPointer.hashCode()
}

/** A persisted field of a document; @Id marks the identifier. */
class SpringDataMongoDbOrmEntityAttribute(field: PsiField, override val typeFqn: Fqn) : OrmEntityAttribute {
  override val name: String = field.name
  override val ormFramework: OrmFramework = SpringDataMongoDbOrmFramework
  override val psiMemberPointer: SmartPsiElementPointer<PsiMember> = SmartPointerManager.createPointer(field)
  override val isId: Boolean = field.hasAnnotation("org.springframework.data.annotation.Id")

  /** A @DBRef field refers to other documents: many when the type has type arguments, else one. */
  override fun getAssociationCardinality(): OrmEntityAttribute.AssociationCardinality? {
    val member = psiMemberPointer.element ?: return null
    if (!member.hasAnnotation("org.springframework.data.mongodb.core.mapping.DBRef")) return null
    return if (typeFqn.generics.isNotEmpty()) OrmEntityAttribute.AssociationCardinality.TO_MANY else OrmEntityAttribute.AssociationCardinality.TO_ONE
  }

  override fun equals(other: Any?): Boolean = other is SpringDataMongoDbOrmEntityAttribute && other.psiMemberPointer == psiMemberPointer

  override fun hashCode(): Int = psiMemberPointer.hashCode()
}
