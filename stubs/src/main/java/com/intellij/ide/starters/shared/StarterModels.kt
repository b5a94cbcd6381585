// Stand-in for the host's shared new-project starter models: options offered by a starter wizard, links, dependency states.
package com.intellij.ide.starters.shared

class StarterProjectType(val id: String, val title: String, val description: String? = null)

class StarterLanguage(val id: String, val title: String, val languageId: String, val description: String? = null)

class StarterAppPackaging(val id: String, val title: String, val description: String? = null)

class StarterLanguageLevel(val id: String, val title: String, val javaVersion: String)

enum class LibraryLinkType { REFERENCE, GUIDE, WEBSITE }

class LibraryLink(val type: LibraryLinkType, val url: String, val title: String? = null)

sealed class DependencyState

object DependencyAvailable : DependencyState()

class DependencyUnavailable(val message: String?, val hint: String? = null) : DependencyState()

/** Texts a starter wizard shows in place of its own defaults. */
class CustomizedMessages {
  var frameworkVersionLabel: String? = null
  var serverUrlDialogTitle: String? = null
}

/** The option lists a starter wizard offers. */
class StarterWizardSettings(
  val projectTypes: List<StarterProjectType>,
  val languages: List<StarterLanguage>,
  val packagingTypes: List<StarterAppPackaging>,
  val languageLevels: List<StarterLanguageLevel>,
)
