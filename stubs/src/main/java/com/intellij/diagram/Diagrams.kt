// Stand-in for the host's diagram framework: a provider makes a data model of nodes and edges for an element, its
// extras add data and actions, a node-content manager keeps which categories are shown, and a builder ties a provider
// to the model it made. Plain objects; nothing is drawn.
package com.intellij.diagram

import com.intellij.diagram.actions.DiagramAddElementAction
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CompletableFuture

abstract class DiagramProvider<T> {
  abstract fun getExtras(): DiagramExtras<T>

  abstract fun createDataModel(project: Project, element: T?, file: VirtualFile?, presentationModel: DiagramPresentationModel): DiagramDataModel<T>

  /** The categories the diagram's nodes can show; null when it has none. */
  open fun createNodeContentManager(): DiagramNodeContentManager? = null
}

interface DiagramNode<T> {
  fun getIdentifyingElement(): T

  fun getProvider(): DiagramProvider<T>
}

interface DiagramEdge<T> {
  fun getSource(): DiagramNode<T>

  fun getTarget(): DiagramNode<T>
}

/** A named category of node content (shown or hidden). */
class DiagramCategory(val name: String) {
  override fun toString(): String = name
}

/** Which categories of content are shown; each is shown until it is switched off. */
open class DiagramNodeContentManager {
  private val disabled = HashSet<DiagramCategory>()

  open fun isCategoryEnabled(category: DiagramCategory): Boolean = category !in disabled

  open fun setEnabled(category: DiagramCategory, enabled: Boolean) {
    if (enabled) disabled -= category else disabled += category
  }
}

/** The model a diagram shows. Its modification count grows each time it is refreshed. */
abstract class DiagramDataModel<T>(private val project: Project, private val provider: DiagramProvider<T>) : ModificationTracker, Disposable {
  private var modificationCount = 0L
  var nodeContentManager: DiagramNodeContentManager? = provider.createNodeContentManager()

  fun getProject(): Project = project

  fun getProvider(): DiagramProvider<T> = provider

  abstract fun getNodes(): Collection<DiagramNode<T>>

  abstract fun getEdges(): Collection<DiagramEdge<T>>

  abstract fun getNodeName(node: DiagramNode<T>): String

  abstract fun addElement(element: T?): DiagramNode<T>?

  /** Rebuilds the model; the future ends once it is done. */
  open fun refreshDataModelAsync(indicator: ProgressIndicator): CompletableFuture<Void> {
    modificationCount++
    return CompletableFuture.completedFuture(null)
  }

  override fun getModificationCount(): Long = modificationCount

  open fun getModificationTracker(): ModificationTracker = this

  override fun dispose() {}
}

/** The presentation settings of one diagram. */
open class DiagramPresentationModel

/** A diagram opened from a provider: the provider and the data model it made. */
class DiagramBuilder(private val provider: DiagramProvider<*>, val dataModel: DiagramDataModel<*>) {
  fun getProvider(): DiagramProvider<*> = provider
}

/** Makes a diagram's toolbar. */
open class DiagramToolbarActionsProvider {
  open fun createToolbarActions(builder: DiagramBuilder): DefaultActionGroup = DefaultActionGroup()
}

open class DiagramExtras<T> {
  open fun getToolbarActionsProvider(): DiagramToolbarActionsProvider = DiagramToolbarActionsProvider()

  /** Puts the data of the selected nodes into the sink. */
  open fun uiDataSnapshot(sink: DataSink, nodes: List<@JvmSuppressWildcards DiagramNode<T>>, builder: DiagramBuilder) {}

  /** How the user adds an element to the diagram; null: not at all. */
  open fun getAddElementHandler(): DiagramAddElementAction? = null
}
