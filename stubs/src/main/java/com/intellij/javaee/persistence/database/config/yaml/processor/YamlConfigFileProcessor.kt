// Stand-in for the database plug-in's YAML configuration scan: per document of a YAML file, the registered processors
// (com.intellij.persistence.database.yamlConfigFileProcessor) pick data-source candidates from the top-level
// key-values; the searcher finds the key-values that stand at a dotted prefix, nested or flat.
package com.intellij.javaee.persistence.database.config.yaml.processor

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.persistence.database.ConfigDataSourceCandidate
import com.intellij.persistence.database.ConfigDataSourcePropertyInfo
import com.intellij.persistence.database.ConfigDataSourceProvider
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping

abstract class YamlConfigFileProcessor<T, I : ConfigDataSourcePropertyInfo> {
  abstract val dataSourceProvider: ConfigDataSourceProvider<T, I>
  abstract val supportedDataSourceTypes: List<T>
  abstract fun isApplicable(module: Module?, project: Project?): Boolean
  abstract fun collectDataSourceCandidates(keyValuesByDocument: Map<Int, List<YAMLKeyValue>>, module: Module): List<ConfigDataSourceCandidate<T, I>>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<YamlConfigFileProcessor<*, *>> = ExtensionPointName("com.intellij.persistence.database.yamlConfigFileProcessor")

    /** What the database plug-in does for a YAML file of a module: the candidates of every applicable processor. */
    @JvmStatic
    fun findCandidates(file: YAMLFile, module: Module): List<ConfigDataSourceCandidate<*, *>> {
      val byDocument = file.documents.withIndex().associate { (index, document) ->
        index to ((document.topLevelValue as? YAMLMapping)?.keyValues?.toList() ?: emptyList())
      }
      return EP_NAME.extensionList.filter { it.isApplicable(module, module.project) }.flatMap { it.collectDataSourceCandidates(byDocument, module) }
    }
  }
}

class DatabaseKeysYamlSearcher(private val rootKeyValues: List<YAMLKeyValue>, private val prefixes: Collection<String>) {
  /** The key-values whose dotted path equals one of the prefixes, in document order. */
  fun search(): List<YAMLKeyValue> {
    val found = ArrayList<YAMLKeyValue>()
    fun visit(keyValue: YAMLKeyValue, path: String) {
      val name = if (path.isEmpty()) keyValue.keyText else "$path.${keyValue.keyText}"
      if (name in prefixes) {
        found += keyValue
        return
      }
      if (prefixes.none { it.startsWith("$name.") }) return
      (keyValue.value as? YAMLMapping)?.keyValues?.forEach { visit(it, name) }
    }
    rootKeyValues.forEach { visit(it, "") }
    return found
  }
}
