// Stand-in for the host's artifact packaging element: another artifact, by name, included in this one's layout.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;

import java.util.List;

public class ArtifactPackagingElement extends ComplexPackagingElement<Object> {
  public static final PackagingElementType<ArtifactPackagingElement> TYPE = new PackagingElementType<>("artifact");
  private final String artifactName;

  public ArtifactPackagingElement(String artifactName) {
    super(TYPE);
    this.artifactName = artifactName;
  }

  public String getArtifactName() {
    return artifactName;
  }

  public Artifact findArtifact(PackagingElementResolvingContext context) {
    return ArtifactManager.getInstance(context.getProject()).findArtifact(artifactName);
  }

  @Override
  public List<? extends PackagingElement<?>> getSubstitution(PackagingElementResolvingContext context) {
    Artifact artifact = findArtifact(context);
    return artifact == null ? null : artifact.getRootElement().getChildren();
  }
}
