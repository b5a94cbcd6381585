package com.intellij.analysis.pwa.support

import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaProblem
import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/**
 * Support of one language for project-wide analysis (extension point com.intellij.analysis.pwa.supportProvider).
 */
interface PwaSupportProvider {
  /** Fed into the stored states, so a new id or version reanalyses the files. */
  val id: String
  val version: Int

  fun isApplicable(project: Project): Boolean

  fun createFilter(project: Project): PwaFileFilter

  fun createStateExtractor(project: Project): PwaFileStateExtractor

  companion object {
    @JvmField
    val EP: ExtensionPointName<PwaSupportProvider> = ExtensionPointName("com.intellij.analysis.pwa.supportProvider")
  }
}

/** Which files a provider analyses: a fast check of the file, then of its PSI. */
interface PwaFileFilter {
  fun acceptFile(file: VirtualFile): Boolean

  fun acceptPsiFile(psiFile: PsiFile): Boolean = true
}

/** What a provider finds in a file: declared symbols, used name hashes, problems. */
class PwaProviderFileState(val declaredSymbols: SymbolHashesList, val usedSymbols: HashesList, val problems: List<PwaProblem>)

fun interface PwaFileStateExtractor {
  fun extract(file: VirtualFile, psiFile: PsiFile): PwaProviderFileState
}

fun shouldAnalyseWithFastCheck(filter: PwaFileFilter, file: VirtualFile, psiFile: PsiFile): Boolean =
  filter.acceptFile(file) && filter.acceptPsiFile(psiFile)
