// Stand-in for the clones engine's language scope: the rules a language plugs into duplicate search, with plain
// defaults (nothing is noise, tokens hash by type and text, composites by type and children).
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.core.LighterAstNodeHashCache
import com.jetbrains.clones.core.NodeHash
import com.jetbrains.clones.core.hash
import com.jetbrains.clones.structures.TextClone

abstract class CommonDuplicateScope {
  /** Which token kinds lose their text (hash by type only) before hashing. */
  class IndexConfiguration(
    var anonymizeIdentifiers: Boolean = true,
    var anonymizeLiterals: Boolean = true,
    var anonymizeFunctions: Boolean = false,
  )

  val indexConfiguration: IndexConfiguration = IndexConfiguration()

  abstract val languageName: String

  abstract fun acceptsFile(project: Project, file: VirtualFile): Boolean

  open fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean = false

  abstract fun findIndexedElements(ast: LighterAST): List<LighterASTNode>

  open fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean = false

  open fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean = false

  open fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean = false

  open fun hashOf(cache: LighterAstNodeHashCache, ast: LighterAST, node: LighterASTNode, children: List<NodeHash>): Long {
    val type = node.tokenType.toString().hashCode().toLong()
    if (node !is LighterASTTokenNode) return (listOf(type) + children.map { it.hash }).hash()
    return if (isAnonymized(ast, node)) type else listOf(type, node.text.toString().hashCode().toLong()).hash()
  }

  open fun weightOf(ast: LighterAST, node: LighterASTNode): Int = if (node is LighterASTTokenNode) 1 else 0

  open fun createQuickFixes(project: Project, textClone: TextClone): List<LocalQuickFix> = emptyList()

  open fun processDuplicate(project: Project, textClone: TextClone): TextClone = textClone
}
