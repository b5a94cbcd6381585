// Stand-in for the split backend's record of a client's project-view selection: the selected tree nodes of each session.
package com.jetbrains.rdserver.actions.timestamps

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.client.ClientProjectSession

class BackendProjectViewSelection(private val nodesBySession: Map<ClientProjectSession, List<AbstractTreeNode<*>>>) {
  fun getNodes(session: ClientProjectSession): List<AbstractTreeNode<*>> = nodesBySession[session].orEmpty()
}
