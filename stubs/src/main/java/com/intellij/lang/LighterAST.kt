// Stand-in for the host's light syntax tree (LighterAST): plain nodes built by hand (no parser); each node's offsets
// follow from the token texts before it.
package com.intellij.lang

import com.intellij.psi.tree.IElementType

interface LighterASTNode {
  val tokenType: IElementType
  val startOffset: Int
  val endOffset: Int
  val textLength: Int get() = endOffset - startOffset
}

interface LighterASTTokenNode : LighterASTNode {
  val text: CharSequence
}

/** A token of a hand-built tree. */
class LightTokenNode(override val tokenType: IElementType, override val text: String) : LighterASTTokenNode {
  override var startOffset: Int = 0
    internal set
  override val endOffset: Int get() = startOffset + text.length
  override fun toString() = "$tokenType('$text')"
}

/** A composite node of a hand-built tree; its text is its children's. */
class LightCompositeNode(override val tokenType: IElementType, vararg children: LighterASTNode) : LighterASTNode {
  val children: List<LighterASTNode> = children.toList()
  override var startOffset: Int = 0
    internal set
  override var endOffset: Int = 0
    internal set
  override fun toString() = "$tokenType"
}

/** The tree under [root]; building it sets every node's offsets, starting at 0. */
open class LighterAST(val root: LighterASTNode) {
  private val parents = HashMap<LighterASTNode, LighterASTNode>()

  init {
    place(root, 0)
  }

  private fun place(node: LighterASTNode, offset: Int): Int = when (node) {
    is LightTokenNode -> {
      node.startOffset = offset
      node.endOffset
    }
    is LightCompositeNode -> {
      node.startOffset = offset
      var end = offset
      for (child in node.children) {
        parents[child] = node
        end = place(child, end)
      }
      node.endOffset = end
      end
    }
    else -> node.endOffset
  }

  open fun getParent(node: LighterASTNode): LighterASTNode? = parents[node]

  open fun getChildren(node: LighterASTNode): List<LighterASTNode> = (node as? LightCompositeNode)?.children ?: emptyList()
}
