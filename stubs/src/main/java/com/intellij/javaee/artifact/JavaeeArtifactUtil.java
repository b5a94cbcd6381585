// Stand-in for the Java EE plug-in's artifact helpers: the artifacts of given types whose layout holds a facet's
// resources.
package com.intellij.javaee.artifact;

import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesElementType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JavaeeArtifactUtil {
  private static final JavaeeArtifactUtil INSTANCE = new JavaeeArtifactUtil();

  public static JavaeeArtifactUtil getInstance() {
    return INSTANCE;
  }

  /** [withSubstitutions]: whether the facet may also lie in an artifact included in the artifact. */
  public Collection<Artifact> getArtifactsContainingFacet(JavaeeFacet facet,
                                                         PackagingElementResolvingContext context,
                                                         Collection<? extends ArtifactType> types,
                                                         boolean withSubstitutions) {
    List<Artifact> result = new ArrayList<>();
    for (Artifact artifact : ArtifactManager.getInstance(context.getProject()).getArtifacts()) {
      if (!types.contains(artifact.getArtifactType())) continue;
      boolean found = !ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(),
        new PackagingElementProcessor<JavaeeFacetResourcesPackagingElement>() {
          @Override
          public boolean process(JavaeeFacetResourcesPackagingElement element, PackagingElementPath path) {
            return element.findFacet(context) != facet;
          }
        }, context, withSubstitutions);
      if (found) result.add(artifact);
    }
    return result;
  }
}
