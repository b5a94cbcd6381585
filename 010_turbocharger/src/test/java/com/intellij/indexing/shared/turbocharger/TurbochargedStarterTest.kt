package com.intellij.indexing.shared.turbocharger

import com.intellij.CacheSwitcher
import com.intellij.ide.ApplicationLoadListener
import com.intellij.ide.plugins.PluginEnabler
import com.intellij.indexing.shared.metadata.IntellijMetadata
import com.intellij.indexing.shared.metadata.SharedIndexGenerationStatistics
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.indexing.shared.turbocharger.starter.LOCAL_IJX_PROPERTY
import com.intellij.indexing.shared.turbocharger.starter.buildSharedCachesRequests
import com.intellij.indexing.shared.turbocharger.vfs.LabeledPathService
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.ex.ProjectManagerEx
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class TurbochargedStarterTest {
  @TempDir
  lateinit var dir: Path
  private val properties = listOf("idea.system.path", LOCAL_IJX_PROPERTY, "idea.is.integration.test", "ide.per.project.instance",
                                  TurbochargedSharedIndexes.HASH_AS_TIMESTAMP_PROPERTY, TurbochargedSharedIndexes.ROOT_DATA_LOADER_PROPERTY)

  @BeforeEach
  fun setUp() {
    System.setProperty("idea.system.path", dir.resolve("system").toString())
    LabeledPathService.getInstance().clear()
  }

  @AfterEach
  fun tearDown() {
    properties.forEach { System.clearProperty(it) }
    PluginEnabler.getInstance().enableById(PluginEnabler.getInstance().disabledIds)
    LabeledPathService.getInstance().clear()
  }

  private fun folder(name: String): Path = Files.createDirectories(dir.resolve(name))

  @Test
  fun applicationLoadListenerSetsVfsPropertiesAndClearsLabelsOnlyPerProjectInstance() = runBlocking {
    val listener = ExtensionPointName<ApplicationLoadListener>("com.intellij.applicationLoadListener").extensionList
      .single { it.javaClass.simpleName == "TurbochargedApplicationLoadListener" }
    LabeledPathService.getInstance().addLabel(folder("p"), "old")
    listener.beforeApplicationLoaded(ApplicationManager.getApplication(), dir)
    assertNull(System.getProperty(TurbochargedSharedIndexes.HASH_AS_TIMESTAMP_PROPERTY))
    assertEquals(1, LabeledPathService.getInstance().labeledPaths.size)

    System.setProperty("ide.per.project.instance", "true")
    listener.beforeApplicationLoaded(ApplicationManager.getApplication(), dir)
    assertEquals("true", System.getProperty(TurbochargedSharedIndexes.HASH_AS_TIMESTAMP_PROPERTY))
    assertTrue(LabeledPathService.getInstance().labeledPaths.isEmpty())
  }

  @Test
  fun requestsAreListedInPriorityOrder() {
    val project = folder("work/app")
    val other = folder("old/app")
    Files.createDirectories(IsolatedCachePaths.forProjectPath(other).vfsPath)
    service().findSimilarProjectsAndStore(other)
    Files.writeString(project.resolve("intellij.yaml"), "sharedIndex:\n  projectTurbocharged:\n    - url: https://example.org/app.ijx.xz\n")
    val ijx = Files.createFile(dir.resolve("app.ijx"))
    System.setProperty(LOCAL_IJX_PROPERTY, ijx.toString())

    val requests = buildSharedCachesRequests(project)
    assertEquals(listOf(SharedCachesIjxRequest::class, SharedCachesCopyRequest::class, SharedCachesCdnRequest::class, SharedCachesNoDataRequest::class),
                 requests.map { it::class })
    assertEquals(IsolatedCachePaths.forProjectPath(other).dataPath, (requests[1] as SharedCachesCopyRequest).fromDataPath)
    assertEquals("https://example.org/app.ijx.xz", (requests[2] as SharedCachesCdnRequest).setting.url)

    // once this project has caches, they are offered instead of indexing from scratch
    Files.createDirectories(IsolatedCachePaths.forProjectPath(project).indexPath)
    System.clearProperty(LOCAL_IJX_PROPERTY)
    assertEquals(SharedCachesExistingDataRequest, buildSharedCachesRequests(project).first())
    assertTrue(buildSharedCachesRequests(project).none { it is SharedCachesNoDataRequest })
  }

  private fun service() = ApplicationManager.getApplication().getService(KnownProjectDataService::class.java)

  @Test
  fun openingAProjectAppliesTheLocalSharedCaches() = runBlocking {
    val project = folder("demo")
    val caches = folder("caches-src")
    Files.createDirectories(caches.resolve("caches"))
    Files.writeString(caches.resolve("index/stubs.dat"), "x".also { Files.createDirectories(caches.resolve("index")) })
    val metadata = SharedIndexMetadata("demo", "turbocharged", "1", SharedIndexMetadataInfo("demo-id", null), SharedIndexGenerationStatistics(),
                                       IntellijMetadata(mapOf("007_u" to "", "missing.plugin" to ""), emptyMap()))
    SharedIndexMetadata.writeAsJson(metadata, caches.resolve(SharedIndexMetadata.metadataPath))
    val ijx = dir.resolve("demo.ijx")
    uncompressedZip(caches, ijx, null)
    System.setProperty(LOCAL_IJX_PROPERTY, ijx.toString())
    System.setProperty("idea.is.integration.test", "true")
    System.setProperty("ide.per.project.instance", "true")

    val opened = ProjectManagerEx.getInstanceEx().openProjectAsync(project)
    assertNotNull(opened)
    val paths = IsolatedCachePaths.forProjectPath(project)
    assertEquals("x", Files.readString(paths.indexPath.resolve("stubs.dat")))
    assertEquals(paths.vfsPath, CacheSwitcher.vfsPath)
    assertEquals(paths.indexPath, CacheSwitcher.indexPath)
    assertEquals("demo-id", LabeledPathService.getInstance().labeledPaths.values.single().name)
    val enabler = PluginEnabler.getInstance()
    assertTrue(enabler.isDisabled(PluginId.getId("010_turbocharger")))
    assertTrue(!enabler.isDisabled(PluginId.getId("007_u")))
    ProjectManagerEx.getInstanceEx().forceCloseProjectAsync(opened!!)
    CacheSwitcher.switchIndexAndVfs(reason = "test done")
  }

  @Test
  fun openingIsCancelledWhenNoRequestIsChosen() = runBlocking {
    // with no screen the chooser chooses nothing
    System.setProperty("ide.per.project.instance", "true")
    assertNull(ProjectManagerEx.getInstanceEx().openProjectAsync(folder("declined")))
  }

  @Test
  fun closingTheProjectClearsLabelsPerProjectInstance() = runBlocking {
    val project = host.Host.start(folder("closing"))
    LabeledPathService.getInstance().addLabel(folder("closing"), "closing")
    System.setProperty("ide.per.project.instance", "true")
    ProjectManagerEx.getInstanceEx().forceCloseProjectAsync(project)
    assertTrue(LabeledPathService.getInstance().labeledPaths.isEmpty())
  }
}
