package com.intellij.spring.boot.run.maven

import com.intellij.codeInsight.hints.NoSettings
import com.intellij.codeInsight.hints.SettingsKey
import java.util.regex.Pattern

/** The Spring Boot Maven plug-in goals that start the application. */
internal val SPRING_BOOT_GOALS: Collection<String> = listOf("spring-boot:run", "spring-boot:start", "spring-boot:test-run")

/** A goal named by the plug-in's full coordinates, with or without a version, e.g. "org.springframework.boot:spring-boot-maven-plugin:3.2.0:run". */
internal val SPRING_BOOT_MAVEN_PLUGIN_PATTERN: Pattern =
  Pattern.compile("org\\.springframework\\.boot:spring-boot-maven-plugin(:[^:]+)?:(run|start|test-run)")

internal val INLAY_HINT_KEY: SettingsKey<NoSettings> = SettingsKey("spring.boot.starters.maven")
