/*
 * Declares the per-project analysis service that starts, stops or resumes analysis with a Promise
 * result, takes changed file ids, finds the files depending on a declaration name hash, and
 * accepts updated global symbol hashes for a module.
 */
package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.concurrency.Promise
import java.time.Duration
import kotlin.jvm.JvmStatic
import org.jetbrains.annotations.TestOnly

interface PwaService : Disposable {

  fun start(forceFromScratch: Boolean): Promise<*>

  fun stop(): Promise<*>

  fun continueAnalysis(): Promise<*>

  @TestOnly
  fun waitNoTasks(duration: Duration = Duration.ofSeconds(30)): Boolean

  fun notifyFilesChanged(files: FileIdSet)

  fun findDependantFiles(declarationNameHash: Int): Promise<Set<VirtualFile>>

  fun updateGlobalSymbolsAndInvalidateDependencies(
    moduleSymbolsGlobalId: Int,
    symbolsHashesList: SymbolHashesList
  )

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PwaService =
      project.service<PwaService>()
  }
}
