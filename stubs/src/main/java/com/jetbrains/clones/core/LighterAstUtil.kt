// Stand-in for the clones engine's tree and hash helpers: finding nodes in a LighterAST and combining hashes in order.
package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode

/** The topmost nodes at or under [node] that match [predicate]: a match is not searched further. */
fun LighterAST.findFirstChildren(node: LighterASTNode, predicate: (LighterASTNode) -> Boolean): List<LighterASTNode> =
  if (predicate(node)) listOf(node) else getChildren(node).flatMap { findFirstChildren(it, predicate) }

/** One hash of the hashes, in order. */
fun List<Long>.hash(): Long = fold(1L) { acc, h -> acc * 1_000_003L + h }

@JvmName("hashOfNodes")
fun List<NodeHash>.hash(): Long = map { it.hash }.hash()
