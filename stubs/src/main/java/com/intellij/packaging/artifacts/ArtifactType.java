// Stand-in for the host's artifact type: a kind of build output (such as a web archive), known by its id.
package com.intellij.packaging.artifacts;

public class ArtifactType {
  private final String id;

  public ArtifactType(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return id;
  }
}
