// Stand-in for the host's web-starter wizard framework: a new-project builder that reads a starter service's JSON
// options, lets the user choose, builds the generator URL and unpacks the generated project.
package com.intellij.microservices.jvm.starters

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.ide.starters.shared.CustomizedMessages
import com.intellij.ide.starters.shared.DependencyAvailable
import com.intellij.ide.starters.shared.DependencyState
import com.intellij.ide.starters.shared.LibraryLink
import com.intellij.ide.starters.shared.StarterAppPackaging
import com.intellij.ide.starters.shared.StarterLanguage
import com.intellij.ide.starters.shared.StarterLanguageLevel
import com.intellij.ide.starters.shared.StarterProjectType
import com.intellij.ide.starters.shared.StarterWizardSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.util.Url
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import javax.swing.Icon

val SERVER_NAME_KEY: Key<String> = Key.create("starter.server.name")
val SERVER_GROUP_KEY: Key<String> = Key.create("starter.server.group")
val SERVER_ARTIFACT_KEY: Key<String> = Key.create("starter.server.artifact")
val SERVER_VERSION_KEY: Key<String> = Key.create("starter.server.version")
val SERVER_PACKAGE_NAME_KEY: Key<String> = Key.create("starter.server.package.name")
val SERVER_PROJECT_TYPES: Key<List<StarterProjectType>> = Key.create("starter.server.project.types")
val SERVER_LANGUAGES: Key<List<StarterLanguage>> = Key.create("starter.server.languages")
val SERVER_PACKAGING_TYPES: Key<List<StarterAppPackaging>> = Key.create("starter.server.packaging.types")
val SERVER_LANGUAGE_LEVELS_KEY: Key<List<StarterLanguageLevel>> = Key.create("starter.server.language.levels")
val SERVER_LANGUAGE_LEVEL_KEY: Key<StarterLanguageLevel> = Key.create("starter.server.language.level")

open class WebStarterDependency(val id: String, val title: String, val description: String?, val links: List<LibraryLink>, isDefault: Boolean) {
  private val default = isDefault
  fun isDefault(): Boolean = default
  override fun toString(): String = id
}

class WebStarterDependencyCategory(val title: String, val dependencies: List<WebStarterDependency>)

open class WebStarterFrameworkVersion(val id: String, val title: String, val isDefault: Boolean) {
  override fun toString(): String = id
}

class WebStarterServerOptions(val frameworkVersions: List<WebStarterFrameworkVersion>, val dependencyCategories: List<WebStarterDependencyCategory>) :
  UserDataHolderBase()

/** What the user chose in the wizard. */
class WebStarterContext {
  var name: String = "demo"
  var group: String = "com.example"
  var artifact: String = "demo"
  var version: String = "0.0.1-SNAPSHOT"
  var packageName: String = "com.example.demo"
  var projectType: StarterProjectType? = null
  var language: StarterLanguage = StarterLanguage("java", "Java", "JAVA")
  var languageLevel: StarterLanguageLevel? = null
  var packaging: StarterAppPackaging? = null
  var frameworkVersion: WebStarterFrameworkVersion? = null
  val dependencies: MutableSet<WebStarterDependency> = LinkedHashSet()
  var serverOptions: WebStarterServerOptions? = null
}

abstract class WebStarterModuleBuilder {
  protected val starterContext: WebStarterContext = WebStarterContext()
  protected val objectMapper: ObjectMapper = ObjectMapper()

  protected val starterSettings: StarterWizardSettings
    get() = StarterWizardSettings(getProjectTypes(), getLanguages(), getPackagingTypes(), getLanguageLevels())

  abstract fun getDefaultServerUrl(): String
  abstract fun getDescription(): String
  abstract fun getBuilderId(): String
  abstract fun getNodeIcon(): Icon
  abstract fun getPresentableName(): String
  open fun getHelpId(): String? = null
  open fun getWeight(): Int = 0
  open fun getDefaultVersion(): String = "1.0-SNAPSHOT"
  open fun isPackageNameEditable(): Boolean = false
  open fun getLanguageLevels(): List<StarterLanguageLevel> = emptyList()
  open fun getDefaultLanguageLevel(): StarterLanguageLevel? = getLanguageLevels().firstOrNull()
  open fun isReformatAfterCreation(project: Project): Boolean = true
  open fun getProjectTypes(): List<StarterProjectType> = emptyList()
  open fun getLanguages(): List<StarterLanguage> = emptyList()
  open fun getPackagingTypes(): List<StarterAppPackaging> = emptyList()
  open fun getCustomizedMessages(): CustomizedMessages? = null
  open fun getFilePathsToOpen(): List<String> = emptyList()
  open fun isVersionAvailable(frameworkVersion: WebStarterFrameworkVersion): Boolean = true
  open fun getDependencyState(frameworkVersion: WebStarterFrameworkVersion, dependency: WebStarterDependency): DependencyState = DependencyAvailable

  abstract fun loadServerOptions(serverUrl: String): WebStarterServerOptions
  abstract fun composeGeneratorUrl(serverUrl: String, starterContext: WebStarterContext): Url
  abstract fun extractGeneratorResult(tempZipFile: File, contentEntryDir: File)

  /** Reads [url] with the given Accept header and parses the answer as JSON. */
  protected fun loadJsonData(url: String, acceptHeader: String): JsonNode {
    val connection = URI(url).toURL().openConnection() as HttpURLConnection
    connection.setRequestProperty("Accept", acceptHeader)
    try {
      if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("$url answered ${connection.responseCode}")
      return connection.inputStream.use { objectMapper.readTree(it) }
    }
    finally {
      connection.disconnect()
    }
  }

  /** The field, or null when it is absent or JSON null. */
  protected fun JsonNode.getNullable(field: String): JsonNode? = get(field)?.takeUnless { it.isNull }
}
