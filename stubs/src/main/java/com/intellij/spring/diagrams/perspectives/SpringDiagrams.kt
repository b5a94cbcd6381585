// Stand-in for the Spring plug-in's bean diagrams: nodes wrapping a Spring element, edges with a dependency type, the
// bean diagrams' extras, and the graph panel that opens a provider's diagram in a holder (a list of node names here).
package com.intellij.spring.diagrams.perspectives

import com.intellij.diagram.DiagramBuilder
import com.intellij.diagram.DiagramDataModel
import com.intellij.diagram.DiagramEdge
import com.intellij.diagram.DiagramExtras
import com.intellij.diagram.DiagramNode
import com.intellij.diagram.DiagramPresentationModel
import com.intellij.diagram.DiagramProvider
import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import com.intellij.spring.diagrams.perspectives.beans.SpringElementWrapper
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JList

enum class SpringDependencyType { UNKNOWN }

class SpringDiagramNode<T : SpringElementWrapper<*>>(private val element: T, private val provider: DiagramProvider<T>) : DiagramNode<T> {
  override fun getIdentifyingElement(): T = element

  override fun getProvider(): DiagramProvider<T> = provider

  override fun toString(): String = element.name
}

class SpringDiagramEdge(
  private val source: DiagramNode<SpringElementWrapper<*>>,
  private val target: DiagramNode<SpringElementWrapper<*>>,
  val type: SpringDependencyType,
) : DiagramEdge<SpringElementWrapper<*>> {
  override fun getSource(): DiagramNode<SpringElementWrapper<*>> = source

  override fun getTarget(): DiagramNode<SpringElementWrapper<*>> = target

  override fun equals(other: Any?): Boolean = other is SpringDiagramEdge && other.source == source && other.target == target && other.type == type

  override fun hashCode(): Int = (source.hashCode() * 31 + target.hashCode()) * 31 + type.hashCode()
}

open class SpringDiagramExtras : DiagramExtras<SpringElementWrapper<*>>()

/** Opens a provider's diagram: the builder is kept in the holder; the component lists the model's node names. */
class SpringBeanGraphPanelContent {
  fun createComponent(project: Project, builderHolder: UserDataHolder, parentDisposable: Disposable,
                      provider: DiagramProvider<SpringElementWrapper<*>>, singleBean: Boolean): JComponent {
    val model = provider.createDataModel(project, null, null, DiagramPresentationModel())
    builderHolder.putUserData(BUILDER_KEY, DiagramBuilder(provider, model))
    val list = JList(DefaultListModel<String>())
    builderHolder.putUserData(LIST_KEY, list)
    update(builderHolder)
    return list
  }

  fun getBuilder(builderHolder: UserDataHolder): DiagramBuilder? = builderHolder.getUserData(BUILDER_KEY)

  /** Refreshes the model and shows its nodes. */
  fun update(builderHolder: UserDataHolder) {
    val builder = getBuilder(builderHolder) ?: return
    @Suppress("UNCHECKED_CAST")
    val model = builder.dataModel as DiagramDataModel<SpringElementWrapper<*>>
    model.refreshDataModelAsync(ProgressIndicatorBase()).join()
    val names = builderHolder.getUserData(LIST_KEY)?.model as? DefaultListModel<String> ?: return
    names.clear()
    model.getNodes().forEach { names.addElement(model.getNodeName(it)) }
  }

  private companion object {
    val BUILDER_KEY = Key.create<DiagramBuilder>("SpringBeanGraphPanelContent.builder")
    val LIST_KEY = Key.create<JList<String>>("SpringBeanGraphPanelContent.list")
  }
}
