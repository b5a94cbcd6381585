/*
 * Represents one mapped field or getter of a Spring Data JDBC entity, held through a smart
 * pointer. The member's Id annotation is read once at construction. Association cardinality is
 * worked out on demand by looking up the type in the framework's entity search. Equality and
 * hashing use the member pointer only.
 */
package com.intellij.spring.data.jdbc.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.util.AnnotationParser
import com.intellij.jpa.jpb.model.util.module
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmFramework

class SpringDataJdbcOrmEntityAttribute(override val name: String, override val typeFqn: Fqn, psiMember: PsiMember) : OrmEntityAttribute {

    override val ormFramework: OrmFramework = SpringDataJdbcOrmFramework

    override val psiMemberPointer: SmartPsiElementPointer<PsiMember> = SmartPointerManager.createPointer(psiMember)

    /**
     * Evaluated once, so later edits to the annotation are not reflected in this instance.
     */
    override val isId: Boolean = AnnotationParser.getInstance(psiMember)!!.isAnnotated(psiMember, "org.springframework.data.annotation.Id")

    /**
     * Returns null when the member is gone, has no module, or the inner type is not an entity of
     * this framework. Otherwise any generic arguments on typeFqn mean TO_MANY, and none mean
     * TO_ONE.
     */
    override fun getAssociationCardinality(): OrmEntityAttribute.AssociationCardinality? {
        val type = typeFqn.inner
        psiMemberPointer.getElement()?.let { psiMember ->
            val module = psiMember.module ?: return null
            OrmSearcher.getForFramework(ormFramework).findEntityForFqn(type, psiMemberPointer.project, module) ?: return null
            return if (typeFqn.generics.isNotEmpty()) OrmEntityAttribute.AssociationCardinality.TO_MANY
            else OrmEntityAttribute.AssociationCardinality.TO_ONE
        }

        return null
    }

    /**
     * Two attributes are equal when they point at the same member.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SpringDataJdbcOrmEntityAttribute

        if (psiMemberPointer != other.psiMemberPointer) return false

        return true
    }

    override fun hashCode(): Int {
        return psiMemberPointer.hashCode()
    }

    /**
     * Returns false when the member can no longer be resolved.
     */
    fun isEmbedded(): Boolean {
        return psiMemberPointer.element?.hasAnnotation("org.springframework.data.relational.core.mapping.Embedded") ?: false
    }

}
