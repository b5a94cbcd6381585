/*
 * Models a Spring Data JDBC entity from a PSI class, which is held through a smart pointer.
 * Attributes are rebuilt on every read from the class's fields and "get" methods. Static,
 * transient and Transient-annotated members are dropped, and an unannotated getter never overrides
 * a field of the same name. Equality and hashing use the class pointer only.
 */
package com.intellij.spring.data.jdbc.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.util.getType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiModifier
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmFramework
import java.util.Locale

class SpringDataJdbcOrmEntity(psiClass: PsiClass): OrmEntity {

    override val ormFramework: OrmFramework = SpringDataJdbcOrmFramework

    /**
     * A class without a name gives an empty entity name.
     */
    override val name: String = psiClass.name ?: ""

    override val classPsiPointer: SmartPsiElementPointer<PsiClass> = SmartPointerManager.createPointer(psiClass)

    /**
     * Yields an empty list when the class can no longer be resolved.
     */
    override val attributes: List<OrmEntityAttribute>
        get() {
            val currentPsiClass = classPsiPointer.element ?: return emptyList()
            // Keyed by attribute name, so a later entry replaces an earlier one but keeps its
            // place in the insertion order.
            val result = mutableMapOf<String, OrmEntityAttribute>()
            // Names of excluded fields, kept so that getters for the same names are excluded as
            // well.
            val transientField = mutableSetOf<String>()

            // allFields includes inherited fields.
            for (field in currentPsiClass.allFields) {
                if (field.hasModifierProperty(PsiModifier.STATIC) || field.hasModifierProperty(PsiModifier.TRANSIENT) ||
                    field.hasAnnotation("org.springframework.data.annotation.Transient")) {
                    transientField.add(field.name)
                    continue
                }
                result[field.name] = SpringDataJdbcOrmEntityAttribute(field.name, Fqn.ofType(field.getType(), field, currentPsiClass), field)
            }

            for (method in currentPsiClass.allMethods) {
                var attributeName: String? = null
                val methodName = method.name
                // Skipped so that Object.getClass is not read as a "class" attribute.
                if (methodName == "getClass") continue

                // The name needs at least one character after "get": getFirstName gives firstName,
                // while a method named just "get" gives no attribute.
                if (methodName.startsWith("get") && methodName.length >= 4) {
                    attributeName = methodName.substring(3).let { it[0].lowercase(Locale.getDefault()) + it.substring(1) }
                }
                if (attributeName == null) continue

                // Getters with no resolvable type are ignored.
                method.getType()?.let {
                    if (transientField.contains(attributeName) || method.hasAnnotation("org.springframework.data.annotation.Transient")) {
                        // This also removes a field entry of the same name.
                        result.remove(attributeName)
                        return@let
                    }
                    // An annotated getter replaces the field's entry, and a getter with no
                    // matching field adds a new attribute.
                    if (result[attributeName] != null && method.annotations.isEmpty()) return@let
                    result[attributeName] = SpringDataJdbcOrmEntityAttribute(attributeName, Fqn.ofType(it, method, currentPsiClass), method)
                }
            }

            return result.values.toList()
        }

    /**
     * Two entities are equal when they point at the same class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SpringDataJdbcOrmEntity

        if (classPsiPointer != other.classPsiPointer) return false

        return true
    }

    override fun hashCode(): Int {
        return classPsiPointer.hashCode()
    }

}
