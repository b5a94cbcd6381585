/*
 * Builds the diagram of live Spring beans reported by a running application, one node per bean and
 * one edge per dependency or injection link. A refresh clears the model, then runs a non-blocking
 * read action in smart mode that fills a private LiveBeanDiagramUpdater off the UI thread. On the
 * UI thread its nodes and edges are copied into the model's own collections. Subclasses supply the
 * bean list and run configuration. Beans judged to come from libraries are left out unless the
 * show-library-beans category is enabled, and that judgement is cached per resource or per class
 * within one pass.
 */
package com.intellij.spring.boot.run.diagram;

import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramNodeContentManager;
import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase;
import com.intellij.spring.boot.run.SpringBootRuntimeResourceContext;
import com.intellij.spring.boot.run.lifecycle.beans.model.LiveBean;
import com.intellij.spring.boot.run.lifecycle.beans.model.LiveResource;
import com.intellij.spring.diagrams.perspectives.SpringDependencyType;
import com.intellij.spring.diagrams.perspectives.SpringDiagramEdge;
import com.intellij.spring.diagrams.perspectives.SpringDiagramNode;
import com.intellij.spring.diagrams.perspectives.beans.SpringElementWrapper;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.jetbrains.concurrency.CancellablePromise;
import org.jetbrains.concurrency.Promises;

@VisibleForTesting
public abstract class BaseLiveBeanDiagramDataModel extends DiagramDataModel<SpringElementWrapper<?>> {
  /**
   * Keyed by LiveBean, so a bean maps to at most one node; LinkedHashMap keeps nodes in insertion
   * order. Written by addElement and by the UI-thread step of a refresh.
   */
  private final Map<LiveBean, DiagramNode<SpringElementWrapper<?>>> myNodes = new LinkedHashMap<>();
  /**
   * Duplicate handling depends on the edge type's equals and hashCode; iteration follows insertion
   * order.
   */
  private final Set<DiagramEdge<SpringElementWrapper<?>>> myEdges = new LinkedHashSet<>();

  protected BaseLiveBeanDiagramDataModel(Project project, DiagramProvider<SpringElementWrapper<?>> provider) {
    super(project, provider);
  }

  @Override
  public @NotNull Collection<DiagramNode<SpringElementWrapper<?>>> getNodes() {
    return myNodes.values();
  }

  @Override
  public @NotNull Collection<DiagramEdge<SpringElementWrapper<?>>> getEdges() {
    return myEdges;
  }

  @Override
  public @NotNull String getNodeName(@NotNull DiagramNode<SpringElementWrapper<?>> n) {
    String name = n.getIdentifyingElement().getName();
    return name;
  }

  @Override
  public @Nullable DiagramNode<SpringElementWrapper<?>> addElement(@Nullable SpringElementWrapper element) {
    // Only wrappers around a LiveBean produce a node; anything else, or null, yields null. Adding
    // the same bean again returns the node already stored rather than a new one.
    if (element == null || !(element.getWrapped() instanceof LiveBean liveBean)) return null;
    return myNodes.computeIfAbsent(liveBean, n -> new SpringDiagramNode<>(element, getProvider()));
  }

  @Override
  public @NotNull CompletableFuture<Void> refreshDataModelAsync(@NotNull ProgressIndicator indicator) {
    // During indexing the refresh is a no-op that completes at once, so the previous nodes and
    // edges stay visible.
    if (DumbService.isDumb(getProject())) {
      return CompletableFuture.completedFuture(null);
    }
    // Cleared on the calling thread before the background work starts, so getNodes and getEdges
    // stay empty until the UI-thread merge runs.
    clearAll();
    // Read once here and handed to the updater, so the background task does not query the content
    // manager.
    boolean showLibraryBeans = showLibraryBeans();
    // The read action expires when this model is disposed, waits for smart mode, and reports
    // through the given indicator. coalesceBy(this) lets a newer refresh of the same model replace
    // one still pending.
    CancellablePromise<LiveBeanDiagramUpdater> promise =
      ReadAction.nonBlocking(
        () -> {
          // The updater builds into its own maps, so the model's collections are written only in
          // the UI-thread step below. getRunConfiguration and getBeans are therefore called off
          // the UI thread.
          LiveBeanDiagramUpdater updater = new LiveBeanDiagramUpdater(getRunConfiguration(),
                                                                      getProvider(),
                                                                      getBeans(),
                                                                      showLibraryBeans);
          updater.updateDataModel();
          return updater;
        })
        .expireWith(this)
        .inSmartMode(getProject())
        .wrapProgress(indicator)
        .coalesceBy(this)
        .finishOnUiThread(
          ModalityState.any(),
          updater -> {
            // Merged into the collections emptied by clearAll, so after a refresh the model holds
            // the updater's result plus anything addElement added in between.
            myNodes.putAll(updater.getNodes());
            myEdges.addAll(updater.getEdges());
          }
        )
        .submit(AppExecutorUtil.getAppExecutorService());

    // Maps the updater result to null, giving callers a Void future that settles when the promise
    // does.
    return Promises.asCompletableFuture(promise.then(o -> null));
  }

  private boolean showLibraryBeans() {
    // Fails with a NullPointerException if no node content manager is set.
    return Objects.requireNonNull(getNodeContentManager())
      .isCategoryEnabled(LiveBeanDiagramCategoryManager.SHOW_LIBRARY_BEANS);
  }

  @Override
  public long getModificationCount() {
    // Adds the PSI modification count to the model's own count, so any PSI change also changes the
    // value this model reports.
    return super.getModificationCount() +
           PsiManager.getInstance(getProject()).getModificationTracker().getModificationCount();
  }

  private void clearAll() {
    myEdges.clear();
    myNodes.clear();
  }

  @Override
  public @NotNull ModificationTracker getModificationTracker() {
    // The model serves as its own tracker through getModificationCount above.
    return this;
  }

  @Override
  public void dispose() {
  }

  /**
   * Called inside the background read action on each refresh.
   */
  protected abstract List<LiveBean> getBeans();

  protected abstract SpringBootApplicationRunConfigurationBase getRunConfiguration();

  private static final class LiveBeanDiagramUpdater {
    private final SpringBootApplicationRunConfigurationBase myRunConfiguration;
    private final DiagramProvider<SpringElementWrapper<?>> myProvider;
    private final List<LiveBean> myBeans;
    private final boolean myShowLibraryBeans;

    /**
     * Separate from the model's maps so background building never touches state the UI reads.
     */
    private final Map<LiveBean, DiagramNode<SpringElementWrapper<?>>> myNodes = new LinkedHashMap<>();
    private final Set<DiagramEdge<SpringElementWrapper<?>>> myEdges = new LinkedHashSet<>();

    LiveBeanDiagramUpdater(SpringBootApplicationRunConfigurationBase runConfiguration,
                           DiagramProvider<SpringElementWrapper<?>> provider,
                           List<LiveBean> beans,
                           boolean showLibraryBeans) {
      myRunConfiguration = runConfiguration;
      myProvider = provider;
      myBeans = beans;
      myShowLibraryBeans = showLibraryBeans;
    }

    Map<LiveBean, DiagramNode<SpringElementWrapper<?>>> getNodes() {
      return myNodes;
    }

    Set<DiagramEdge<SpringElementWrapper<?>>> getEdges() {
      return myEdges;
    }

    /**
     * For each bean a node is created, plus edges bean to dependency and injector to bean. For
     * example, if A depends on library bean L and library beans are hidden, A gets a node, L is
     * skipped, and no edge is added. The two caches are shared across the whole pass so each
     * resource or class is checked once.
     */
    void updateDataModel() {
      SpringBootRuntimeResourceContext resourceContext = myRunConfiguration.getResourceContext();
      Map<LiveResource, Boolean> resources = new HashMap<>();
      Map<PsiClass, Boolean> autoConfigurations = new HashMap<>();

      for (LiveBean liveBean : myBeans) {
        // The same test guards dependencies and injection targets below, so a hidden library bean
        // never receives a node from any path.
        if (!myShowLibraryBeans && isInLibrary(liveBean, resources, autoConfigurations, resourceContext)) continue;
        DiagramNode<SpringElementWrapper<?>> node = getOrCreateElement(liveBean);

        for (LiveBean dependency : liveBean.getDependencies()) {
          if (!myShowLibraryBeans && isInLibrary(dependency, resources, autoConfigurations, resourceContext)) continue;
          DiagramNode<SpringElementWrapper<?>> target = getOrCreateElement(dependency);
          addEdge(node, target);
        }

        for (LiveBean injectedInto : liveBean.getInjectedInto()) {
          if (!myShowLibraryBeans && isInLibrary(injectedInto, resources, autoConfigurations, resourceContext)) continue;
          DiagramNode<SpringElementWrapper<?>> source = getOrCreateElement(injectedInto);
          addEdge(source, node);
        }
      }
    }

    /**
     * A bean reached from several others still maps to a single node.
     */
    private @NotNull DiagramNode<SpringElementWrapper<?>> getOrCreateElement(LiveBean liveBean) {
      return myNodes.computeIfAbsent(
        liveBean,
        n -> new SpringDiagramNode<>(new LiveBeanWrapper(liveBean, myRunConfiguration), myProvider)
      );
    }

    private void addEdge(@NotNull DiagramNode<SpringElementWrapper<?>> source,
                         @NotNull DiagramNode<SpringElementWrapper<?>> target) {
      // All edges use UNKNOWN, because the live data carries no dependency kind.
      myEdges.add(new SpringDiagramEdge(source, target, SpringDependencyType.UNKNOWN));
    }

    private boolean isInLibrary(LiveBean liveBean,
                                Map<LiveResource, Boolean> resources, Map<PsiClass, Boolean> autoConfigurations,
                                SpringBootRuntimeResourceContext resourceContext) {
      LiveResource liveResource = liveBean.getResource();
      // A bean with no resource counts as non-library and is always shown.
      if (liveResource == null) return false;
      // Beans whose resource has a description are checked through the resolved resource element.
      // Others are checked through their bean class, cached separately.
      if (liveResource.hasDescription()) {
        Boolean isInLibrary = resources.get(liveResource);
        if (isInLibrary == null) {
          isInLibrary = isInLibrary(liveResource.findResourceElement(resourceContext));
          resources.put(liveResource, isInLibrary);
        }
        return isInLibrary;
      }
      else {
        PsiClass beanClass = liveBean.findBeanClass(myRunConfiguration.getProject(), resourceContext.getSearchScope());
        // An unresolved bean class counts as non-library, so the bean is shown.
        if (beanClass == null) return false;
        Boolean isInLibrary = autoConfigurations.get(beanClass);
        if (isInLibrary == null) {
          isInLibrary = isInLibrary(beanClass);
          autoConfigurations.put(beanClass, isInLibrary);
        }
        return isInLibrary;
      }
    }

    private boolean isInLibrary(PsiElement psiElement) {
      // An invalid or missing element, or one with no file or virtual file, counts as non-library.
      if (psiElement == null || !psiElement.isValid()) return false;
      if (psiElement.getContainingFile() == null) return false;

      VirtualFile virtualFile = psiElement.getContainingFile().getVirtualFile();
      if (virtualFile == null) return false;

      ProjectFileIndex fileIndex = ProjectRootManager.getInstance(myRunConfiguration.getProject()).getFileIndex();
      // True only when the project file index places the file in a library.
      return fileIndex.isInLibrary(virtualFile);
    }
  }

}
