// Stand-in for the host's entity-designer models: an entity being created or edited, its attributes and their types.
package com.intellij.jpa.jpb.model.model

import com.intellij.lang.Language

/** A type an attribute can have (a class, an enum, or an entity being created). */
interface AttributeType {
  val fqn: String
}

data class SimpleAttributeType(override val fqn: String) : AttributeType

/** A collection class (e.g. java.util.List) that holds an attribute's values. */
data class CollectionType(val className: String, val packageName: String)

enum class Cardinality(private val many: Boolean) {
  ONE_TO_ONE(false), MANY_TO_ONE(false), ONE_TO_MANY(true), MANY_TO_MANY(true);

  fun isMany(): Boolean = many
}

interface Entity {
  val fqn: String
}

interface EntityAttribute {
  val name: String
  val type: AttributeType
  val collectionType: CollectionType?
  val isId: Boolean
  val column: String?
  val cardinality: Cardinality?
  val mappedBy: String?
  val joinColumns: Map<String, String>?
  val isEmbedded: Boolean
  val isOwner: Boolean
}

/** An attribute as the entity designer describes it. */
data class EntityAttributeModel(
  override val name: String,
  override val type: AttributeType,
  override val collectionType: CollectionType? = null,
  override val isId: Boolean = false,
  override val column: String? = null,
  override val cardinality: Cardinality? = null,
  override val mappedBy: String? = null,
  override val joinColumns: Map<String, String>? = null,
  override val isEmbedded: Boolean = false,
  override val isOwner: Boolean = false,
) : EntityAttribute

/** An entity the designer is about to create; it is also a type other attributes can have. */
data class EntityModel(
  val packageName: String,
  val className: String,
  val table: String? = null,
  val schema: String? = null,
  val parent: Entity? = null,
  val attributes: List<EntityAttribute> = emptyList(),
) : AttributeType, Entity {
  override val fqn: String get() = if (packageName.isEmpty()) className else "$packageName.$className"
}

/** A source language with its file extension. */
data class SourceLanguage(val language: Language, val ext: String)
