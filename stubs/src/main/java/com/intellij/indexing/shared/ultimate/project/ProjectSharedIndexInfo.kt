// Stand-in for the shared-index plug-in's project settings: the "sharedIndex" section of the project configuration
// file, its download sources and the settings made from them.
package com.intellij.indexing.shared.ultimate.project

class ProjectSharedIndexInfo {
  var projectTurbocharged: MutableList<ProjectTurbochargedSharedIndexInfo> = ArrayList()
}

class ProjectTurbochargedSharedIndexInfo {
  var url: String? = null

  fun asSharedIndexSource(): SharedIndexSource? = url?.takeIf { it.isNotBlank() }?.let { SharedIndexSource(it) }
}

data class SharedIndexSource(val url: String)

/** Where to download a project's shared caches from, under which key. */
data class ProjectSharedIndexSetting(val projectKey: String, val url: String)

fun List<SharedIndexSource>.asConfigs(projectKey: String): List<ProjectSharedIndexSetting> = map { ProjectSharedIndexSetting(projectKey, it.url) }
