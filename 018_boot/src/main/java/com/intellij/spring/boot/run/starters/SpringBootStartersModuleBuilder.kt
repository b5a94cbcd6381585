/*
 * Loads starter metadata for one fixed Spring Boot version and turns it into starter categories
 * and BOM definitions for an existing module. loadServerOptions reads the server metadata. When
 * the server's platform range excludes the version, it switches to a per-version fallback file on
 * the registry-configured host. It then parses dependencies and BOMs from the chosen JSON and
 * attaches the BOM map under BOMS_KEY. Beans may carry mappings, and the first mapping whose range
 * matches the version overrides their fields.
 */
package com.intellij.spring.boot.run.starters

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.intellij.ide.starters.shared.LibraryLink
import com.intellij.ide.starters.shared.LibraryLinkType
import com.intellij.ide.starters.shared.StarterWizardSettings
import com.intellij.java.library.JavaLibraryUtil
import com.intellij.microservices.jvm.dependencies.FrameworkDependencyCoordinates
import com.intellij.microservices.jvm.dependencies.FrameworkModuleBuilder
import com.intellij.microservices.jvm.dependencies.Version
import com.intellij.microservices.jvm.dependencies.VersionRange
import com.intellij.microservices.jvm.starters.WebStarterContext
import com.intellij.microservices.jvm.starters.WebStarterDependency
import com.intellij.microservices.jvm.starters.WebStarterDependencyCategory
import com.intellij.microservices.jvm.starters.WebStarterFrameworkVersion
import com.intellij.microservices.jvm.starters.WebStarterServerOptions
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.intellij.spring.boot.initializr.SpringInitializrModuleBuilder
import com.intellij.spring.boot.run.SpringBootRunBundle
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder.SpringBootCoordinates
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder.SpringBootStarterDependency
import com.intellij.spring.boot.run.starters.customizers.CUSTOMIZERS
import java.io.IOException

internal val BOMS_KEY = Key.create<Map<String, SpringBootStartersModuleBuilder.SpringBootBomBean>>("SpringBootBoms")

private const val GRAAL_DEPENDENCY_ID = "native"
private const val FALLBACK_PATH = "/spring-boot/starters/"
private const val FALLBACK_VERSIONS = "metadata-versions.json"
private const val FALLBACK_MIME_TYPE = "application/json"

/**
 * Both a null range and unparseable text give null, which callers treat as no restriction.
 */
private fun parseRange(range: String?): VersionRange? = try {
  range?.let { VersionRange.parse(it) }
}
catch (_: Version.InvalidVersionException) {
  null
}

/**
 * Read from the registry on every access, so a changed value takes effect on the next load.
 */
private val fallbackHost: String get() = Registry.stringValue("starters.dependency.update.host")
private fun getFallbackMetadataName(version: String): String = "metadata-$version.json"

/**
 * False for any dependency that is not a SpringBootStarterDependency.
 */
fun hasReactiveFacet(dependency: WebStarterDependency): Boolean {
  return (dependency as? SpringBootStarterDependency)?.facets?.contains("reactive") ?: false
}

/**
 * Builds a starter titled by its id, with an empty description and no version range; version,
 * scope and BOM are optional and stay null unless given.
 */
fun createStarterDependency(
  id: String,
  groupId: String,
  artifactId: String,
  version: String? = null,
  scope: String? = null,
  bom: String? = null
): WebStarterDependency = SpringBootStarterDependency(
  id,
  title = id,
  description = "",
  versionRange = null,
  coordinates = SpringBootCoordinates(groupId, artifactId, version, scope, bom)
)

class SpringBootStartersModuleBuilder(private val module: Module, private val springBootVersion: String, private val relatedModules: List<Module>) : SpringInitializrModuleBuilder(), FrameworkModuleBuilder {
  init {
    // Lets treeToValue skip JSON fields the beans do not model instead of failing.
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  }

  override fun isVersionAvailable(frameworkVersion: WebStarterFrameworkVersion): Boolean {
    return frameworkVersion.title == springBootVersion
  }

  override fun loadServerOptions(serverUrl: String): WebStarterServerOptions {
    var metadata = loadMetadata(serverUrl)

    val compatibilityRange = getCompatibilityRange(metadata)
    val bootVersionVersion = Version.parse(springBootVersion)
    // A missing or unparseable range keeps the server metadata.
    if (compatibilityRange != null && !compatibilityRange.match(bootVersionVersion)) {
      // The server's platform range does not cover this Spring Boot version
      metadata = getFallbackMetadata(bootVersionVersion)
    }

    val dependencyCategories = parseDependencies(metadata, bootVersionVersion)
    val version = SpringBootVersion(springBootVersion, springBootVersion, bootVersionVersion, true)

    return WebStarterServerOptions(listOf(version), dependencyCategories).also {
      // BOMs come from the same JSON as the dependencies, whether that is the server metadata or
      // the fallback.
      it.putUserData(BOMS_KEY, parseBoms(metadata, bootVersionVersion))
    }
  }

  override val settings: StarterWizardSettings
    get() = starterSettings

  override val context: WebStarterContext
    get() = starterContext

  private fun loadMetadata(serverUrl: String): JsonNode {
    val mimeType = "application/json"
    // The registry path is appended with no separator, so the URL or the path must supply the
    // slash between them.
    val path = Registry.get("spring.boot.starter.metadata.config.url.path").asString()

    return loadJsonData("$serverUrl$path", mimeType)
  }

  private fun getCompatibilityRange(metadata: JsonNode): VersionRange? {
    // Reads configuration.env.platform.compatibilityRange and stops with null at the first absent
    // level.
    val compatibilityRange = metadata.getNullable("configuration")
      ?.getNullable("env")
      ?.getNullable("platform")
      ?.getNullable("compatibilityRange")
      ?.asText()

    return parseRange(compatibilityRange)
  }

  private fun parseDependencies(metadata: JsonNode, bootVersion: Version): List<WebStarterDependencyCategory> {
    // Each entry under dependencies.content is a category with a name and its own content list. A
    // missing name gives an empty title, a missing list gives an empty category, and a bean that
    // maps to null throws IllegalArgumentException.
    return metadata.getNullable("dependencies")?.getNullable("content")?.map {
      val name = it.getNullable("name")?.asText() ?: ""
      val dependencies = it.getNullable("content")
        ?.map { bean ->
          objectMapper.treeToValue(bean, SpringBootDependencyBean::class.java)
          ?: throw IllegalArgumentException("Failed to parse dependencies")
        }
        ?.mapNotNull { bean -> convertDependencyBean(bean, bootVersion) }
        ?: emptyList()

      WebStarterDependencyCategory(name, dependencies)
    } ?: emptyList()
  }

  private fun convertDependencyBean(bean: SpringBootDependencyBean, bootVersion: Version): SpringBootStarterDependency? {
    val id = bean.id ?: return null
    // Starters with the id native are never offered.
    if ("native" == id) return null
    val compatibilityRange = bean.parseCompatibilityRange()
    // The bean's own range is checked before mappings apply; for example, a starter limited to
    // versions below 3.0 is dropped for Boot 3.1.
    if (compatibilityRange != null && !compatibilityRange.match(bootVersion)) {
      // Skip dependencies incompatible with this Spring Boot version
      return null
    }

    // The id read above is kept, so a mapped id changes neither the customizer lookup nor the
    // result.
    bean.applyMappings(bootVersion)

    val coordinates = bean.getCoordinates() ?: return null
    // A customizer registered for this id may rewrite the coordinates inside a read action; a null
    // result keeps the original coordinates.
    val coordinates2 = CUSTOMIZERS[id]?.let { customizer ->
      ReadAction.compute<SpringBootCoordinates, Throwable> { customizer.customizeMetadata(module, coordinates) }
    } ?: coordinates
    val mavenId = "${coordinates2.groupId}:${coordinates2.artifactId}"
    // The starter counts as available when the module or any related module already has a jar for
    // group:artifact. This value is passed as the isDefault argument of the result.
    val isAvailable = ReadAction.compute<Boolean, Throwable> { JavaLibraryUtil.hasLibraryJar(module, mavenId) || relatedModules.any { module -> JavaLibraryUtil.hasLibraryJar(module, mavenId) } }
    // The rel values reference and guide map to their own link types, and anything else, including
    // null, becomes a website link. A null href becomes an empty string.
    val links = bean.links.map {
      LibraryLink(
        when (it.rel) {
          "reference" -> LibraryLinkType.REFERENCE
          "guide" -> LibraryLinkType.GUIDE
          else -> LibraryLinkType.WEBSITE
        }, it.href ?: "", it.description)
    }

    return SpringBootStarterDependency(
      id, bean.name ?: return null, bean.description,
      links, isAvailable, compatibilityRange, bean.facets, coordinates2
    )
  }

  // Only configuration.env.boms is read. Each BOM bean is rewritten in place by its matching
  // mapping, and a missing env node yields an empty map.
  private fun parseBoms(metadata: JsonNode, bootVersion: Version): Map<String, SpringBootBomBean> {
    val envBean = metadata.getNullable("configuration")?.getNullable("env")?.let {
      objectMapper.treeToValue(it, SpringBootEnvBean::class.java)
      ?: throw IllegalArgumentException("Failed to parse dependencies")
    }

    return envBean?.let { bean ->
      bean.boms.values.forEach { it.applyMappings(bootVersion) }
      bean.boms
    } ?: emptyMap()
  }

  private fun getFallbackMetadata(bootVersionVersion: Version): JsonNode {
    // The supported version is resolved first, because the fallback file name embeds it.
    val suffix = getVersionSuffix(bootVersionVersion)
    val url = "$fallbackHost/spring-boot/starters/${getFallbackMetadataName(suffix)}"

    return loadJsonData(url, "application/json")
  }

  private fun getVersionSuffix(bootVersionVersion: Version): String {
    val url = "$fallbackHost/spring-boot/starters/metadata-versions.json"
    val supportedVersions = loadJsonData(url, "application/json")
    val versions = supportedVersions.getNullable("versions")
                   ?: throw IOException(SpringBootRunBundle.message("spring.boot.generate.starters.fail.to.retrieve.versions"))
    // Walks the list from its end and takes the first text entry that is not above the Boot
    // version, skipping entries that fail to parse. With ["2.7", "3.0", "3.2"] and Boot 3.1.5, 3.2
    // is too high, so 3.0 is chosen. If no entry qualifies, an IOException reports the version as
    // unsupported.
    return versions.reversed().firstNotNullOfOrNull { versionElement ->
      val versionText = versionElement.textValue() ?: return@firstNotNullOfOrNull null
      try {
        val version = Version.parse(versionText)
        versionText.takeIf { bootVersionVersion >= version }
      } catch (e: Version.InvalidVersionException) {
        null
      }
    } ?: throw IOException(SpringBootRunBundle.message("spring.boot.generate.starters.version.not.supported", bootVersionVersion.displayText()))
  }

  // Models only the boms map of the env node; the mapper setting makes it ignore other env fields.
  @JsonInclude(JsonInclude.Include.NON_NULL)
  private data class SpringBootEnvBean(var boms: Map<String, SpringBootBomBean> = emptyMap())

  // Mirrors one dependency entry of the metadata. Mappings are nested entries of the same shape
  // that override fields for particular versions.
  private data class SpringBootDependencyBean(var name: String? = null,
                                              var id: String? = null,
                                              var description: String? = null,
                                              var links: List<SpringBootDependencyLinkBean> = emptyList(),
                                              var facets: List<String> = emptyList(),
                                              var groupId: String? = null,
                                              var artifactId: String? = null,
                                              var scope: String? = null,
                                              var version: String? = null,
                                              var bom: String? = null,
                                              var compatibilityRange: String? = null,
                                              var mappings: List<SpringBootDependencyBean> = emptyList()) {

    /**
     * Null when the group or artifact id is missing; version, scope and bom may stay null.
     */
    fun getCoordinates(): SpringBootCoordinates? {
      val groupId = groupId ?: return null
      val artifactId = artifactId ?: return null
      return SpringBootCoordinates(groupId, artifactId, version, scope, bom)
    }

    fun parseCompatibilityRange(): VersionRange? {
      return parseRange(compatibilityRange)
    }

    /**
     * Only the first mapping whose range matches applies, and only its non-null fields override. A
     * mapping without a parseable range never matches. For example, with mappings for 2.x and for
     * 3.0 and later, Boot 3.1 takes the second mapping's version. Compatibility range, links and
     * facets are never replaced.
     */
    fun applyMappings(bootVersion: Version) {
      mappings.forEach { mapping ->
        val range = mapping.parseCompatibilityRange()
        if (range != null && range.match(bootVersion)) {
          if (mapping.name != null) {
            name = mapping.name
          }
          if (mapping.id != null) {
            id = mapping.id
          }
          if (mapping.description != null) {
            description = mapping.description
          }
          if (mapping.groupId != null) {
            groupId = mapping.groupId
          }
          if (mapping.artifactId != null) {
            artifactId = mapping.artifactId
          }
          if (mapping.scope != null) {
            scope = mapping.scope
          }
          if (mapping.version != null) {
            this.version = mapping.version
          }
          if (mapping.bom != null) {
            this.bom = mapping.bom
          }
          // This return leaves applyMappings itself, not just the lambda, so later mappings are
          // not checked.
          return
        }
      }
    }
  }

  private data class SpringBootDependencyLinkBean(var rel: String? = null, var href: String? = null, var description: String? = null)
  // A BOM entry from configuration.env.boms. versionProperty travels with the managed dependency
  // that SpringBootStarterModifier builds from it.
  data class SpringBootBomBean(var groupId: String? = null,
                               var artifactId: String? = null,
                               var version: String? = null,
                               var versionProperty: String? = null,
                               var compatibilityRange: String? = null,
                               var mappings: List<SpringBootBomBean> = emptyList()) {
    /**
     * Follows the same first-match rule as dependencies, applied to group, artifact, version and
     * versionProperty.
     */
    fun applyMappings(bootVersion: Version) {
      mappings.forEach { mapping ->
        val range = parseRange(mapping.compatibilityRange)
        if (range != null && range.match(bootVersion)) {
          if (mapping.groupId != null) {
            groupId = mapping.groupId
          }
          if (mapping.artifactId != null) {
            artifactId = mapping.artifactId
          }
          if (mapping.version != null) {
            this.version = mapping.version
          }
          if (mapping.versionProperty != null) {
            versionProperty = mapping.versionProperty
          }
          return
        }
      }
    }
  }

  // Adds the id of the BOM that must be imported for this starter; SpringBootStarterModifier looks
  // that id up in the BOM map.
  class SpringBootCoordinates(
    groupId: String, artifactId: String, version: String?, scope: String?,
    val bom: String?
  ) : FrameworkDependencyCoordinates(groupId, artifactId, version, scope)
  // hasReactiveFacet reads facets, and isDefault receives the availability computed during
  // conversion.
  class SpringBootStarterDependency(
    id: String, title: String, description: String? = null, links: List<LibraryLink> = emptyList(),
    isDefault: Boolean = false, versionRange: VersionRange?,
    val facets: List<String> = emptyList(), coordinates: SpringBootCoordinates?
  ) : SpringBootDependency(id, title, description, links, isDefault, versionRange, coordinates)
}
