/*
 * Maps the web roots of web facets to paths inside the output of web artifacts, and answers
 * lookups by output path or by source file. computeIncludedFacets walks an artifact for facet
 * resource elements and records each web facet found with its normalized path in the artifact.
 * computeOutputFiles then pairs every web root directory of those facets with a prefix made of
 * that path plus the root's relative path. Both lists are cached through CachedValuesManager and
 * dropped when artifacts or Java EE facets change; the output list also depends on library changes
 * and on the root files themselves. The public methods normalize the requested path and match it
 * against these prefixes.
 */
package com.intellij.javaee.web.artifact;

import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesElementType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.SmartList;
import com.intellij.util.UriUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebFacetContextEvaluationServiceImpl extends WebFacetContextEvaluationService {
  private final Project myProject;

  public WebFacetContextEvaluationServiceImpl(Project project) {
    myProject = project;
  }

  /**
   * Cached per artifact; recomputed when the artifact manager's tracker or the tracker for all
   * Java EE facets reports a change.
   */
  @NotNull
  private List<IncludedFacetWithPath> getIncludedFacets(@NotNull final Artifact artifact) {
    final List<IncludedFacetWithPath> list =
      CachedValuesManager.getManager(myProject).getCachedValue(artifact, () -> CachedValueProvider.Result
        .create(computeIncludedFacets(artifact),
                ArtifactManager.getInstance(myProject).getModificationTracker(), JavaeeUtil.getAllJavaeeFacetModificationTracker(myProject)));
    return list;
  }

  @NotNull
  private List<IncludedFacetWithPath> computeIncludedFacets(@NotNull final Artifact artifact) {
    final List<IncludedFacetWithPath> result = new SmartList<>();
    final PackagingElementResolvingContext context = ArtifactManager.getInstance(myProject).getResolvingContext();
    final WebArtifactUtil webArtifactUtil = WebArtifactUtil.getInstance();
    // Collects every facet resource element that resolves to a web facet, together with its
    // location; returning true keeps the traversal going over all elements.
    final PackagingElementProcessor<JavaeeFacetResourcesPackagingElement> processor =
      new PackagingElementProcessor<JavaeeFacetResourcesPackagingElement>() {
        @Override
        public boolean process(@NotNull JavaeeFacetResourcesPackagingElement element, @NotNull PackagingElementPath path) {
          final JavaeeFacet facet = element.findFacet(context);
          if (facet instanceof WebFacet) {
            // The path from the artifact root is normalized, so a resource element placed under
            // directory "app" is recorded as "app/", and one at the root as "".
            result
              .add(new IncludedFacetWithPath((WebFacet)facet, normalizeRelativePath(path.getPathStringFrom("/", artifact.getRootElement()))));
          }
          return true;
        }

        @Override
        public boolean shouldProcessSubstitution(ComplexPackagingElement<?> element) {
          // Nested artifacts whose type is not a web application are not entered, so facets packed
          // inside them are not reported; artifacts that cannot be resolved fall through to the
          // default decision.
          if (element instanceof ArtifactPackagingElement) {
            final Artifact included = ((ArtifactPackagingElement)element).findArtifact(context);
            if (included != null && !webArtifactUtil.isWebApplication(included.getArtifactType())) return false;
          }
          return super.shouldProcessSubstitution(element);
        }
      };
    ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(), processor, context, true);
    return result;
  }

  private List<PrefixedVirtualFile> getOutputFiles(@NotNull final WebFacet webFacet) {
    return CachedValuesManager.getManager(myProject).getCachedValue(webFacet, () -> {
      final List<PrefixedVirtualFile> cached = computeOutputFiles(webFacet);

      // The root directories are themselves dependencies, so changes to those files invalidate the
      // cached list; distinct() drops repeated roots before the trackers are appended.
      final List<Object> dependencies = StreamEx.of(cached)
        .<Object>map(PrefixedVirtualFile::getFile)
        .distinct()
        .append(JavaLibraryModificationTracker.getInstance(myProject),
                ArtifactManager.getInstance(myProject).getModificationTracker(),
                JavaeeUtil.getAllJavaeeFacetModificationTracker(myProject))
        .toList();

      return CachedValueProvider.Result.create(cached, dependencies);
    });
  }

  private List<PrefixedVirtualFile> computeOutputFiles(@NotNull final WebFacet webFacet) {
    final PackagingElementResolvingContext context = ArtifactManager.getInstance(myProject).getResolvingContext();
    Collection<? extends ArtifactType> webArtifactTypes = WebArtifactUtil.getInstance().getWebArtifactTypes();
    // Only artifacts of the web artifact types that contain this facet are considered.
    Collection<Artifact> artifacts =
      JavaeeArtifactUtil.getInstance().getArtifactsContainingFacet(webFacet, context, webArtifactTypes, false);
    List<PrefixedVirtualFile> result = new ArrayList<>();
    for (Artifact artifact : artifacts) {
      // Every web facet included in such an artifact contributes its roots, not only the facet
      // asked about, so lookups also see roots of other web facets packed into the same artifact.
      for (IncludedFacetWithPath facetWithPath : getIncludedFacets(artifact)) {
        collectWebRoots(facetWithPath, result);
      }
    }
    // Without any containing web artifact, the facet's own roots are used with an empty artifact
    // path, as if deployed at the output root.
    if (artifacts.isEmpty()) {
      collectWebRoots(new IncludedFacetWithPath(webFacet, ""), result);
    }
    return result;
  }

  private static void collectWebRoots(IncludedFacetWithPath includedFacet, List<PrefixedVirtualFile> result) {
    for (WebRoot webRoot : includedFacet.getWebFacet().getWebRoots()) {
      final VirtualFile file = webRoot.getFile();
      if (file != null) {
        // Example: path in artifact "app/" and root relative path "/WEB-INF" give "app/WEB-INF/";
        // a root path of "/" normalizes to "" and gives just "app/".
        final String prefix = includedFacet.getPathInArtifact() + normalizeRelativePath(webRoot.getRelativePath());
        result.add(new PrefixedVirtualFile(file, prefix));
      }
    }
  }

  @Override
  @NotNull
  public List<VirtualFile> getOutputFiles(@NotNull WebFacet webFacet, @NotNull String relativePathInOutput) {
    final List<PrefixedVirtualFile> cached = getOutputFiles(webFacet);
    // Normalizing gives the same trailing-slash form as the prefixes: "/app/css" becomes
    // "app/css/", which against prefix "app/" leaves "css/", trimmed to "css" for the file lookup.
    relativePathInOutput = normalizeRelativePath(relativePathInOutput);
    List<VirtualFile> result = new SmartList<>();
    for (PrefixedVirtualFile prefixedVirtualFile : cached) {
      final String suffixInFacet = getRelativePathIfStartsWith(relativePathInOutput, prefixedVirtualFile.getPrefixPath());
      if (suffixInFacet != null) {
        final VirtualFile virtualFile = prefixedVirtualFile.getFile();
        // Roots that no longer exist are skipped instead of being searched.
        if (virtualFile.isValid()) {
          final VirtualFile file = virtualFile.findFileByRelativePath(UriUtil.trimTrailingSlashes(suffixInFacet));
          ContainerUtil.addIfNotNull(result, file);
        }
      }
    }
    return result;
  }

  @Override
  public boolean processChildren(@NotNull WebFacet webFacet, @NotNull String relativePathInOutput, @NotNull WebDirectoryElement.WebDirectoryProcessor processor)
    throws Exception {
    relativePathInOutput = normalizeRelativePath(relativePathInOutput);
    final List<PrefixedVirtualFile> cached = getOutputFiles(webFacet);
    for (PrefixedVirtualFile prefixedVirtualFile : cached) {
      final String prefixPath = prefixedVirtualFile.getPrefixPath();
      final String suffixInFacet = getRelativePathIfStartsWith(relativePathInOutput, prefixPath);
      if (suffixInFacet != null) {
        final VirtualFile root = prefixedVirtualFile.getFile().findFileByRelativePath(UriUtil.trimTrailingSlashes(suffixInFacet));
        if (root != null) {
          for (VirtualFile child : root.getChildren()) {
            // The processor can stop the walk; its false result is passed straight back to the
            // caller.
            if (child.isValid() && !processor.execute(child.getName(), child.isDirectory())) {
              return false;
            }
          }
        }
      }
      else if (prefixPath.startsWith(relativePathInOutput)) {
        // the requested path lies above this web root: report the next path segment as a directory
        final String suffixInPrefix = prefixPath.substring(relativePathInOutput.length());
        // Example: request "" with prefix "app/WEB-INF/" yields suffix "app/WEB-INF/", so "app" is
        // reported as a directory; each matching root reports its segment separately.
        final int endIndex = suffixInPrefix.indexOf('/');
        if (endIndex != -1) {
          final String name = suffixInPrefix.substring(0, endIndex);
          if (!processor.execute(name, true)) return false;
        }
      }
    }
    return true;
  }

  @Override
  public String getRelativeOutputPathForFile(@NotNull WebFacet webFacet, @NotNull VirtualFile file) {
    final List<PrefixedVirtualFile> cached = getOutputFiles(webFacet);
    for (PrefixedVirtualFile prefixedVirtualFile : cached) {
      // The first cached root that contains the file decides the result; a null relative path
      // means the file is not under that root.
      final String relativePath = VfsUtilCore.getRelativePath(file, prefixedVirtualFile.getFile(), '/');
      if (relativePath != null) {
        // Example: file "css/a.css" under a root with prefix "app/" becomes "app/css/a.css/" and
        // then "app/css/a.css"; the root directory itself maps to "app".
        return UriUtil.trimTrailingSlashes(prefixedVirtualFile.getPrefixPath() + normalizeRelativePath(relativePath));
      }
    }
    return null;
  }

  @Nullable
  private static String getRelativePathIfStartsWith(@NotNull String path, @NotNull String basePath) {
    if (!path.startsWith(basePath)) {
      return null;
    }
    return path.substring(basePath.length());
  }

  /**
   * Strips one leading slash and adds a trailing one unless the result is empty: "" and "/" give
   * "", "a/b" gives "a/b/".
   */
  private static String normalizeRelativePath(@NotNull String path) {
    if (StringUtil.startsWithChar(path, '/')) {
      path = path.substring(1);
    }
    if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
      path += "/";
    }
    return path;
  }

  /**
   * A web facet paired with its normalized location inside an artifact's output.
   */
  private static final class IncludedFacetWithPath {
    private final WebFacet myWebFacet;
    private final String myPathInArtifact;

    private IncludedFacetWithPath(@NotNull WebFacet webFacet, @NotNull String pathInArtifact) {
      myWebFacet = webFacet;
      myPathInArtifact = pathInArtifact;
    }

    public WebFacet getWebFacet() {
      return myWebFacet;
    }

    public String getPathInArtifact() {
      return myPathInArtifact;
    }
  }

  /**
   * A web root directory paired with the normalized output path at which its contents appear.
   */
  private static final class PrefixedVirtualFile {
    private final VirtualFile myFile;
    private final String myPrefixPath;

    private PrefixedVirtualFile(@NotNull VirtualFile file, @NotNull String prefixPath) {
      myFile = file;
      myPrefixPath = prefixPath;
    }

    public VirtualFile getFile() {
      return myFile;
    }

    public String getPrefixPath() {
      return myPrefixPath;
    }
  }
}
