package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.settings.PwaSettings
import com.intellij.analysis.pwa.statistics.PwaCounterCollector
import com.intellij.analysis.pwa.storage.PwaPaths
import com.intellij.analysis.pwa.analyser.core.PwaTaskResultStatus
import com.intellij.internal.statistic.eventLog.StatisticsEventLog
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.analysis.pwa.analyser.core.PwaAnalyserDaemon
import com.intellij.analysis.pwa.analyser.core.PwaContext
import com.intellij.analysis.pwa.analyser.core.PwaDaemonSettings
import com.intellij.analysis.pwa.analyser.core.PwaProjectScanner
import com.intellij.analysis.pwa.analyser.core.PwaProviderInfo
import com.intellij.analysis.pwa.analyser.core.PwaResultCache
import com.intellij.analysis.pwa.analyser.core.PwaScanProjectTask
import com.intellij.analysis.pwa.analyser.core.PwaTask
import com.intellij.analysis.pwa.analyser.core.PwaUpdateFilesTask
import com.intellij.analysis.pwa.statistics.getSizeInBytes
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbFileStateStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbMetadataStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbTaskStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbUtils
import com.intellij.internal.statistic.utils.StatisticsUtil
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.openapi.progress.ProgressManager
import com.intellij.psi.PsiManager
import com.intellij.util.concurrency.AppExecutorUtil
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import java.util.concurrent.locks.ReentrantLock
import com.intellij.analysis.pwa.support.PwaFileFilter
import com.intellij.analysis.pwa.support.PwaSupportProvider
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.ManagingFS
import com.intellij.psi.impl.source.PsiFileImpl
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.jetbrains.concurrency.Promise
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class PwaServiceTest {
  @TempDir
  lateinit var dir: Path
  private lateinit var project: Project

  @BeforeEach
  fun setUp() {
    System.setProperty("idea.system.path", dir.resolve("system").toString())
    project = Host.start(Files.createDirectories(dir.resolve("project")))
  }

  @Test
  fun startingTheAnalysisStopsAtTheLicenceCheck() {
    val promise = PwaService.getInstance(project).start(false)
    assertEquals(Promise.State.REJECTED, promise.getState())
    val error = assertThrows(IllegalStateException::class.java) { promise.blockingGet(1, TimeUnit.SECONDS) }
    assertTrue(error.message!!.contains("no licence"))
    // nothing was started, so there is nothing to wait for or find
    assertTrue(PwaService.getInstance(project).waitNoTasks())
    assertEquals(emptySet<Any>(), PwaService.getInstance(project).findDependantFiles(1).blockingGet(1, TimeUnit.SECONDS))
  }

  @Test
  fun starterStartsTheEnabledAnalysisUpToTheLicenceCheck() = runBlocking {
    val starter = ExtensionPointName<ProjectActivity>("com.intellij.postStartupActivity").extensionList.single { it is PwaStarter }
    val index = PwaPaths.getProjectIndexDirPath(project)
    starter.execute(project)
    assertFalse(Files.exists(index))
    // enabled: the service opens the project's storage for the daemon, whose start is refused
    PwaSettings.getInstance(project).state.isEnabled = true
    starter.execute(project)
    assertTrue(Files.isDirectory(index))
    assertEquals(Promise.State.REJECTED, PwaService.getInstance(project).start(false).getState())
  }

  @Test
  fun fileStateComesFromTheProvidersThatAcceptTheFile() {
    val providers = PwaSupportProvider.EP.extensionList.map { PwaProviderInfo(it.createFilter(project), it.createStateExtractor(project), it.id, it.version) }
    val source = Files.writeString(dir.resolve("project/A.kt"), "class Greeter {\n  fun greet(name: String) = println(name)\n}\n")
    val file = VirtualFile(source)
    val state = PwaUpdateFilesTask.analyseFile(file, PsiFileImpl(project, "A.kt", null, null), providers)!!
    assertEquals(setOf("Greeter".hashCode(), "greet".hashCode()), state.ownState.declaredSymbols.nameHashes.storage.toSet())
    assertTrue(state.usedSymbols.storage.contains("println".hashCode()))
    assertEquals(file.timeStamp, state.ownState.modCountAtMomentOfAnalysis)
    assertEquals(providers.single().id.hashCode(), state.ownState.providersNameHash)
    val text = VirtualFile(Files.writeString(dir.resolve("project/notes.txt"), "class X"))
    assertNull(PwaUpdateFilesTask.analyseFile(text, PsiFileImpl(project, "notes.txt", null, null), providers))
  }

  @Test
  fun enablingTellsListenersOnceAndEnablesTheErrorStorage() {
    var events = 0
    project.messageBus.connect().subscribe(PwaSettings.SETTINGS_CHANGED_TOPIC, PwaSettings.PwaSettingsChangeListener { events++ })
    val settings = PwaSettings.getInstance(project)
    val storage = PwaErrorStorage.getInstance(project)
    settings.setEnabled(project, true)
    settings.setEnabled(project, true)
    assertTrue(settings.isEnabled && settings.state.wasEnabledAtLeastOnce)
    assertEquals(1, events)
    storage.update(listOf(com.intellij.analysis.pwa.storage.PwaPersistentFileWithProblems(3, listOf(PwaProblem("x", 0)))))
    assertEquals(1, storage.getProblems(3).size)

    settings.setEnabled(project, false)
    assertEquals(2, events)
    assertTrue(storage.getProblems(3).isEmpty())
    assertTrue(settings.state.wasEnabledAtLeastOnce)
  }

  @Test
  fun activitiesAreCountedWithTheirResult() {
    val collector = ExtensionPointName<CounterUsagesCollector>("com.intellij.statistics.counterUsagesCollector").extensionList
      .single { it is PwaCounterCollector } as PwaCounterCollector
    StatisticsEventLog.events.clear()
    collector.startScan(project).finished { listOf(EventPair(PwaCounterCollector.RESULT_STATUS_EVENT_FIELD, PwaTaskResultStatus.InterruptedByUser)) }
    assertEquals(listOf("scan.started", "scan.finished"), StatisticsEventLog.events.map { it.eventId })
    assertEquals("analysis.pwa.counter", StatisticsEventLog.events.last().groupId)
    assertEquals("InterruptedByUser", StatisticsEventLog.events.last().data["status"])
  }

  @Test
  fun indexSizesAreReportedRoundedToPowersOfTwo() {
    val collector = ExtensionPointName<ProjectUsagesCollector>("com.intellij.statistics.projectUsagesCollector").extensionList
      .single { it.getGroup().id == "analysis.pwa" }
    assertEquals(emptySet<Any>(), collector.getMetrics(project))
    // the refused start leaves the folders of the stores the service opened
    PwaService.getInstance(project).start(false)
    val index = PwaPaths.getProjectIndexDirPath(project)
    assertEquals(listOf("metadata", "state", "tasks").associate { "index.$it" to StatisticsUtil.roundToPowerOfTwo(index.resolve(it).getSizeInBytes()) },
                 collector.getMetrics(project).associate { it.eventId to it.data["size_bytes"] })
  }

  @Test
  fun libraryScanCollectsTheFilesInsideJars() {
    val jar = dir.resolve("lib.jar")
    ZipOutputStream(Files.newOutputStream(jar)).use { it.putNextEntry(ZipEntry("demo/lib/Helper.java")); it.write("class Helper {}".toByteArray()) }
    ModuleRootManager.getInstance(ModuleManager.getInstance(project).newModule("app")).addClassesRoot(jar.toString())
    val javaFiles = object : PwaFileFilter { override fun acceptFile(file: VirtualFile) = file.extension == "java" }
    val names = mutableListOf<String>()
    PwaProjectScanner(project, true, listOf(javaFiles)).scan().files.forEach { names.add(ManagingFS.getInstance().findFileById(it)!!.name) }
    assertEquals(listOf("Helper.java"), names)
  }

  @Test
  fun scanThenUpdateStoresStatesFindsDependantsAndReportsProblems() {
    val greeterText = "package demo.model;\npublic class Greeter {\n  public String greet(String name) { return name; }\n}\n"
    val welcomeText = "package demo.app\nimport demo.model.Greeter\nclass Welcome {\n  fun welcome(name: String) = Greeter().greet(name)\n}\n"
    val files = mapOf("Greeter.java" to greeterText, "Welcome.kt" to welcomeText,
                      "Main.java" to "package demo.app;\nclass Main {\n  void main() { new Welcome().welcome(\"x\"); }\n}\n")
      .mapValues { (name, text) -> VirtualFile(Files.writeString(dir.resolve("project/$name"), text)) }
    files.forEach { (name, file) -> PsiManager.getInstance(project).addFile(PsiFileImpl(project, name, null, null).apply { setVirtualFile(file) }) }
    val (greeter, welcome, main) = files.values.toList()
    val dbs = listOf("state", "tasks", "metadata").map { PwaRocksDbUtils.open(dir.resolve(it)) }
    val states = PwaRocksDbFileStateStorage(dbs[0])
    val lock = ReentrantLock()
    val executor = AppExecutorUtil.getAppExecutorService()
    val daemon = PwaAnalyserDaemon(project, states, PwaRocksDbTaskStorage(dbs[1]), PwaRocksDbMetadataStorage(dbs[2]), lock, executor, PwaDaemonSettings())
    val context = PwaContext(project, daemon, lock, executor)
    val update = PwaUpdateFilesTask(project, PwaResultCache(daemon, lock), PwaNotificationManagerImpl(project, Runnable::run))
    fun run(task: PwaTask) = ProgressIndicatorBase().let { ProgressManager.getInstance().runProcess({ task.execute(context, it) }, it) }
    PwaErrorStorage.getInstance(project).enable()

    run(PwaScanProjectTask(PwaProjectScanner(project, false, daemon.supportProviders.map { it.filter }), true, daemon.supportProviders, project))
    run(update)
    assertEquals(listOf("Greeter".hashCode()), states.getState(greeter.id)!!.declaredSymbols.nameHashes.storage)
    assertEquals(setOf(welcome), daemon.findDependantFiles("Greeter".hashCode()))
    assertEquals(setOf(main), daemon.findDependantFiles("Welcome".hashCode()))

    // renaming the class makes its user's import unresolved
    Files.writeString(greeter.toNioPath(), greeterText.replace("Greeter", "Salutation"))
    daemon.notifyFilesChanged(FileIdSet(IntOpenHashSet(intArrayOf(greeter.id)))).blockingGet(1, TimeUnit.SECONDS)
    run(update)
    assertEquals(listOf("Salutation".hashCode()), states.getState(greeter.id)!!.declaredSymbols.nameHashes.storage)
    assertEquals(listOf(PwaProblem("Unresolved reference: Greeter", welcomeText.indexOf("Greeter"))), PwaErrorStorage.getInstance(project).getProblems(welcome.id))
    assertEquals(listOf(welcome.id), states.getAllFilesWithProblems().map { it.fileId })
    // the daemon was never started, so stopping it settles at once
    assertNull(daemon.stop().blockingGet(1, TimeUnit.SECONDS))
    dbs.forEach { it.close() }
  }
}
