// Stand-in for the host's build-system-neutral dependency coordinates.
package com.intellij.buildsystem.model.unified;

import java.util.Objects;

public class UnifiedCoordinates {
  private final String groupId;
  private final String artifactId;
  private final String version;

  public UnifiedCoordinates(String groupId, String artifactId, String version) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getArtifactId() {
    return artifactId;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UnifiedCoordinates c && Objects.equals(groupId, c.groupId) && Objects.equals(artifactId, c.artifactId) &&
           Objects.equals(version, c.version);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupId, artifactId, version);
  }

  @Override
  public String toString() {
    return groupId + ":" + artifactId + (version == null ? "" : ":" + version);
  }
}
