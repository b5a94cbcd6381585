/*
 * Holds one tree-node removal (node, leaf flag, children) so a later suspend call replays it on
 * the binding.
 */
package com.jetbrains.rdserver.projectView

internal class BackendProjectViewPaneBindingTreeNodesRemoved(
  private val binding: BackendProjectViewPaneBinding,
  private val node: Any,
  private val isLeaf: Boolean,
  private val children: List<BackendProjectViewPaneBinding.ChildInfo>
) {
  suspend operator fun invoke() {
    binding.treeNodesRemovedBackground(node, isLeaf, children)
  }
}
