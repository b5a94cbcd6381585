/*
 * Connects Spring Boot data source detection to YAML config processing. It turns on only when
 * hasSpringBoot accepts the module or project. It then turns the root key-values of each YAML
 * document into data source candidates. Each candidate pairs the first key found under one type's
 * prefixes with that document's index and the type.
 */
package com.intellij.spring.boot.yaml.datasource

import com.intellij.javaee.persistence.database.config.yaml.processor.DatabaseKeysYamlSearcher
import com.intellij.javaee.persistence.database.config.yaml.processor.YamlConfigFileProcessor
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.persistence.database.ConfigDataSourceCandidate
import com.intellij.persistence.database.ConfigDataSourcePropertyInfo
import com.intellij.persistence.database.ConfigDataSourceProvider
import com.intellij.spring.boot.properties.datasource.hasSpringBoot
import com.intellij.spring.boot.properties.datasource.SpringDataSourceConfigType
import com.intellij.spring.boot.properties.datasource.SpringDataSourceProvider
import org.jetbrains.yaml.psi.YAMLKeyValue

class SpringBootYamlConfigFileProcessor : YamlConfigFileProcessor<SpringDataSourceConfigType, ConfigDataSourcePropertyInfo>() {
  override val dataSourceProvider: ConfigDataSourceProvider<SpringDataSourceConfigType, ConfigDataSourcePropertyInfo> = SpringDataSourceProvider()
  /**
   * Every SpringDataSourceConfigType entry is searched in each document, so adding an entry adds a
   * kind of candidate.
   */
  override val supportedDataSourceTypes: List<SpringDataSourceConfigType> = SpringDataSourceConfigType.entries

  override fun isApplicable(module: Module?, project: Project?): Boolean = hasSpringBoot(module, project)

  // For every YAML document, takes the first matching key of each supported data source type as a candidate.
  override fun collectDataSourceCandidates(keyValuesByDocument: Map<Int, List<YAMLKeyValue>>, module: Module): List<ConfigDataSourceCandidate<SpringDataSourceConfigType, ConfigDataSourcePropertyInfo>> =
    keyValuesByDocument.flatMap { (document, rootKeyValues) ->
      supportedDataSourceTypes
        .associateWith { type -> DatabaseKeysYamlSearcher(rootKeyValues, type.prefixes).search() }
        .mapNotNull { (type, keyValues) ->
          val item = keyValues.firstOrNull() ?: return@mapNotNull null
          // The map key is the document index, so a type found in two documents gives two
          // candidates, each with its own index.
          ConfigDataSourceCandidate(ConfigDataSourcePropertyInfo(item, document), type)
        }
    }
}
