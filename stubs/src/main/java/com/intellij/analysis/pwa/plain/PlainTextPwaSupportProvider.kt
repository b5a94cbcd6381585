// Stand-in for the language plug-ins' project-wide analysis providers (a per-language code model each): reads Java and
// Kotlin source text. A declaration is a word after class, interface, object, fun, val or var (its signature the rest
// of the line); every other word is a use.
package com.intellij.analysis.pwa.plain

import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.analysis.pwa.support.PwaFileFilter
import com.intellij.analysis.pwa.support.PwaFileStateExtractor
import com.intellij.analysis.pwa.support.PwaProviderFileState
import com.intellij.analysis.pwa.support.PwaSupportProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import it.unimi.dsi.fastutil.ints.IntArrayList
import java.nio.file.Files

class PlainTextPwaSupportProvider : PwaSupportProvider {
  override val id: String get() = "plain-source-text"
  override val version: Int get() = 1

  override fun isApplicable(project: Project): Boolean = project.basePath != null

  override fun createFilter(project: Project): PwaFileFilter = object : PwaFileFilter {
    override fun acceptFile(file: VirtualFile): Boolean = !file.isDirectory && file.extension in EXTENSIONS
  }

  override fun createStateExtractor(project: Project) = PwaFileStateExtractor { file, _ ->
    val declared = LinkedHashMap<Int, Int>()
    val used = IntArrayList()
    for (line in Files.readAllLines(file.toNioPath())) {
      val declaration = DECLARATION.find(line)
      declaration?.let { declared[it.groupValues[2].hashCode()] = it.groupValues[3].trim().hashCode() }
      WORD.findAll(line).map { it.value }.filter { it !in KEYWORDS && it != declaration?.groupValues?.get(2) }.forEach { used.add(it.hashCode()) }
    }
    PwaProviderFileState(SymbolHashesList.of(declared), HashesList(used), emptyList())
  }

  private companion object {
    val EXTENSIONS = setOf("java", "kt")
    val KEYWORDS = setOf("class", "interface", "object", "fun", "val", "var")
    val DECLARATION = Regex("""\b(class|interface|object|fun|val|var)\s+(\w+)(.*)""")
    val WORD = Regex("""[A-Za-z_]\w*""")
  }
}
