/*
 * Configures a project starter that talks to a Spring Initializr server, by default
 * start.spring.io. It supplies local lists of build types, languages, packaging kinds and Java
 * levels. On a background thread it also fetches the server's JSON metadata and turns it into
 * server options: framework versions and dependency categories, plus the same kinds of option
 * lists and default field values stored as user data. getDependencyState compares each
 * dependency's version range with the chosen Boot version; it relies on the objects having been
 * built by this class's parsers. composeGeneratorUrl turns the filled-in context into a
 * starter.zip request, and extractGeneratorResult unpacks the downloaded archive.
 */
package com.intellij.spring.boot.initializr

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.ide.starters.shared.CustomizedMessages
import com.intellij.ide.starters.shared.DependencyAvailable
import com.intellij.ide.starters.shared.DependencyState
import com.intellij.ide.starters.shared.DependencyUnavailable
import com.intellij.ide.starters.shared.LibraryLink
import com.intellij.ide.starters.shared.LibraryLinkType
import com.intellij.ide.starters.shared.StarterAppPackaging
import com.intellij.ide.starters.shared.StarterLanguage
import com.intellij.ide.starters.shared.StarterLanguageLevel
import com.intellij.ide.starters.shared.StarterProjectType
import com.intellij.microservices.jvm.dependencies.FrameworkDependency
import com.intellij.microservices.jvm.dependencies.FrameworkDependencyCoordinates
import com.intellij.microservices.jvm.dependencies.Version
import com.intellij.microservices.jvm.dependencies.VersionRange
import com.intellij.microservices.jvm.starters.SERVER_ARTIFACT_KEY
import com.intellij.microservices.jvm.starters.SERVER_GROUP_KEY
import com.intellij.microservices.jvm.starters.SERVER_LANGUAGES
import com.intellij.microservices.jvm.starters.SERVER_LANGUAGE_LEVELS_KEY
import com.intellij.microservices.jvm.starters.SERVER_LANGUAGE_LEVEL_KEY
import com.intellij.microservices.jvm.starters.SERVER_NAME_KEY
import com.intellij.microservices.jvm.starters.SERVER_PACKAGE_NAME_KEY
import com.intellij.microservices.jvm.starters.SERVER_PACKAGING_TYPES
import com.intellij.microservices.jvm.starters.SERVER_PROJECT_TYPES
import com.intellij.microservices.jvm.starters.SERVER_VERSION_KEY
import com.intellij.microservices.jvm.starters.WebStarterContext
import com.intellij.microservices.jvm.starters.WebStarterDependency
import com.intellij.microservices.jvm.starters.WebStarterDependencyCategory
import com.intellij.microservices.jvm.starters.WebStarterFrameworkVersion
import com.intellij.microservices.jvm.starters.WebStarterModuleBuilder
import com.intellij.microservices.jvm.starters.WebStarterServerOptions
import com.intellij.openapi.project.Project
import com.intellij.ultimate.PluginVerifier
import com.intellij.util.Url
import com.intellij.util.Urls
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.io.ZipUtil

import java.io.File

import javax.swing.Icon

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
open class SpringInitializrModuleBuilder : WebStarterModuleBuilder() {

  /**
   * Runs on every construction, before any of the overrides below can be called.
   */
  init {
    PluginVerifier.verifyUltimatePlugin()
  }

  override fun getDefaultServerUrl(): String = "https://start.spring.io"
  override fun getDescription(): String = SpringBootInitializrBundle.message("description.for.spring.initializr.project.starter")
  override fun getBuilderId(): String = "SpringInitializr"
  override fun getNodeIcon(): Icon = SpringBootInitializrIcons.SpringInitializr
  override fun getPresentableName(): String = SpringBootInitializrBundle.message("spring.initializr.project.starter.text")
  override fun getHelpId(): String = "reference.spring.boot"

  override fun getWeight(): Int {
    return super.getWeight() + 2
  }

  override fun getDefaultVersion(): String = "0.0.1-SNAPSHOT"

  override fun isPackageNameEditable(): Boolean = true

  /**
   * The internal modifier limits this accessor to code in the same module.
   */
  internal fun getInternalContext(): WebStarterContext = starterContext

  /**
   * The Java 8 entry shows that the three constructor arguments may differ, unlike the 17 and 11
   * entries.
   */
  override fun getLanguageLevels(): List<StarterLanguageLevel> = listOf(
    StarterLanguageLevel("17", "17", "17"),
    StarterLanguageLevel("11", "11", "11"),
    StarterLanguageLevel("1.8", "8", "1.8"),
  )

  /**
   * Built with the same arguments as the first entry of getLanguageLevels, so the two must be
   * changed together.
   */
  override fun getDefaultLanguageLevel(): StarterLanguageLevel {
    return StarterLanguageLevel("17", "17", "17")
  }

  override fun isReformatAfterCreation(project: Project): Boolean {
    return SpringBootInitializrSettings.getInstance(project).isReformatAfterCreation
  }

  override fun getProjectTypes(): List<StarterProjectType> = listOf(
    StarterProjectType("gradle-project", "Gradle - Groovy"),
    StarterProjectType("gradle-project-kotlin", "Gradle - Kotlin"),
    StarterProjectType("maven-project", "Maven"),
  )

  override fun getLanguages(): List<StarterLanguage> = listOf(
    StarterLanguage("java", "Java", "JAVA"),
    StarterLanguage("kotlin", "Kotlin", "kotlin"),
    StarterLanguage("groovy", "Groovy", "Groovy"),
  )

  override fun getPackagingTypes(): List<StarterAppPackaging> = listOf(
    StarterAppPackaging("jar", "Jar"),
    StarterAppPackaging("war", "War"),
  )

  override fun getCustomizedMessages(): CustomizedMessages {
    return CustomizedMessages().apply {
      frameworkVersionLabel = SpringBootInitializrBundle.message("label.spring.boot.version")
      serverUrlDialogTitle = SpringBootInitializrBundle.message("label.spring.initializr.url")
    }
  }

  override fun getFilePathsToOpen(): List<String> = listOf("HELP.md")

  @RequiresBackgroundThread
  override fun loadServerOptions(serverUrl: String): WebStarterServerOptions {
    // The media type list asks for v2.2 metadata first and accepts v2.1 at quality 0.9; the parsed
    // JSON then goes to parseOptionsJson.
    return loadJsonData(serverUrl, "application/vnd.initializr.v2.2+json,application/vnd.initializr.v2.1+json;q=0.9")
      .let(::parseOptionsJson)
  }

  /**
   * Every user-data key below gets a value even when the JSON lacks that section: the list parsers
   * return empty lists and getDefaultPropertyValue returns null.
   */
  private fun parseOptionsJson(json: JsonNode): WebStarterServerOptions {
    val dependencies = parseDependencies(json)
    val frameworkVersions = parseFrameworkVersions(json)
    return WebStarterServerOptions(frameworkVersions, dependencies).apply {
      putUserData(SERVER_PROJECT_TYPES, parseProjectTypes(json))
      putUserData(SERVER_LANGUAGES, parseLanguages(json))
      putUserData(SERVER_PACKAGING_TYPES, parsePackagingTypes(json))
      putUserData(SERVER_NAME_KEY, getDefaultPropertyValue(json, "name"))
      putUserData(SERVER_GROUP_KEY, getDefaultPropertyValue(json, "groupId"))
      putUserData(SERVER_ARTIFACT_KEY, getDefaultPropertyValue(json, "artifactId"))
      putUserData(SERVER_VERSION_KEY, getDefaultPropertyValue(json, "version"))
      putUserData(SERVER_PACKAGE_NAME_KEY, getDefaultPropertyValue(json, "packageName"))
      putUserData(SERVER_LANGUAGE_LEVELS_KEY, parseLanguageLevels(json))
      // The default Java version string fills all three fields, so a default of "17" gives
      // StarterLanguageLevel("17", "17", "17"), and a missing default stores null.
      putUserData(SERVER_LANGUAGE_LEVEL_KEY, getDefaultPropertyValue(json, "javaVersion")?.let { StarterLanguageLevel(it, it, it) })
    }
  }

  /**
   * A missing name falls back to the id. The title is the name cut before any parenthesis, and the
   * full name is kept as the description only when it differs from that title.
   */
  private fun parsePackagingTypes(json: JsonNode): List<StarterAppPackaging> {
    val packaging = json["packaging"] ?: return emptyList()
    return packaging["values"]?.map {
      val id = it["id"].asText()
      val name = it["name"]?.asText() ?: id
      StarterAppPackaging(id, getOptionTitle(name), name.takeIf { name != getOptionTitle(name) })
    } ?: emptyList()
  }

  /**
   * Same shape as parsePackagingTypes, with the id reused as the third argument: a name "Kotlin
   * (beta)" gives the title "Kotlin" and the description "Kotlin (beta)", while "Java" gives the
   * title "Java" and a null description.
   */
  private fun parseLanguages(json: JsonNode): List<StarterLanguage> {
    val language = json["language"] ?: return emptyList()
    return language["values"]?.map {
      val id = it["id"].asText()
      val name = it["name"]?.asText() ?: id
      StarterLanguage(id, getOptionTitle(name), id, description = name.takeIf { name != getOptionTitle(name) })
    } ?: emptyList()
  }

  /**
   * Text with no parenthesis is returned whole after trimming, e.g. "Gradle (Groovy)" becomes
   * "Gradle" and "Maven" stays "Maven".
   */
  private fun getOptionTitle(option: String): String {
    return option.substringBefore("(").trim()
  }

  private fun parseProjectTypes(json: JsonNode): List<StarterProjectType> {
    val type = json["type"] ?: return emptyList()
    return type["values"]?.map {
      val id = it["id"].asText()
      val name = it["name"]?.asText() ?: id
      // The " Project" suffix is removed before the parenthesis cut, so "Maven Project" gives the
      // title "Maven". A server-supplied description takes precedence over the full name.
      val title = getOptionTitle(name.removeSuffix(" Project"))
      StarterProjectType(id, title, it["description"]?.asText() ?: name.takeIf { name != title })
    }?.filter { it.id != "maven-build" && it.id != "gradle-build" } ?: emptyList()
  }

  /**
   * The id fills the first and third fields and the display name the second, so the name is the
   * only field that can differ.
   */
  private fun parseLanguageLevels(json: JsonNode): List<StarterLanguageLevel> {
    val javaVersion = json["javaVersion"] ?: return emptyList()
    return javaVersion["values"]?.map {
      val id = it["id"].asText()
      val name = it["name"]?.asText() ?: id
      StarterLanguageLevel(id, name, id)
    } ?: emptyList()
  }

  /**
   * The version whose id equals bootVersion.default exactly is flagged as the default; if the
   * server sends no default, no version is flagged.
   */
  private fun parseFrameworkVersions(json: JsonNode): List<WebStarterFrameworkVersion> {
    val bootVersion = json["bootVersion"] ?: return emptyList()
    val versions = bootVersion["values"] ?: return emptyList()
    val default = bootVersion.getNullable("default")?.asText()
    return versions.map {
      val id = it["id"].asText()
      val name = it["name"]?.asText() ?: id
      val version = Version.parse(id)
      SpringBootVersion(id, name, version, default == id)
    }
  }

  /**
   * Category and dependency names or ids that are absent become empty strings rather than causing
   * the entry to be skipped.
   */
  private fun parseDependencies(json: JsonNode): List<WebStarterDependencyCategory> {
    val dependencies = json.getNullable("dependencies") ?: return emptyList()
    return dependencies.getNullable("values")
      ?.map {
        WebStarterDependencyCategory(
          it.getNullable("name")?.asText() ?: "",
          it.getNullable("values")
            ?.map {
              val id = it["id"]?.asText() ?: ""
              val name = it["name"]?.asText() ?: ""
              val description = it.getNullable("description")?.asText()
              val links = mutableListOf<LibraryLink>()
              // The "reference" and "guide" link keys map to their own types and any other key
              // counts as a website. A link may be one object, read for href only, or an array of
              // objects, read for href and title; other node kinds add no links.
              it.getNullable("_links")?.fields()?.forEach { (key, value) ->
                val type = when (key) {
                  "reference" -> LibraryLinkType.REFERENCE
                  "guide" -> LibraryLinkType.GUIDE
                  else -> LibraryLinkType.WEBSITE
                }
                if (value.isObject) {
                  links.add(LibraryLink(type, value.getNullable("href")?.asText() ?: ""))
                }
                else if (value.isArray) {
                  for (linkObject in value) {
                    links.add(LibraryLink(type,
                                          linkObject.getNullable("href")?.asText() ?: "",
                                          linkObject.getNullable("title")?.asText()))
                  }
                }
              }
              // An absent versionRange stays null, which getDependencyState treats as available
              // for every Boot version.
              val versionRange = it["versionRange"]?.asText()?.let { VersionRange.parse(it) }
              SpringBootDependency(id, name, description, links, versionRange = versionRange)
            }
          ?: emptyList()
        )
      } ?: emptyList()
  }

  /**
   * Reads the nested default of a top-level property, e.g. {"groupId": {"default": "com.example"}}
   * gives "com.example"; a missing property or default gives null.
   */
  private fun getDefaultPropertyValue(json: JsonNode, propertyName: String): String? {
    val property = json[propertyName] ?: return null
    return property.getNullable("default")?.asText()
  }

  override fun getDependencyState(frameworkVersion: WebStarterFrameworkVersion,
                                  dependency: WebStarterDependency): DependencyState {
    // Both casts assume the objects came from parseDependencies and parseFrameworkVersions; any
    // other subtype throws ClassCastException. The version cast happens only once a range exists.
    val dep = dependency as SpringBootDependency
    val range = dep.versionRange ?: return DependencyAvailable
    val bootVersion = frameworkVersion as SpringBootVersion
    // The range's display text is used both inside the message and as the separate second
    // argument.
    return if (!range.match(bootVersion.version)) {
      DependencyUnavailable(SpringBootInitializrBundle.message("message.requires.specific.spring.boot.version", range.displayText()),
                            range.displayText())
    }
    else {
      DependencyAvailable
    }
  }

  override fun composeGeneratorUrl(serverUrl: String, starterContext: WebStarterContext): Url {
    // The project type, framework version, language level and packaging must be chosen before this
    // call, or the !! operators throw. The project name also serves as the description.
    val parameters = mapOf(
      "type" to starterContext.projectType!!.id,
      "bootVersion" to starterContext.frameworkVersion!!.id,
      "groupId" to starterContext.group,
      "artifactId" to starterContext.artifact,
      "name" to starterContext.name,
      "version" to starterContext.version,
      "language" to starterContext.language.id,
      "packageName" to starterContext.packageName,
      "javaVersion" to starterContext.languageLevel!!.id,
      "packaging" to starterContext.packaging!!.id,
      "description" to starterContext.name,
    )
    var url = Urls.newFromEncoded(serverUrl.removeSuffix("/") + "/starter.zip").addParameters(parameters)
    // Each selected dependency is added through its own addParameters call under the same
    // "dependencies" name.
    for (dependency in starterContext.dependencies) {
      url = url.addParameters(mapOf("dependencies" to dependency.id))
    }
    return url
  }

  @RequiresBackgroundThread
  override fun extractGeneratorResult(tempZipFile: File, contentEntryDir: File) {
    // Unpacks the downloaded archive directly into the module's content entry directory.
    ZipUtil.extract(tempZipFile, contentEntryDir, null)
  }

  /**
   * versionRange has no default value, so callers must pass it, by name, because it follows
   * defaulted parameters; null means no Boot version restriction.
   */
  open class SpringBootDependency(id: String,
                                  title: String,
                                  description: String? = null,
                                  links: List<LibraryLink> = listOf(),
                                  isDefault: Boolean = false,
                                  val versionRange: VersionRange?,
                                  coordinates: FrameworkDependencyCoordinates? = null) : FrameworkDependency(id, title, description, links, isDefault, coordinates)

  /**
   * Keeps the parsed Version beside the raw id so getDependencyState can match it against
   * dependency ranges.
   */
  class SpringBootVersion(
    id: String,
    title: String,
    val version: Version,
    isDefault: Boolean,
  ) : WebStarterFrameworkVersion(id, title, isDefault)
}
