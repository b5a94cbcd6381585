// Stand-in for the Spring Boot plug-in's index of each .properties file's spring.config.import values (computed from
// the file when asked).
package com.intellij.spring.boot.application.properties

import com.intellij.lang.properties.psi.PropertiesFile
import com.intellij.util.indexing.ID

/** One spring.config.import value of a file: the text and the document it is in. */
data class PropertiesImportKey(val filePointerText: String, val documentId: Int)

@JvmField
val PROPERTY_IMPORTS_INDEX_KEY: ID<PropertiesImportKey, Void?> = ID.create("spring.boot.properties.imports") { file ->
  val properties = file as? PropertiesFile ?: return@create emptyMap()
  SpringBootApplicationPropertiesUtil.getDocuments(properties, null).withIndex().flatMap { (documentId, document) ->
    document.filter { it.key == "spring.config.import" }.flatMap { it.value.orEmpty().split(',') }.map { it.trim() }.filter { it.isNotEmpty() }
      .map { PropertiesImportKey(it, documentId) }
  }.associateWith { null }
}
