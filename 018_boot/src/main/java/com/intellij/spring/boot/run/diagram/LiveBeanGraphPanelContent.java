/*
 * Live-beans panel content that hands all UI work to the generic Spring bean graph panel. It
 * passes a diagram provider whose data model takes its beans from the given supplier and its
 * project from the run configuration. Toolbar actions come from the current builder's provider
 * extras, or an empty group when no builder exists for the holder.
 */
package com.intellij.spring.boot.run.diagram;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramPresentationModel;
import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase;
import com.intellij.spring.boot.run.lifecycle.beans.model.LiveBean;
import com.intellij.spring.boot.run.lifecycle.beans.tab.LiveBeansPanelContent;
import com.intellij.spring.diagrams.perspectives.SpringBeanGraphPanelContent;
import com.intellij.spring.diagrams.perspectives.beans.SpringElementWrapper;

import java.util.List;
import java.util.function.Supplier;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LiveBeanGraphPanelContent implements LiveBeansPanelContent {
  /**
   * One delegate per panel-content instance, shared by component creation, updates and toolbar
   * lookup.
   */
  private final SpringBeanGraphPanelContent myDelegate = new SpringBeanGraphPanelContent();

  @Override
  public JComponent createComponent(Project project,
                                    UserDataHolder builderHolder,
                                    Disposable parentDisposable,
                                    Supplier<? extends List<LiveBean>> liveBeansProducer,
                                    SpringBootApplicationRunConfigurationBase runConfiguration,
                                    boolean singleBean) {
    // A new provider is built per component, capturing this supplier and run configuration.
    return myDelegate.createComponent(project, builderHolder, parentDisposable,
                                      getProvider(liveBeansProducer, runConfiguration),
                                      singleBean);
  }

  @Override
  public void update(UserDataHolder builderHolder) {
    myDelegate.update(builderHolder);
  }

  @Override
  public DefaultActionGroup createToolbarActions(UserDataHolder builderHolder) {
    DiagramBuilder builder = myDelegate.getBuilder(builderHolder);
    // An empty group covers the case where the holder has no builder yet.
    return builder == null
           ? new DefaultActionGroup()
           //noinspection unchecked
           : builder.getProvider().getExtras().getToolbarActionsProvider().createToolbarActions(builder);
  }

  /**
   * Raw DiagramProvider type, so the captured supplier and configuration fix the bean source for
   * every model it creates.
   */
  private static DiagramProvider getProvider(
    Supplier<? extends List<LiveBean>> liveBeansProducer,
    SpringBootApplicationRunConfigurationBase runConfiguration
  ) {
    return new BaseLiveBeanDiagramProvider() {
      @Override
      public @NotNull DiagramDataModel<SpringElementWrapper<?>> createDataModel(@NotNull Project project,
                                                                                @Nullable SpringElementWrapper element,
                                                                                @Nullable VirtualFile file,
                                                                                @NotNull DiagramPresentationModel presentationModel) {
        // The model's project comes from the run configuration rather than the project argument.
        return new BaseLiveBeanDiagramDataModel(runConfiguration.getProject(), this) {

          @Override
          protected List<LiveBean> getBeans() {
            // The supplier is called on each refresh, so a refresh sees the current bean list.
            return liveBeansProducer.get();
          }

          @Override
          protected SpringBootApplicationRunConfigurationBase getRunConfiguration() {
            // Returns the captured configuration, which also supplies the resource context and
            // project for library checks.
            return runConfiguration;
          }
        };
      }
    };
  }
}
