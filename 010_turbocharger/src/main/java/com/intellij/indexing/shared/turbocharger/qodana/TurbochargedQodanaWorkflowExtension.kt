/*
 * Generates shared caches as part of a Qodana analysis run, using three workflow hooks.
 * beforeProjectOpened builds a generator configuration, stores it under the config, runs the
 * generator's pre-open step and resets statistics. beforeLaunch records chunk info for the opened
 * project. afterProjectClosed takes both stored entries back out, turns the collected statistics
 * into generation statistics and finishes generation under logging progress. The hooks must run in
 * this order for the same config, and each one returns at once when isEnabled() is false.
 */
package com.intellij.indexing.shared.turbocharger.qodana

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.indexing.shared.generator.IndexChunkInfo
import com.intellij.indexing.shared.turbocharger.TurbochargedSharedIndexes
import com.intellij.indexing.shared.turbocharger.generator.GeneratorStatisticsService
import com.intellij.indexing.shared.turbocharger.generator.TurbochargedSharedCachesGeneratorConfiguration
import com.intellij.indexing.shared.turbocharger.generator.afterTurbochargedProjectClosed
import com.intellij.indexing.shared.turbocharger.generator.beforeTurbochargedProjectOpened
import com.intellij.util.io.createDirectories
import com.intellij.util.io.delete
import com.intellij.warmup.util.withLoggingProgresses
import kotlin.io.path.createTempDirectory
import org.jetbrains.qodana.staticAnalysis.inspections.config.QodanaConfig
import org.jetbrains.qodana.staticAnalysis.inspections.runner.QodanaRunContext
import org.jetbrains.qodana.staticAnalysis.workflow.QodanaWorkflowExtension

internal class TurbochargedQodanaWorkflowExtension : QodanaWorkflowExtension {
  /**
   * Entries live from beforeProjectOpened until afterProjectClosed for the same config object.
   */
  private val configurations = mutableMapOf<QodanaConfig, TurbochargedSharedCachesGeneratorConfiguration>()
  private val chunks = mutableMapOf<QodanaConfig, IndexChunkInfo>()

  override suspend fun beforeProjectOpened(config: QodanaConfig) {
    if (!isEnabled()) {
      return
    }
    // Output goes to outPath/shared-caches. The temp directory is created fresh inside outPath and
    // is removed in afterProjectClosed.
    val turbochargedConfig = TurbochargedSharedCachesGeneratorConfiguration(
      projectId = TurbochargedSharedIndexes.projectId(),
      commitId = null,
      projectDir = config.projectPath,
      outputDir = config.outPath.resolve("shared-caches").createDirectories(),
      tempDir = createTempDirectory(config.outPath.createDirectories()),
      compression = SharedIndexCompression.XZ,
      addHashToOutputNames = true
    )
    configurations[config] = turbochargedConfig
    beforeTurbochargedProjectOpened(turbochargedConfig)
    // Resetting here means the statistics dumped in afterProjectClosed cover only this run.
    GeneratorStatisticsService.getInstance().reset()
  }

  override suspend fun beforeLaunch(context: QodanaRunContext) {
    if (!isEnabled()) {
      return
    }
    // The chunk is built from the opened project and is used only when generation finishes after
    // close.
    chunks[context.config] = TurbochargedSharedIndexes.createChunkInfo(context.project)
  }

  override suspend fun afterProjectClosed(config: QodanaConfig) {
    if (!isEnabled()) {
      return
    }
    // The `!!` throws if beforeProjectOpened did not store a configuration for this config. The
    // chunk lookup below has the same precondition on beforeLaunch.
    val turbochargedConfig = configurations.remove(config)!!
    try {
      GeneratorStatisticsService.getInstance().dumpCollectedStatistics().toGenerationStatistics().let { statistics ->
        withLoggingProgresses { indicator ->
          afterTurbochargedProjectClosed(chunks.remove(config)!!, turbochargedConfig, statistics, indicator)
        }
      }
    }
    finally {
      // This is in finally, so the temp directory is deleted even when statistics or generation
      // fail. The output directory is kept.
      turbochargedConfig.tempDir.delete()
    }
  }
}
