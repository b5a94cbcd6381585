// Stand-in for the Spring Boot plug-in's data-source configuration model: the kinds of data source a Boot config file
// declares (by key prefix) and the provider that reads a candidate's properties.
package com.intellij.spring.boot.properties.datasource

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.persistence.database.ConfigDataSourceCandidate
import com.intellij.persistence.database.ConfigDataSourcePropertyInfo
import com.intellij.persistence.database.ConfigDataSourceProvider
import com.intellij.spring.boot.library.SpringBootLibraryUtil
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping

enum class SpringDataSourceConfigType(vararg prefixes: String) {
  JDBC("spring.datasource"), R2DBC("spring.r2dbc"), MONGODB("spring.data.mongodb", "spring.mongodb"), REDIS("spring.data.redis", "spring.redis");

  val prefixes: List<String> = prefixes.toList()
}

class SpringDataSourceProvider : ConfigDataSourceProvider<SpringDataSourceConfigType, ConfigDataSourcePropertyInfo> {
  override fun getProperties(candidate: ConfigDataSourceCandidate<SpringDataSourceConfigType, ConfigDataSourcePropertyInfo>): Map<String, String> {
    val keyValue = candidate.info.element as? YAMLKeyValue ?: return emptyMap()
    return (keyValue.value as? YAMLMapping)?.keyValues?.associate { it.keyText to it.valueText } ?: emptyMap()
  }
}

/** Whether the module (or, without one, the project) uses Spring Boot. */
fun hasSpringBoot(module: Module?, project: Project?): Boolean = when {
  module != null -> SpringBootLibraryUtil.hasSpringBootLibrary(module)
  project != null -> SpringBootLibraryUtil.hasSpringBootLibrary(project)
  else -> false
}
