package com.intellij.spring.boot.run.lifecycle.env.model

/** A running application's environment as its actuator reports it: the active profiles and the property sources in order. */
class RuntimeEnvironmentModel(val activeProfiles: List<String>, val propertySources: List<RuntimePropertySource>)
