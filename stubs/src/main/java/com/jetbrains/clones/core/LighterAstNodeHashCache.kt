// Stand-in for the clones engine's hash cache: each node's hash, computed once, bottom-up from its non-noise children
// by a language scope's rules.
package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope

class LighterAstNodeHashCache(private val scope: CommonDuplicateScope, private val ast: LighterAST) {
  private val hashes = HashMap<LighterASTNode, NodeHash>()

  /** The node's hash, or null when the scope counts the node as noise. */
  fun hashOf(node: LighterASTNode): NodeHash? {
    if (scope.isNoise(ast, node)) return null
    hashes[node]?.let { return it }
    val children = ast.getChildren(node).mapNotNull { hashOf(it) }
    return NodeHash(node, scope.hashOf(this, ast, node, children)).also { hashes[node] = it }
  }
}
