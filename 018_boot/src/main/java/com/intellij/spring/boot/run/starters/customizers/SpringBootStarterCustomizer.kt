package com.intellij.spring.boot.run.starters.customizers

import com.intellij.microservices.jvm.dependencies.FrameworkDependenciesModificationContext
import com.intellij.openapi.module.Module
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder.SpringBootCoordinates

/** Adjusts one starter (by id): its coordinates in the offered metadata, and the selection before it is written. */
interface SpringBootStarterCustomizer {
  fun customize(context: FrameworkDependenciesModificationContext) {}

  fun customizeMetadata(module: Module, coordinates: SpringBootCoordinates): SpringBootCoordinates = coordinates
}

/** The customizers by starter id; none are defined in this tree. */
val CUSTOMIZERS: Map<String, SpringBootStarterCustomizer> = emptyMap()
