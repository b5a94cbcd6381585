// Stand-in for the Spring Boot plug-in's configuration metadata: the keys that the
// META-INF/spring-configuration-metadata.json files on a module's class path declare (name, type, default value),
// keys made up for a name, and the relaxed-name binder.
package com.intellij.spring.boot.application.metadata

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.microservices.jvm.config.MetaConfigKey
import com.intellij.microservices.jvm.config.MetaConfigKeyManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope
import java.io.File
import java.util.zip.ZipFile

class SpringBootApplicationMetaConfigKeyManager private constructor() : MetaConfigKeyManager() {
  private class Key(
    override val name: String,
    override val accessType: MetaConfigKey.AccessType,
    override val effectiveValueElementType: PsiType?,
    override val defaultValue: String?,
  ) : MetaConfigKey {
    override fun toString(): String = name
  }

  private val binder = RelaxedNameBinder()

  fun createFakeConfigKey(project: Project, name: String, accessType: MetaConfigKey.AccessType): MetaConfigKey = Key(name, accessType, null, null)

  fun getConfigKeyNameBinder(module: Module?): ConfigKeyNameBinder = binder

  /** The key the module's metadata declares under that name, or null. */
  fun findApplicationMetaConfigKey(module: Module, name: String): MetaConfigKey? {
    for (root in ModuleRootManager.getInstance(module).orderEntries().pathsList.pathList) {
      for (json in metadataFiles(File(root))) {
        val property = ObjectMapper().readTree(json)["properties"]?.firstOrNull { it["name"]?.asText() == name } ?: continue
        val type = property["type"]?.asText()
        val default = property["defaultValue"]?.let { if (it.isArray) it.joinToString(",") { v -> v.asText() } else it.asText() }
        return Key(name, accessType(type), valueType(module, type), default)
      }
    }
    return null
  }

  private fun metadataFiles(root: File): List<String> {
    val names = listOf("META-INF/spring-configuration-metadata.json", "META-INF/additional-spring-configuration-metadata.json")
    return when {
      root.isDirectory -> names.map { File(root, it) }.filter { it.isFile }.map { it.readText() }
      root.isFile && root.name.endsWith(".jar") -> ZipFile(root).use { zip ->
        names.mapNotNull { zip.getEntry(it) }.map { zip.getInputStream(it).use { s -> s.readBytes().decodeToString() } }
      }
      else -> emptyList()
    }
  }

  private fun accessType(type: String?): MetaConfigKey.AccessType = when {
    type == null -> MetaConfigKey.AccessType.NORMAL
    type.startsWith("java.util.Map<") -> MetaConfigKey.AccessType.MAP
    type.startsWith("java.util.List<") || type.startsWith("java.util.Set<") || type.endsWith("[]") -> MetaConfigKey.AccessType.INDEXED
    else -> MetaConfigKey.AccessType.NORMAL
  }

  private fun valueType(module: Module, type: String?): PsiType? {
    val element = type?.substringAfterLast('<')?.removeSuffix(">")?.removeSuffix("[]") ?: return null
    return JavaPsiFacade.getInstance(module.project).findClass(element, GlobalSearchScope.allScope(module.project))?.let(::PsiClassType)
  }

  companion object {
    private val INSTANCE = SpringBootApplicationMetaConfigKeyManager()

    @JvmStatic
    fun getInstance(): SpringBootApplicationMetaConfigKeyManager = INSTANCE
  }
}
