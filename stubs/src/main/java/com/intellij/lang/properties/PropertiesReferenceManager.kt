// Stand-in for the properties plug-in's bundle look-ups: a properties file by bundle name ("messages.site" is
// messages/site.properties, by its folders' names), and the properties files of a scope with their bundle names.
package com.intellij.lang.properties

import com.intellij.lang.properties.psi.PropertiesFile
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

fun interface BundleNameEvaluator {
  fun evaluateBundleName(file: PsiFile): String?

  companion object {
    /** The file's name without its extension and locale suffix ("messages_de.properties" is "messages"). */
    @JvmField
    val DEFAULT: BundleNameEvaluator = BundleNameEvaluator { it.name.substringBeforeLast('.').replace(Regex("(_[a-z]{2}(_[A-Z]{2})?)$"), "") }
  }
}

fun interface PropertiesFileProcessor {
  fun process(baseName: String, propertiesFile: PropertiesFile): Boolean
}

class PropertiesReferenceManager(private val project: Project) {
  private val files: List<PropertiesFile> get() = PsiManager.getInstance(project).files.filterIsInstance<PropertiesFile>()

  /** The module's properties file of the bundle: its file without a locale suffix, if it has one (no other locale is looked at here). */
  fun findPropertiesFile(module: Module, bundleName: String, locale: Any?): PropertiesFile? = files.filter { file ->
    val psiFile = file as PsiFile
    ModuleUtilCore.findModuleForFile(psiFile) == module &&
    (generateSequence(psiFile.containingDirectory) { it.parentDirectory }.map { it.name }.toList().reversed() + BundleNameEvaluator.DEFAULT.evaluateBundleName(psiFile))
      .joinToString(".").endsWith(bundleName)
  }.minByOrNull { file -> if ((file as PsiFile).name.substringBeforeLast('.') == BundleNameEvaluator.DEFAULT.evaluateBundleName(file)) 0 else 1 }

  fun processPropertiesFiles(scope: GlobalSearchScope, processor: PropertiesFileProcessor, evaluator: BundleNameEvaluator): Boolean =
    files.filter { scope.contains(it as PsiFile) }.all { processor.process(evaluator.evaluateBundleName(it as PsiFile) ?: "", it) }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PropertiesReferenceManager = project.getService(PropertiesReferenceManager::class.java)
  }
}
