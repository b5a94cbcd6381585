// Stand-in for the host's build-system-neutral dependency: coordinates and a scope.
package com.intellij.buildsystem.model.unified;

import java.util.Objects;

public class UnifiedDependency {
  private final UnifiedCoordinates coordinates;
  private final String scope;

  public UnifiedDependency(UnifiedCoordinates coordinates, String scope) {
    this.coordinates = coordinates;
    this.scope = scope;
  }

  public UnifiedDependency(String groupId, String artifactId, String version, String scope) {
    this(new UnifiedCoordinates(groupId, artifactId, version), scope);
  }

  public UnifiedCoordinates getCoordinates() {
    return coordinates;
  }

  public String getScope() {
    return scope;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UnifiedDependency d && coordinates.equals(d.coordinates) && Objects.equals(scope, d.scope);
  }

  @Override
  public int hashCode() {
    return Objects.hash(coordinates, scope);
  }

  @Override
  public String toString() {
    return coordinates + (scope == null ? "" : " (" + scope + ")");
  }
}
