// Stand-in for the language plug-ins' project-wide analysis providers (a per-language code model each): reads Java and
// Kotlin source text. A declaration is a word after class, interface, object, fun, val or var (its signature the rest
// of the line); every other word is a use. An import of a project package's name that no source of that package
// declares is a problem.
package com.intellij.analysis.pwa.plain

import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaProblem
import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.analysis.pwa.support.PwaFileFilter
import com.intellij.analysis.pwa.support.PwaFileStateExtractor
import com.intellij.analysis.pwa.support.PwaProviderFileState
import com.intellij.analysis.pwa.support.PwaSupportProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import it.unimi.dsi.fastutil.ints.IntArrayList
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.extension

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
    val problems = ArrayList<PwaProblem>()
    val packages by lazy { declarationsByPackage(project) }  // walked only for a file that imports something
    var offset = 0
    for (line in Files.readAllLines(file.toNioPath())) {
      val declaration = DECLARATION.find(line)
      declaration?.let { declared[it.groupValues[2].hashCode()] = it.groupValues[3].trim().hashCode() }
      WORD.findAll(line).map { it.value }.filter { it !in KEYWORDS && it != declaration?.groupValues?.get(2) }.forEach { used.add(it.hashCode()) }
      IMPORT.find(line)?.let { import ->
        val name = import.groups[2]!!
        if (packages[import.groupValues[1]]?.contains(name.value) == false) {
          problems.add(PwaProblem("Unresolved reference: ${name.value}", offset + name.range.first))
        }
      }
      offset += line.length + 1
    }
    PwaProviderFileState(SymbolHashesList.of(declared), HashesList(used), problems)
  }

  /** The names each package of the project's sources declares. */
  private fun declarationsByPackage(project: Project): Map<String, Set<String>> {
    val sources = Files.walk(Path.of(project.basePath!!)).use { paths -> paths.filter { Files.isRegularFile(it) && it.extension in EXTENSIONS }.toList() }
    return sources.map { Files.readAllLines(it) }
      .groupBy({ lines -> lines.firstNotNullOfOrNull { PACKAGE.find(it)?.groupValues?.get(1) } ?: "" },
               { lines -> lines.mapNotNull { DECLARATION.find(it)?.groupValues?.get(2) } })
      .mapValues { it.value.flatten().toSet() }
  }

  private companion object {
    val EXTENSIONS = setOf("java", "kt")
    val KEYWORDS = setOf("class", "interface", "object", "fun", "val", "var")
    val DECLARATION = Regex("""\b(class|interface|object|fun|val|var)\s+(\w+)(.*)""")
    val WORD = Regex("""[A-Za-z_]\w*""")
    val PACKAGE = Regex("""^\s*package\s+([\w.]+)""")
    val IMPORT = Regex("""^\s*import\s+([\w.]+)\.(\w+)""")
  }
}
