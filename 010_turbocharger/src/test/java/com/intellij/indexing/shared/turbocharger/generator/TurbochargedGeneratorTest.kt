package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.indexing.shared.generator.DumpSharedIndexCommand
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.psi.stubs.StubUpdatingIndex
import com.intellij.util.indexing.diagnostic.ProjectDumbIndexingHistory
import com.intellij.util.indexing.diagnostic.ProjectDumbIndexingHistory.StatsPerFileType
import com.intellij.util.indexing.diagnostic.ProjectDumbIndexingHistory.StatsPerIndexer
import kotlinx.coroutines.runBlocking
import org.jetbrains.qodana.staticAnalysis.inspections.config.QodanaConfig
import org.jetbrains.qodana.staticAnalysis.workflow.QodanaWorkflow
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipFile
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name

class TurbochargedGeneratorTest {
  @TempDir
  lateinit var dir: Path

  @BeforeEach
  fun setUp() {
    System.setProperty("idea.system.path", dir.resolve("system").toString())
    // generation refuses to run beside open projects
    ProjectManager.getInstance().openProjects.forEach { host.Host.closeProject(it) }
  }

  @AfterEach
  fun tearDown() {
    listOf("idea.system.path", "qodana.turbocharged.caches", "appStartedByIntelliJSharedIndexGenerator").forEach { System.clearProperty(it) }
  }

  /** The entries of the zip packed in an .ijx.xz file. */
  private fun entries(ijx: Path): List<String> {
    val zip = Files.createTempFile(dir, "unpacked", ".ijx")
    SharedIndexCompression.XZ.decompress(ijx, zip)
    return ZipFile(zip.toFile()).use { file -> file.entries().toList().map { it.name } }
  }

  @Test
  fun generatorCommandPacksTheProjectCachesWithMetadata() = runBlocking {
    val project = Files.createDirectories(dir.resolve("app"))
    val out = dir.resolve("out")
    val temp = dir.resolve("temp")
    assertTrue(DumpSharedIndexCommand.run("turbocharged-project", listOf("--project-dir", project.toString(), "--output-dir", out.toString(),
                                                                          "--temp-dir", temp.toString(), "--project-id", "app-id", "--commit", "abc")))
    val packed = out.listDirectoryEntries("*.ijx.xz").single()
    assertEquals("turbocharged-app.ijx.xz", packed.name)
    assertTrue(SharedIndexMetadata.metadataPath in entries(packed))
    val metadata = SharedIndexMetadata.readFromJson(out.resolve("turbocharged-app.ijx.xz.metadata.json"))!!
    assertEquals("app-id", metadata.info.projectId)
    assertEquals("abc", metadata.info.commitId)
    assertEquals("true", System.getProperty("intellij.disable.shared.indexes"))
    assertFalse(Files.exists(temp))
    assertTrue(ProjectManager.getInstance().openProjects.isEmpty())
  }

  @Test
  fun qodanaRunLeavesSharedCachesInItsOutputWhenEnabled() = runBlocking {
    val project = Files.createDirectories(dir.resolve("q"))
    System.setProperty("qodana.turbocharged.caches", "true")
    QodanaWorkflow.run(QodanaConfig(project, dir.resolve("qodana-out")))
    val packed = dir.resolve("qodana-out/shared-caches").listDirectoryEntries().filter { it.name.endsWith(".ijx.xz") }.single()
    assertTrue(packed.name.startsWith("turbocharged-q-"))
    assertTrue(SharedIndexMetadata.metadataPath in entries(packed))
    // only the result folder stays beside the report
    assertEquals(listOf("shared-caches"), dir.resolve("qodana-out").listDirectoryEntries().map { it.name })
  }

  @Test
  fun statisticsAreSummedOnlyForTheGeneratorAndDumpedOnce() {
    val service = ApplicationManager.getApplication().getService(GeneratorStatisticsService::class.java)
    service.reset()
    val history = ProjectDumbIndexingHistory(mapOf("PLAIN_TEXT" to StatsPerFileType(2, 30), "Other" to StatsPerFileType(1, 5)),
                                             mapOf(StubUpdatingIndex.INDEX_ID.name to StatsPerIndexer(3)))
    service.accumulateDumbIndexingHistory(history)
    assertEquals(0, service.dumpCollectedStatistics().totalNumberOfIndexedFiles.get())

    System.setProperty("appStartedByIntelliJSharedIndexGenerator", "true")
    service.accumulateDumbIndexingHistory(history)
    service.accumulateDumbIndexingHistory(history)
    val statistics = service.dumpCollectedStatistics()
    assertEquals(6, statistics.totalNumberOfIndexedFiles.get())
    assertEquals(70, statistics.totalSizeOfIndexedFiles.get())
    assertEquals(6, statistics.fbIndexToNumberOfIndexedFiles[StubUpdatingIndex.INDEX_ID])
    assertEquals(0, service.dumpCollectedStatistics().totalNumberOfIndexedFiles.get())
  }
}
