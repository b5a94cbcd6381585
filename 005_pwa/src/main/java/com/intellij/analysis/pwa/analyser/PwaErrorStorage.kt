package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.storage.PwaPersistentFileWithProblems
import com.intellij.analysis.pwa.storage.PwaTaskSuggester
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import it.unimi.dsi.fastutil.ints.IntSet

/**
 * The problems found per file id, kept while the analysis is enabled.
 */
@Service(Service.Level.PROJECT)
class PwaErrorStorage {
  private val problems = Int2ObjectOpenHashMap<List<PwaProblem>>()
  private var enabled = false

  @Synchronized
  fun enable() {
    enabled = true
  }

  @Synchronized
  fun disable() {
    enabled = false
    problems.clear()
  }

  @Synchronized
  fun clear() = problems.clear()

  /** Records the files' problems (a file without problems is dropped); nothing while disabled. */
  @Synchronized
  fun update(files: List<PwaPersistentFileWithProblems>) {
    if (!enabled) return
    files.forEach { if (it.problems.isEmpty()) problems.remove(it.fileId) else problems.put(it.fileId, it.problems) }
  }

  @Synchronized
  fun getProblems(fileId: Int): List<PwaProblem> = problems.get(fileId) ?: emptyList()

  @Synchronized
  fun filesWithProblems(): IntSet = IntOpenHashSet(problems.keys)

  @Synchronized
  fun deleteAll(files: Collection<VirtualFile>) = files.forEach { if (it is VirtualFileWithId) problems.remove(it.id) }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PwaErrorStorage = project.service()
  }
}

/** Files with problems go first. */
class PwaFilesWithErrorsSuggester(private val project: Project) : PwaTaskSuggester {
  override fun suggestFiles(): IntSet = PwaErrorStorage.getInstance(project).filesWithProblems()
}

/** Files open in an editor of any open project go first. */
class PwaOpenedFilesSuggester : PwaTaskSuggester {
  override fun suggestFiles(): IntSet = IntOpenHashSet().also { ids ->
    com.intellij.openapi.project.ProjectManager.getInstance().openProjects.forEach { project ->
      com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).openFiles.forEach { if (it is VirtualFileWithId) ids.add(it.id) }
    }
  }
}

/** Hands analysis results on to the problem store. */
interface PwaNotificationManager {
  fun notifyResultListeners(files: List<PwaPersistentFileWithProblems>)

  fun notifyResultListeners(result: com.intellij.analysis.pwa.analyser.core.PwaFileAnalysisResult)

  /** Delivers what was collected since the last flush. */
  fun flush()
}

class PwaNotificationManagerImpl(private val project: Project, private val executor: java.util.concurrent.Executor) : PwaNotificationManager {
  private val pending = ArrayList<PwaPersistentFileWithProblems>()

  override fun notifyResultListeners(files: List<PwaPersistentFileWithProblems>) = synchronized(pending) { pending.addAll(files); Unit }

  /** A file's result is delivered at once: the update task that gives it never flushes. */
  override fun notifyResultListeners(result: com.intellij.analysis.pwa.analyser.core.PwaFileAnalysisResult) {
    notifyResultListeners(listOf(PwaPersistentFileWithProblems(result.fileId, result.state?.ownState?.problems ?: emptyList())))
    flush()
  }

  override fun flush() {
    val files = synchronized(pending) { pending.toList().also { pending.clear() } }
    if (files.isNotEmpty()) executor.execute { PwaErrorStorage.getInstance(project).update(files) }
  }
}
