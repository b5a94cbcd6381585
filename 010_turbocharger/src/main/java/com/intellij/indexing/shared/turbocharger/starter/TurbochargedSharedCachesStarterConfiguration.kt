/*
 * Gathers the possible sources of shared caches for a project and picks one. In integration tests
 * the first is taken; otherwise the user chooses. It then runs the chosen request into isolated
 * cache paths, applies plugin metadata from the result, labels the project and switches the IDE's
 * index and VFS to those paths. Candidate order is fixed by buildSharedCachesRequests, and that
 * order decides what tests pick.
 */
package com.intellij.indexing.shared.turbocharger.starter

import com.intellij.CacheSwitcher
import com.intellij.configurationScript.readIntoObject
import com.intellij.configurationScript.findValueNode
import com.intellij.configurationScript.readProjectConfigurationFile
import com.intellij.indexing.shared.turbocharger.IsolatedCachePaths
import com.intellij.indexing.shared.turbocharger.KnownProjectDataService
import com.intellij.indexing.shared.turbocharger.SharedCachesCdnRequest
import com.intellij.indexing.shared.turbocharger.SharedCachesCopyRequest
import com.intellij.indexing.shared.turbocharger.SharedCachesRequest
import com.intellij.indexing.shared.turbocharger.TurbochargedSharedIndexes
import com.intellij.indexing.shared.turbocharger.createRequestForIjx
import com.intellij.indexing.shared.turbocharger.createRequestIfDataExists
import com.intellij.indexing.shared.turbocharger.createRequestIfNoData
import com.intellij.indexing.shared.turbocharger.runAndWait
import com.intellij.indexing.shared.turbocharger.showDownloadRequestChooser
import com.intellij.indexing.shared.ultimate.project.ProjectSharedIndexInfo
import com.intellij.indexing.shared.ultimate.project.ProjectSharedIndexSetting
import com.intellij.indexing.shared.ultimate.project.asConfigs
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.components.service
import com.intellij.util.containers.addIfNotNull
import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString
import kotlin.io.path.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * System property read by buildSharedCachesRequests; when set, it yields the first candidate
 * request.
 */
const val LOCAL_IJX_PROPERTY = "on.disk.shared.caches.root"

/**
 * @return true if metadata was applied, false otherwise
 */
suspend fun askAndApplySharedCachesRequest(projectPath: Path): Boolean {
  // A null choice returns false here, before anything is run or switched.
  val request = askForSharedCachesRequest(projectPath) ?: return false
  val paths = IsolatedCachePaths.forProjectPath(projectPath)
  runAndWait(request, paths)
  // Metadata is read only after runAndWait returns, since it comes from the data path that the
  // request fills.
  val metadata = TurbochargedSharedIndexes.readSharedIndexMetadata(paths.dataPath)
  applyPluginsMetadata(metadata)
  TurbochargedSharedIndexes.setProjectLabel(projectPath) { TurbochargedSharedIndexes.projectId(metadata) }
  // Switching comes last, so the IDE moves to the new index and VFS only after the metadata and
  // label have been applied.
  CacheSwitcher.switchIndexAndVfs(paths.vfsPath, paths.indexPath, "single-project-starter")
  return true
}

suspend fun askForSharedCachesRequest(projectPath: Path): SharedCachesRequest? {
  val requests = buildSharedCachesRequests(projectPath)

  if (ApplicationManagerEx.isInIntegrationTest()) {
    val requestString = requests.joinToString(separator = "\n", prefix = "\n") { request -> "'${request.presentableString}'"}
    TurbochargedSharedIndexes.LOG.info(
      "Possible shared caches options, first one is chosen in integration tests:$requestString"
    )

    // The first candidate in list order is the one used.
    return requests.first()
  }

  // The chooser is shown on the EDT; its result, possibly null, is returned as is.
  return withContext(Dispatchers.EDT) { showDownloadRequestChooser(requests) }
}

fun buildSharedCachesRequests(projectPath: Path): List<SharedCachesRequest> {
  val requests = mutableListOf<SharedCachesRequest>()
  // An unset property gives null to createRequestForIjx; addIfNotNull skips any null request.
  requests.addIfNotNull(createRequestForIjx(System.getProperty(LOCAL_IJX_PROPERTY)))

  requests.addIfNotNull(createRequestIfDataExists(projectPath))

  val storedData = service<KnownProjectDataService>()
  // Each similar known project becomes one copy request.
  requests.addAll(
    storedData
      .findSimilarProjectsAndStore(projectPath)
      .map { SharedCachesCopyRequest(it) }
  )

  requests.addAll(
    readSharedCachesSettingsDirectly(projectPath)?.getConfigs(projectPath)?.map { SharedCachesCdnRequest(it) } ?: emptyList()
  )

  // create this request after recording data about this project
  requests.addIfNotNull(createRequestIfNoData(projectPath))

  return requests
}

private fun readSharedCachesSettingsDirectly(projectPath: Path): ProjectSharedIndexInfo? {
  val config = readProjectConfigurationFile(projectPath) ?: return null
  val sharedIndexSettingsNode = findValueNode(config, "sharedIndex")
  return if (sharedIndexSettingsNode != null) {
    val settings = ProjectSharedIndexInfo()
    settings.readIntoObject(sharedIndexSettingsNode)
    settings
  } else null
}

private fun ProjectSharedIndexInfo.getConfigs(projectPath: Path): List<ProjectSharedIndexSetting> {
  return this.projectTurbocharged
           .mapNotNull { it.asSharedIndexSource() }
           .asConfigs(projectPath.name + "-" + Integer.toHexString(projectPath.invariantSeparatorsPathString.hashCode()))
}
