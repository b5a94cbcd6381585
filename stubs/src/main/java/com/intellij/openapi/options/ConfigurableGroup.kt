// Stand-in for the host's group of settings pages shown in one settings dialog.
package com.intellij.openapi.options

open class ConfigurableGroup(val configurables: List<Configurable>)
