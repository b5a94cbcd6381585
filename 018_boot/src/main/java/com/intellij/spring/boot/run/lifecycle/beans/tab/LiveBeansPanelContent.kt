package com.intellij.spring.boot.run.lifecycle.beans.tab

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolder
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.lifecycle.beans.model.LiveBean
import java.util.function.Supplier
import javax.swing.JComponent

/** What the Beans tab of a running application shows its live beans in; the tab takes the first registered one. */
interface LiveBeansPanelContent {
  fun createComponent(project: Project, builderHolder: UserDataHolder, parentDisposable: Disposable,
                      liveBeansProducer: Supplier<out List<LiveBean>>, runConfiguration: SpringBootApplicationRunConfigurationBase,
                      singleBean: Boolean): JComponent

  fun update(builderHolder: UserDataHolder)

  fun createToolbarActions(builderHolder: UserDataHolder): DefaultActionGroup

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<LiveBeansPanelContent> = ExtensionPointName("com.intellij.spring.boot.liveBeansPanelContent")
  }
}
