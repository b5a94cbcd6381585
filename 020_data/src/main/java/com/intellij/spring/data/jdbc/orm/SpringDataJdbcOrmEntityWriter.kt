/*
 * Generates Spring Data JDBC entity source. New entities are built as a pojo-bean model annotated
 * with @Table and written into a directory, while new attributes are appended to an existing
 * class. Both paths share one attribute builder, which picks mapping annotations from each
 * attribute's id, relation, embedding and column settings.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.orm.ep.OrmEntityWriter
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanAttributeModel
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanConfiguration
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanWriter
import com.intellij.jpa.jpb.model.psibuilder.pojobean.annotation
import com.intellij.jpa.jpb.model.psibuilder.pojobean.attribute
import com.intellij.jpa.jpb.model.psibuilder.pojobean.field
import com.intellij.jpa.jpb.model.psibuilder.pojobean.parent
import com.intellij.jpa.jpb.model.psibuilder.pojobean.pojoBean
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

class SpringDataJdbcOrmEntityWriter: AbstractSpringDataJdbcOrmProvider(), OrmEntityWriter {

  /**
   * Only enum creation happens here: entityModels is not read, and OrmUtil decides for each
   * attribute whether an enum class is needed.
   */
  override fun createDatatypeObjects(newAttributeModels: List<EntityAttributeModel>, entityModels: List<EntityModel>,
                                     targetDirectory: PsiDirectory, language: SourceLanguage) {
    for (attribute in newAttributeModels) {
      OrmUtil.createEnumClassIfNeeded(attribute, targetDirectory, language);
    }
  }


  override fun createEntity(entityModel: EntityModel, targetDirectory: PsiDirectory, language: SourceLanguage): List<PsiFile> {
    val project = targetDirectory.project
    // Throws UnsupportedOperationException before anything is written when no writer exists for
    // the language.
    val pojoBeanWriter: PojoBeanWriter<*> = PojoBeanWriter.getInstance(project, language.language) ?: throw UnsupportedOperationException("Cannot create entity for $language")

    @Suppress("DuplicatedCode", "CanBePrimaryConstructorProperty") val pojoBeanModel = pojoBean(entityModel.packageName, entityModel.className) {
      annotation("org.springframework.data.relational.core.mapping.Table") {
        attribute("name", entityModel.table)
        // The schema attribute is emitted only when set, while name is passed unconditionally.
        if (entityModel.schema != null) {
          attribute("schema", entityModel.schema)
        }
      }

      entityModel.parent?.let {
        parent(Fqn.ofFullName(it.fqn))
      }

      entityModel.attributes.forEach { attributeModel ->
        val docAttribute = createDocAttribute(attributeModel)
        attributes += docAttribute
      }
    }

    val pojoBeanClass = pojoBeanWriter.writeModelToPsi(PojoBeanConfiguration(), pojoBeanModel, targetDirectory)
    // The written file is returned as the single created file.
    return listOf(pojoBeanClass)
  }

  override fun addAttributes(entity: Entity, entityClass: PsiClass, attributes: List<EntityAttribute>) {
    // The !! throws if no writer is found, and one configuration is shared by all added
    // attributes.
    val pojoBeanWriter = PojoBeanWriter.getInstance(entityClass)!! as PojoBeanWriter<PsiClass>
    val configuration = PojoBeanConfiguration()
    attributes.forEach {
      val model = createDocAttribute(it)
      pojoBeanWriter.addAttribute(configuration, entityClass, model)
    }
  }

  private fun createDocAttribute(attributeModel: EntityAttribute): PojoBeanAttributeModel {
    // Collection attributes become a parameterised type: a collection List in java.util with
    // element type demo.Item yields java.util.List<demo.Item>; otherwise the plain type is used.
    val typeFqn = if (attributeModel.collectionType != null) {
      Fqn(attributeModel.collectionType!!.className, attributeModel.collectionType!!.packageName, listOf(Fqn.ofFullName(attributeModel.type.fqn)))
    } else {
      Fqn.ofFullName(attributeModel.type.fqn)
    }

    return field(attributeModel.name, typeFqn) {
      // The branches are exclusive in this order: id, relation, embedded, plain; an id that also
      // has a cardinality gets only the id annotations.
      if (attributeModel.isId) {
        annotation("org.springframework.data.annotation.Id")

        // For example, field id with column ID gets @Column("ID"), while a null column or one
        // equal to the field name adds nothing.
        attributeModel.column?.let { it.takeIf { c -> c != attributeModel.name } }?.let {
          annotation("org.springframework.data.relational.core.mapping.Column") {
            attribute(it)
          }
        }
      } else if (attributeModel.cardinality != null) {
        // A relation with a non-empty mappedBy gets only @Transient.
        if (!attributeModel.mappedBy.isNullOrEmpty()) {
          annotation("org.springframework.data.annotation.Transient")
        } else if (attributeModel.cardinality!!.isMany()) {
          annotation("org.springframework.data.relational.core.mapping.MappedCollection") {
            // The join-column map keys, not its values, are written as idColumn.
            attributeModel.joinColumns?.let { m ->
              m.entries.forEach { me ->
                attribute("idColumn", me.key)
              }
            }
          }
        } else if (!attributeModel.column.isNullOrEmpty()) {
          // A to-one relation gets @Column only when a non-empty column is given and is otherwise
          // left unannotated.
          annotation("org.springframework.data.relational.core.mapping.Column") {
            attribute(attributeModel.column!!)
          }
        }
      } else if (attributeModel.isEmbedded) {
        annotation("org.springframework.data.relational.core.mapping.Embedded")
      } else {
        // Plain attributes always get @Column, which carries a value only when a column is set.
        annotation("org.springframework.data.relational.core.mapping.Column") {
          attributeModel.column?.let {c ->
            attribute(c)
          }
        }
      }
    }
  }
}
