/*
 * Generates Spring Data MongoDB document classes as PSI files from entity models. createEntity
 * builds a pojo bean model annotated with Document, turns each attribute into a field through
 * createDocAttribute, and writes the model to the target directory. addAttributes appends fields
 * built the same way to an existing class. createDatatypeObjects creates enum classes where needed
 * and writes classes for embedded entity types, writing nested embedded types before the type that
 * holds them. createEntity and createDatatypeObjects throw UnsupportedOperationException when no
 * PojoBeanWriter exists for the language.
 */
package com.intellij.spring.data.mongoDB.orm

import com.intellij.jpa.jpb.model.core.util.DirectoryUtil
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.orm.ep.OrmEntityWriter
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanConfiguration
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanWriter
import com.intellij.jpa.jpb.model.psibuilder.pojobean.annotation
import com.intellij.jpa.jpb.model.psibuilder.pojobean.attribute
import com.intellij.jpa.jpb.model.psibuilder.pojobean.field
import com.intellij.jpa.jpb.model.psibuilder.pojobean.parent
import com.intellij.jpa.jpb.model.psibuilder.pojobean.pojoBean
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

class SpringDataMongoDbOrmEntityWriter : AbstractSpringDataMongoDbOrmProvider(), OrmEntityWriter {
    override fun createDatatypeObjects(
        newAttributeModels: List<EntityAttributeModel>,
        entityModels: List<EntityModel>,
        targetDirectory: PsiDirectory,
        language: SourceLanguage
    ) {
        val pojoBeanWriter = PojoBeanWriter.getInstance(
            targetDirectory.project,
            language.language
        ) as PojoBeanWriter<*>? ?: throw UnsupportedOperationException("Cannot create entity for $language")


        newAttributeModels.forEach {
            OrmUtil.createEnumClassIfNeeded(it, targetDirectory, language)
            if (it.isEmbedded) {
                // An embedded attribute whose type is not an EntityModel is skipped, and
                // return@forEach only moves on to the next attribute.
                val newEntityModel = it.type as? EntityModel ?: return@forEach
                // A type already in entityModels, or already present as a file in targetDirectory,
                // is not generated again. The recursive call passes entityModels + newEntityModel,
                // so a type that embeds itself is not recursed into a second time.
                if (newEntityModel !in entityModels && targetDirectory.findFile("${newEntityModel.className}.${language.ext}") == null) {
                    // Embedded types nested inside this one are written before this class.
                    createDatatypeObjects(
                        newEntityModel.attributes.filterIsInstance<EntityAttributeModel>(),
                        entityModels + newEntityModel, targetDirectory, language
                    )

                    val pojoBean = pojoBean(newEntityModel.packageName, newEntityModel.className) {
                        newEntityModel.attributes.forEach { attr ->
                            field(attr.name, attr.type) {
                                annotation("org.springframework.data.mongodb.core.mapping.Field") {
                                    // When the attribute has a column, it becomes the annotation's
                                    // attribute. Without a column, the annotation is written bare.
                                    attr.column?.let { attribute(it) }
                                }
                            }
                        }
                    }

                    // If targetDirectory already belongs to the model's package, the class goes
                    // there. Otherwise the package directory is found or created under the source
                    // root, falling back to targetDirectory when no root is found.
                    val dir = if (JavaDirectoryService.getInstance().getPackage(targetDirectory)?.qualifiedName == newEntityModel.packageName) {
                        targetDirectory
                    } else {
                        val sourceRoot = HPsiUtil.getSourceRoot(targetDirectory) ?: targetDirectory
                        DirectoryUtil.findOrCreatePackageDirectory(sourceRoot, newEntityModel.packageName)
                    }
                    val file = pojoBeanWriter.writeModelToPsi(PojoBeanConfiguration(), pojoBean, dir)
                    val templateHelper = TemplateHelper.getInstance(
                        targetDirectory.project,
                        language.language
                    )
                    // Qualified names written into the file are shortened only when a
                    // TemplateHelper exists for the language.
                    templateHelper?.shortenReferences(file)
                }
            }
        }
    }

    override fun createEntity(
        entityModel: EntityModel,
        targetDirectory: PsiDirectory,
        language: SourceLanguage
    ): List<PsiFile> {
        val pojoBeanWriter = PojoBeanWriter.getInstance(
            targetDirectory.project, language.language
        ) as PojoBeanWriter<*>? ?: throw UnsupportedOperationException("Cannot create entity for $language")

        val pojoBean = pojoBean(entityModel.packageName, entityModel.className) {
            // The Document annotation carries the entity's table name.
            annotation("org.springframework.data.mongodb.core.mapping.Document") {
                attribute(entityModel.table)
            }
            entityModel.parent?.let { parent(Fqn.ofFullName(it.fqn)) }

            entityModel.attributes.forEach {
                attributes.add(createDocAttribute(it))
            }
        }
        // The class is written directly into targetDirectory, without the package-directory lookup
        // used for embedded types.
        val pojoBeanClass = pojoBeanWriter.writeModelToPsi(PojoBeanConfiguration(), pojoBean, targetDirectory)
        return listOf(pojoBeanClass)
    }

    override fun addAttributes(entity: Entity, entityClass: PsiClass, attributes: List<EntityAttribute>) {
        // The writer is cast to its PsiClass form so that addAttribute can take entityClass as its
        // target.
        val pojoBeanWriter = PojoBeanWriter.getInstance(entityClass)!! as PojoBeanWriter<PsiClass>
        val configuration = PojoBeanConfiguration()

        attributes.forEach {
            pojoBeanWriter.addAttribute(configuration, entityClass, createDocAttribute(it))
        }
    }

    /**
     * When collectionType is set, the field type is that collection parameterized by the attribute
     * type. For example, collectionType java.util.List with type com.x.Item gives List<Item>;
     * otherwise the type is used as is. Id attributes get only Id, so their column is ignored. The
     * owning side of a relation (cardinality set and isOwner) gets Field plus DBRef. Every other
     * attribute, including a non-owning relation, gets Field only.
     */
    private fun createDocAttribute(attributeModel: EntityAttribute) = field(
        attributeModel.name,
        attributeModel.collectionType?.let {
            Fqn(it.className, it.packageName, listOf(Fqn.ofFullName(attributeModel.type.fqn)))
        } ?: Fqn.ofFullName(attributeModel.type.fqn)
    ) {
        when {
            attributeModel.isId -> {
                annotation("org.springframework.data.annotation.Id")
            }

            attributeModel.cardinality != null && attributeModel.isOwner -> {
                annotation("org.springframework.data.mongodb.core.mapping.Field") {
                    attributeModel.column?.let { attribute(it) }
                }
                annotation("org.springframework.data.mongodb.core.mapping.DBRef")
            }

            else -> {
               annotation( "org.springframework.data.mongodb.core.mapping.Field") {
                    attributeModel.column?.let { attribute(it) }
                }
            }
        }
    }
}
