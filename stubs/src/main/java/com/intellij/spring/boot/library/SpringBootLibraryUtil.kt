// Stand-in for the Spring Boot plug-in's library look-up: whether a module uses Spring Boot, and its version (from the
// spring-boot jar on the module's class path).
package com.intellij.spring.boot.library

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.microservices.jvm.dependencies.Version
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

object SpringBootLibraryUtil {
  private const val SPRING_BOOT = "org.springframework.boot:spring-boot"

  enum class SpringBootVersion(val version: String) {
    VERSION_2_0_0("2.0.0"), VERSION_2_2_0("2.2.0"), VERSION_3_0_0("3.0.0");
  }

  @JvmStatic
  fun hasSpringBootLibrary(module: Module?): Boolean =
    module != null && (JavaLibraryUtil.hasLibraryJar(module, SPRING_BOOT) || JavaLibraryUtil.hasLibraryClass(module, "org.springframework.boot.SpringApplication"))

  @JvmStatic
  fun hasSpringBootLibrary(project: Project): Boolean = ModuleManager.getInstance(project).modules.any { hasSpringBootLibrary(it) }

  /** Whether the module's spring-boot jar is at least [version]; false when there is none or its version is unreadable. */
  @JvmStatic
  fun isAtLeastVersion(module: Module, version: SpringBootVersion): Boolean {
    val text = JavaLibraryUtil.getLibraryVersion(module, SPRING_BOOT) ?: return false
    return try {
      Version.parse(text) >= Version.parse(version.version)
    }
    catch (e: Version.InvalidVersionException) {
      false
    }
  }
}
