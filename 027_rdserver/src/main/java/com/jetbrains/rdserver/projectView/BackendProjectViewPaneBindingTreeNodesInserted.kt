/*
 * Holds one tree-node insertion (node, leaf flag, children) so a later suspend call replays it on
 * the binding.
 */
package com.jetbrains.rdserver.projectView

internal class BackendProjectViewPaneBindingTreeNodesInserted(
  private val binding: BackendProjectViewPaneBinding,
  private val node: Any,
  private val isLeaf: Boolean,
  private val children: List<BackendProjectViewPaneBinding.ChildInfo>
) {
  suspend operator fun invoke() {
    binding.treeNodesInsertedBackground(node, isLeaf, children)
  }
}
