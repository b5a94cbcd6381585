// Stand-in for the clones engine's node hash: a syntax node and the hash computed for it.
package com.jetbrains.clones.core

import com.intellij.lang.LighterASTNode

data class NodeHash(val node: LighterASTNode, val hash: Long)
