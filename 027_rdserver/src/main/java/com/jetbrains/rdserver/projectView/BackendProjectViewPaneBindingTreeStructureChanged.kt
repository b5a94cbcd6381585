/*
 * Defers a tree structure change, restarting syncing from the stored root.
 */
package com.jetbrains.rdserver.projectView

internal class BackendProjectViewPaneBindingTreeStructureChanged(
  private val binding: BackendProjectViewPaneBinding,
  private val root: Any?
) {
  suspend operator fun invoke() {
    // A null root throws NullPointerException here.
    binding.startSyncingSuspending(root!!)
  }
}
