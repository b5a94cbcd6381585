/*
 * Maps Spring Data JDBC entities to database names. Table and column names come from the Table and
 * Column annotations when present, and otherwise from the naming strategy applied to the entity or
 * attribute name.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.liquibase.ns.CamelCaseToUnderscoresNamingStrategy
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil

class SpringDataJdbcOrmMappingProvider: AbstractSpringDataJdbcOrmProvider(), OrmMappingProvider {

    /**
     * A pointer whose element is gone, or a Table annotation without a name, falls through to the
     * derived name.
     */
    override fun getTableName(ormEntity: OrmEntity): String {
        val classPsiPointer = ormEntity.classPsiPointer
        if (classPsiPointer != null) {
            classPsiPointer.getElement()?.let { classPsi ->
                val tableName = StudioAnnotationUtil.getStringAttributeValue(classPsi, "org.springframework.data.relational.core.mapping.Table", "name")
                if (tableName != null) return tableName
            }
        }

        return applyNamingStrategy(ormEntity.name)
    }

    /**
     * Returns the first attribute whose column name equals columnName exactly (case-sensitive), or
     * null if none does.
     */
    override fun findOrmAttributeForColumn(ormEntity: OrmEntity, columnName: String): OrmEntityAttribute? {
        return ormEntity.attributes.firstOrNull {
            val psiMember = it.psiMemberPointer?.element
            // The derived name is used both when the member is gone and when Column carries no
            // value.
            val attrColumnName = psiMember?.let { member ->
                StudioAnnotationUtil.getStringAttributeValue(member, "org.springframework.data.relational.core.mapping.Column", "value") ?: applyNamingStrategy(it.name)
            } ?: applyNamingStrategy(it.name)

            columnName == attrColumnName
        }
    }

    /**
     * A null result from the strategy becomes an empty string, so callers never get null.
     */
    private fun applyNamingStrategy(sourceName: String): String {
        return CamelCaseToUnderscoresNamingStrategy.toTableName(sourceName) ?: ""
    }

}
