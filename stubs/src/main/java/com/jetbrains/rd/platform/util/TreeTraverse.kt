// Stand-in for the remote-dev platform's tree walks: depth-first descendants, and the path from a node to its root.
package com.jetbrains.rd.platform.util

object TreeTraverse {
  /** The node and all nodes below it, depth first. */
  fun <T> descendantsDfs(root: T, children: (T) -> Sequence<T>): Sequence<T> = sequence {
    yield(root)
    for (child in children(root)) yieldAll(descendantsDfs(child, children))
  }

  /** A component and all components below it, depth first. */
  fun descendantsDfs(root: javax.swing.JComponent, children: (javax.swing.JComponent) -> Sequence<javax.swing.JComponent>): Sequence<javax.swing.JComponent> =
    descendantsDfs<javax.swing.JComponent>(root, children)

  /** The node, its parent, and so on up to the root. */
  fun <T : Any> pathToRoot(node: T, parent: (T) -> T?): Sequence<T> = generateSequence(node, parent)
}
