// Stand-in for the host's artifact: a named build output of a type, laid out as a tree of packaging elements.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.packaging.elements.CompositePackagingElement;

public class Artifact extends UserDataHolderBase {
  private final String name;
  private final ArtifactType artifactType;
  private final CompositePackagingElement<?> rootElement;

  public Artifact(String name, ArtifactType artifactType, CompositePackagingElement<?> rootElement) {
    this.name = name;
    this.artifactType = artifactType;
    this.rootElement = rootElement;
  }

  public String getName() {
    return name;
  }

  public ArtifactType getArtifactType() {
    return artifactType;
  }

  public CompositePackagingElement<?> getRootElement() {
    return rootElement;
  }

  @Override
  public String toString() {
    return "Artifact(" + name + ")";
  }
}
