package com.intellij.spring.boot.run.diagram

import com.intellij.diagram.DiagramCategory
import com.intellij.diagram.DiagramNodeContentManager
import com.intellij.diagram.DiagramProvider
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.lifecycle.beans.model.LiveBean
import com.intellij.spring.diagrams.perspectives.SpringDiagramExtras
import com.intellij.spring.diagrams.perspectives.beans.SpringElementWrapper
import com.intellij.xml.util.PsiElementPointer

/** A live bean as a diagram element; it points at the bean's resource element, or else at its class. */
class LiveBeanWrapper(bean: LiveBean, private val runConfiguration: SpringBootApplicationRunConfigurationBase) : SpringElementWrapper<LiveBean>(bean) {
  override val name: String get() = wrapped.name

  val project: Project get() = runConfiguration.project

  val pointer: PsiElementPointer
    get() = PsiElementPointer {
      val context = runConfiguration.resourceContext
      val resource = wrapped.resource
      if (resource != null && resource.hasDescription()) resource.findResourceElement(context)
      else wrapped.findBeanClass(project, context.searchScope)
    }
}

/** The live beans diagram's categories: library beans are shown until switched off. */
class LiveBeanDiagramCategoryManager : DiagramNodeContentManager() {
  companion object {
    @JvmField
    val SHOW_LIBRARY_BEANS: DiagramCategory = DiagramCategory("Library beans")
  }
}

/** The live beans diagram's provider: its extras are the application's [LiveBeanDiagramExtras]. */
abstract class BaseLiveBeanDiagramProvider : DiagramProvider<SpringElementWrapper<*>>() {
  override fun getExtras(): SpringDiagramExtras = ApplicationManager.getApplication().getService(LiveBeanDiagramExtras::class.java)

  override fun createNodeContentManager(): DiagramNodeContentManager = LiveBeanDiagramCategoryManager()
}
