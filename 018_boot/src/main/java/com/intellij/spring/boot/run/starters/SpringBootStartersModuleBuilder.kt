package com.intellij.spring.boot.run.starters

import com.intellij.microservices.jvm.dependencies.Version
import com.intellij.microservices.jvm.dependencies.VersionRange
import com.intellij.microservices.jvm.starters.WebStarterDependency
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder.SpringBootCoordinates
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder.SpringBootStarterDependency

internal val BOMS_KEY = Key.create<Map<String, SpringBootStartersModuleBuilder.SpringBootBomBean>>("SpringBootBoms")

private const val GRAAL_DEPENDENCY_ID = "native"
private const val FALLBACK_PATH = "/spring-boot/starters/"
private const val FALLBACK_VERSIONS = "metadata-versions.json"
private const val FALLBACK_MIME_TYPE = "application/json"

/**
 * Yields null for a null range and for a range that cannot be parsed, instead of throwing.
 */
private fun parseRange(range: String?): VersionRange? = try {
  range?.let { VersionRange.parse(it) }
}
catch (_: Version.InvalidVersionException) {
  null
}

private val fallbackHost: String get() = Registry.stringValue("starters.dependency.update.host")
private fun getFallbackMetadataName(version: String): String = "metadata-$version.json"

/**
 * False for dependencies that are not SpringBootStarterDependency or that have no facets.
 */
fun hasReactiveFacet(dependency: WebStarterDependency): Boolean {
  return (dependency as? SpringBootStarterDependency)?.facets?.contains("reactive") ?: false
}

/**
 * Builds a starter with an empty description; version, scope and BOM are optional and stay null
 * unless given.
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
  description = "",
  coordinates = SpringBootCoordinates(groupId, artifactId, version, scope, bom)
)
