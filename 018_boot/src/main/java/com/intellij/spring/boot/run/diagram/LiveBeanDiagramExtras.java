/*
 * Application-level diagram extras for the live-bean graph. A UI data snapshot always carries the
 * help ID. When exactly one node is selected, it also lazily provides that bean's PSI element and
 * a navigatable that logs a usage event before navigating. Adding elements is turned off, and
 * editing a node opens its source through the same logging path.
 */
package com.intellij.spring.boot.run.diagram;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramPresentationModel;
import com.intellij.diagram.actions.DiagramAddElementAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.spring.boot.run.statistics.SpringBootRunUsageTriggerCollector;
import com.intellij.spring.diagrams.perspectives.SpringDiagramExtras;
import com.intellij.spring.diagrams.perspectives.beans.SpringElementWrapper;
import com.intellij.util.OpenSourceUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.PsiElementPointer;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.APP)
public final class LiveBeanDiagramExtras extends SpringDiagramExtras {
  /**
   * Help topic key placed in every data snapshot this class produces.
   */
  @NonNls private static final String HELP_ID = "spring.runtime.beans";

  @Override
  public void uiDataSnapshot(@NotNull DataSink sink,
                             @NotNull List<DiagramNode<SpringElementWrapper<?>>> nodes,
                             @NotNull DiagramBuilder builder) {
    // Base data is published first; the keys below are added on top of it.
    super.uiDataSnapshot(sink, nodes, builder);

    sink.set(PlatformCoreDataKeys.HELP_ID, HELP_ID);

    // getOnlyItem gives null unless the list holds exactly one node, so multi-selection and empty
    // selection get no PSI element or navigatable.
    DiagramNode<SpringElementWrapper<?>> single = ContainerUtil.getOnlyItem(nodes);
    if (single == null) return;

    // Lazy, so the pointer is resolved only when a consumer asks for the key.
    sink.lazy(CommonDataKeys.PSI_ELEMENT, () -> {
      if (single.getIdentifyingElement() instanceof LiveBeanWrapper wrapper) {
        PsiElementPointer pointer = wrapper.getPointer();
        return pointer.getPsiElement();
      }
      return null;
    });
    sink.lazy(CommonDataKeys.NAVIGATABLE, () -> {
      if (single.getIdentifyingElement() instanceof LiveBeanWrapper wrapper) {
        PsiElement psi = wrapper.getPointer().getPsiElement();
        if (psi instanceof Navigatable navigatable && psi.isValid()) {
          // Wraps the bean's navigatable so a usage event is logged on each navigate call; the
          // capability checks delegate unchanged.
          return new Navigatable() {
            @Override
            public void navigate(boolean requestFocus) {
              triggerUsage(psi.getProject());
              navigatable.navigate(requestFocus);
            }

            @Override
            public boolean canNavigate() {
              return navigatable.canNavigate();
            }

            @Override
            public boolean canNavigateToSource() {
              return navigatable.canNavigateToSource();
            }
          };
        }
        return null;
      }
      return null;
    });
  }

  @Override
  public DiagramAddElementAction getAddElementHandler() {
    // Returning null leaves the diagram without an add-element action.
    return null; // do not allow to add
  }

  public void doEdit(DiagramNode<SpringElementWrapper<?>> node, DiagramPresentationModel model) {
    SpringElementWrapper<?> wrapper = node.getIdentifyingElement();
    // Nodes that do not wrap a LiveBean are ignored.
    if (wrapper instanceof LiveBeanWrapper liveBeanWrapper) {
      Navigatable navigatable = new Navigatable() {
        @Override
        public @Nullable NavigationRequest navigationRequest() {
          // The pointer is resolved when the request is built, and a usage event is logged only if
          // navigation is possible.
          PsiElement psiElement = liveBeanWrapper.getPointer().getPsiElement();
          if (psiElement instanceof Navigatable navigatable && psiElement.isValid()) {
            if (navigatable.canNavigate()) {
              triggerUsage(psiElement.getProject());
              return navigatable.navigationRequest();
            }
            return null;
          }
          return null;
        }
      };
      DataContext dataContext = SimpleDataContext.builder()
        .add(CommonDataKeys.NAVIGATABLE, navigatable)
        .add(CommonDataKeys.PROJECT, liveBeanWrapper.getProject())
        .build();
      // The context supplies the navigatable and the wrapper's project; true asks for the editor
      // to take focus.
      OpenSourceUtil.openSourcesFrom(dataContext, true);
    }
  }

  private static void triggerUsage(@NotNull Project project) {
    // Always logs the fixed value "unknown" as the second argument.
    SpringBootRunUsageTriggerCollector.logEditRuntimeBean(project, /* NON-NLS */ "unknown");
  }
}
