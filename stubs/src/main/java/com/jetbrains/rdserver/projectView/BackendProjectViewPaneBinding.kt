// Stand-in for the split backend's project-view pane binding: listens to a pane's tree model and keeps the client's
// copy of the tree (each node's children) in step, each tree event's task run where the model tells of it (the model's
// thread), so in event order. No protocol model.
package com.jetbrains.rdserver.projectView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ConcurrentHashMap
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel

class BackendProjectViewPaneBinding(private val model: TreeModel) : TreeModelListener {
  /** A child of a node: its index under the parent and the child node. */
  data class ChildInfo(val index: Int, val node: Any)

  /** The client's copy: each node's children and whether it is a leaf. */
  val clientChildren: MutableMap<Any, MutableList<Any>> = ConcurrentHashMap()
  val clientLeaves: MutableSet<Any> = ConcurrentHashMap.newKeySet()

  init {
    model.addTreeModelListener(this)
    model.root?.let { root -> run { BackendProjectViewPaneBindingTreeStructureChanged(this@BackendProjectViewPaneBinding, root)() } }
  }

  private fun run(task: suspend CoroutineScope.() -> Unit) {
    runBlocking(Dispatchers.Default) { task() }
  }

  fun dispose() {
    model.removeTreeModelListener(this)
  }

  override fun treeNodesInserted(e: TreeModelEvent) {
    val node = e.treePath.lastPathComponent
    val children = e.childIndices.zip(e.children).map { (i, c) -> ChildInfo(i, c) }
    val isLeaf = model.isLeaf(node)
    run { BackendProjectViewPaneBindingTreeNodesInserted(this@BackendProjectViewPaneBinding, node, isLeaf, children)() }
  }

  override fun treeNodesRemoved(e: TreeModelEvent) {
    val node = e.treePath.lastPathComponent
    val children = e.childIndices.zip(e.children).map { (i, c) -> ChildInfo(i, c) }
    val isLeaf = model.isLeaf(node)
    run { BackendProjectViewPaneBindingTreeNodesRemoved(this@BackendProjectViewPaneBinding, node, isLeaf, children)() }
  }

  override fun treeStructureChanged(e: TreeModelEvent) {
    val root = e.treePath?.lastPathComponent
    run { BackendProjectViewPaneBindingTreeStructureChanged(this@BackendProjectViewPaneBinding, root)() }
  }

  override fun treeNodesChanged(e: TreeModelEvent) {}

  internal suspend fun treeNodesInsertedBackground(node: Any, isLeaf: Boolean, children: List<ChildInfo>) {
    val list = clientChildren.getOrPut(node) { mutableListOf() }
    for (child in children.sortedBy { it.index }) list.add(child.index.coerceAtMost(list.size), child.node)
    if (isLeaf) clientLeaves.add(node) else clientLeaves.remove(node)
  }

  internal suspend fun treeNodesRemovedBackground(node: Any, isLeaf: Boolean, children: List<ChildInfo>) {
    val list = clientChildren[node] ?: return
    for (child in children) {
      list.remove(child.node)
      forget(child.node)
    }
    if (isLeaf) clientLeaves.add(node) else clientLeaves.remove(node)
  }

  /** Copies the subtree of [root] from the model anew. */
  internal suspend fun startSyncingSuspending(root: Any) {
    CoroutineScope(Dispatchers.Default).run { with(BackendProjectViewPaneBindingWaitTreeModelReady()) { invoke() } }
    forget(root)
    copy(root)
  }

  private fun forget(node: Any) {
    clientChildren.remove(node)?.forEach(::forget)
    clientLeaves.remove(node)
  }

  private fun copy(node: Any) {
    if (model.isLeaf(node)) {
      clientLeaves.add(node)
      return
    }
    val children = (0 until model.getChildCount(node)).map { model.getChild(node, it) }
    clientChildren[node] = children.toMutableList()
    children.forEach(::copy)
  }
}
