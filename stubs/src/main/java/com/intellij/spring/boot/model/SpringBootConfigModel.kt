// Stand-in for the Spring Boot plug-in's configuration-file model: the search parameters for a key's values,
// contributors per config file type (com.intellij.spring.boot.modelConfigFileContributor), import statements, the
// documents of a .properties file, and the search over a module's application*.properties/yml files.
package com.intellij.spring.boot.model

import com.intellij.microservices.jvm.config.MetaConfigKey
import com.intellij.microservices.jvm.config.properties.MicroservicePropertiesDocument
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.lang.properties.psi.PropertiesFile
import com.intellij.spring.boot.application.metadata.SpringBootApplicationMetaConfigKeyManager
import com.intellij.spring.boot.application.properties.SpringBootApplicationPropertiesUtil
import com.intellij.util.Processor

class ConfigurationValueSearchParams @JvmOverloads constructor(
  val module: Module,
  val configKey: MetaConfigKey,
  val checkRelaxedNames: Boolean = true,
  val activeProfiles: Set<String>? = null,
  val isProcessAllProfiles: Boolean = false,
  val keyIndex: String? = null,
  val keyProperty: String? = null,
) {
  val processedFiles: MutableSet<VirtualFile> = HashSet()
}

class SpringBootConfigImportStatement(val filePointerText: String, val documentId: Int)

abstract class SpringBootModelConfigFileContributor(val fileType: FileType) {
  abstract fun getImportStatements(project: Project, configFile: VirtualFile): List<SpringBootConfigImportStatement>
  abstract fun findConfigurationValues(configFile: PsiFile, params: ConfigurationValueSearchParams): List<ConfigurationValueResult>
  abstract fun getDocumentAnchors(configFile: PsiFile, module: Module?): List<@JvmWildcard PsiElement>

  /**
   * Adds the values found in the files that the document's spring.config.import statements name ("optional:",
   * "classpath:" and "file:" prefixes dropped, matched by path end), each file once.
   */
  protected fun processImports(params: ConfigurationValueSearchParams, configFile: VirtualFile, results: MutableList<ConfigurationValueResult>, documentId: Int) {
    val project = params.module.project
    for (statement in getImportStatements(project, configFile).filter { it.documentId == documentId }) {
      val path = statement.filePointerText.removePrefix("optional:").removePrefix("classpath:").removePrefix("file:").removePrefix("./").removePrefix("/")
      val imported = PsiManager.getInstance(project).files.firstOrNull { it.virtualFile?.path?.endsWith("/$path") == true } ?: continue
      if (imported.virtualFile in params.processedFiles) continue
      val contributor = getContributor(imported.virtualFile) ?: continue
      results += contributor.findConfigurationValues(imported, params)
    }
  }

  /** Whether a file or document for [profile] (null: for every profile) counts under the active profiles. */
  protected fun isProfileRelevant(params: ConfigurationValueSearchParams, profile: String?): Boolean {
    if (profile.isNullOrEmpty() || params.isProcessAllProfiles) return true
    val active = params.activeProfiles
    return if (active.isNullOrEmpty()) profile == "default" else profile in active
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<SpringBootModelConfigFileContributor> = ExtensionPointName("com.intellij.spring.boot.modelConfigFileContributor")

    /** The contributor for the file's type. */
    @JvmStatic
    fun getContributor(file: VirtualFile): SpringBootModelConfigFileContributor? {
      val type = FileTypeManager.getInstance().getFileTypeByFileName(file.name)
      return EP_NAME.extensionList.firstOrNull { it.fileType.name == type.name || it.fileType.defaultExtension == file.extension }
    }
  }
}

class SpringBootPropertiesFileUtil private constructor() {
  fun getDocuments(file: PsiFile): List<MicroservicePropertiesDocument> = getDocuments(file, null)

  fun getDocuments(file: PsiFile, module: Module?): List<MicroservicePropertiesDocument> =
    (file as? PropertiesFile)?.let { SpringBootApplicationPropertiesUtil.getDocuments(it, module).map(::MicroservicePropertiesDocument) } ?: emptyList()

  companion object {
    private val INSTANCE = SpringBootPropertiesFileUtil()

    @JvmStatic
    fun getInstance(): SpringBootPropertiesFileUtil = INSTANCE
  }
}

/** A search of one key's values in a module's config files (application*.properties, application*.yml). */
class SpringBootConfigValueSearcher private constructor(private val module: Module, private val key: String, private val allProfiles: Boolean) {
  fun process(processor: Processor<ConfigurationValueResult>): Boolean {
    val configKey = SpringBootApplicationMetaConfigKeyManager.getInstance().findApplicationMetaConfigKey(module, key)
                    ?: SpringBootApplicationMetaConfigKeyManager.getInstance().createFakeConfigKey(module.project, key, MetaConfigKey.AccessType.NORMAL)
    val params = ConfigurationValueSearchParams(module, configKey, isProcessAllProfiles = allProfiles)
    for (file in configFiles(module)) {
      val contributor = SpringBootModelConfigFileContributor.getContributor(file.virtualFile) ?: continue
      for (result in contributor.findConfigurationValues(file, params)) {
        if (!processor.process(result)) return false
      }
    }
    return true
  }

  companion object {
    /** Values in main (not test) config files, of every profile. */
    @JvmStatic
    fun productionForAllProfiles(module: Module, key: String): SpringBootConfigValueSearcher = SpringBootConfigValueSearcher(module, key, true)

    private fun configFiles(module: Module): List<PsiFile> =
      PsiManager.getInstance(module.project).files.filter {
        it.name.startsWith("application") && ModuleUtilCore.findModuleForFile(it) == module &&
        it.virtualFile?.path?.contains("/src/test/") != true
      }.sortedBy { it.name }
  }
}
