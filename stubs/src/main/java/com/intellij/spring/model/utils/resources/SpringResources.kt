// Stand-in for the Spring plug-in's resource references: a location text ("classpath:/static/", "file:dir", or a path
// relative to the module) split into path references, resolved against the module's class-path roots, and the
// file-system items they lead to.
package com.intellij.spring.model.utils.resources

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path

class SpringResourcesBuilder private constructor(val module: Module, val text: String, val offset: Int) {
  /** The element the location is written in, when it was given. */
  var element: com.intellij.psi.PsiElement? = null
    private set
  var isSoft: Boolean = true
    private set

  fun soft(soft: Boolean): SpringResourcesBuilder = apply { isSoft = soft }

  var isFromRoot: Boolean = false
    private set
  var isEndingSlashNotAllowed: Boolean = true
    private set

  fun fromRoot(fromRoot: Boolean): SpringResourcesBuilder = apply { isFromRoot = fromRoot }

  fun endingSlashNotAllowed(notAllowed: Boolean): SpringResourcesBuilder = apply { isEndingSlashNotAllowed = notAllowed }

  companion object {
    @JvmStatic
    fun create(module: Module, text: String, offset: Int): SpringResourcesBuilder = SpringResourcesBuilder(module, text, offset)

    /** A location written in an element: resolved against the roots of the element's module. */
    @JvmStatic
    fun create(element: com.intellij.psi.PsiElement, text: String, offset: Int): SpringResourcesBuilder {
      val module = com.intellij.openapi.module.ModuleUtilCore.findModuleForPsiElement(element)
                   ?: throw com.intellij.util.IncorrectOperationException("No module for $element")
      return SpringResourcesBuilder(module, text, offset).apply { this.element = element }
    }
  }
}

/** A resolved location: the folders and files of the module's roots at that path. */
class SpringResourceReference(val builder: SpringResourcesBuilder, val relativePath: String) : com.intellij.psi.PsiReference {
  override fun getElement(): com.intellij.psi.PsiElement? = builder.element

  override fun resolve(): com.intellij.psi.PsiElement? =
    SpringResourcesUtil.getInstance().getResourceItems(arrayOf(this)) { true }.firstOrNull()

  override fun getCanonicalText(): String = relativePath

  override fun isSoft(): Boolean = builder.isSoft
}

class SpringResourcesUtil private constructor() {
  fun getReferences(builder: SpringResourcesBuilder): Array<com.intellij.psi.PsiReference> {
    val path = builder.text.removePrefix("classpath*:").removePrefix("classpath:").removePrefix("file:").trim('/')
    return arrayOf(SpringResourceReference(builder, path))
  }

  /** The items the references lead to (folders as PsiDirectory trees read from disk), those the filter accepts. */
  fun getResourceItems(references: Array<out com.intellij.psi.PsiReference>, filter: Condition<in PsiFileSystemItem>): Collection<PsiFileSystemItem> =
    references.filterIsInstance<SpringResourceReference>().flatMap { reference ->
      ModuleRootManager.getInstance(reference.builder.module).orderEntries().pathsList.pathList.map { Path.of(it).resolve(reference.relativePath) }
        .filter { Files.isDirectory(it) }.map { directory(reference.builder.module, it, null) }
    }.filter { filter.value(it) }

  private fun directory(module: Module, path: Path, parent: PsiDirectory?): PsiDirectory {
    val dir = PsiDirectory(path.fileName?.toString() ?: path.toString(), parent)
    val psiManager = PsiManager.getInstance(module.project)
    Files.list(path).use { entries ->
      for (entry in entries.sorted()) {
        if (Files.isDirectory(entry)) directory(module, entry, dir)
        else psiManager.findFile(com.intellij.openapi.vfs.VirtualFile(entry))?.let { dir.addFile(it) }
      }
    }
    return dir
  }

  companion object {
    private val INSTANCE = SpringResourcesUtil()

    @JvmStatic
    fun getInstance(): SpringResourcesUtil = INSTANCE
  }
}
