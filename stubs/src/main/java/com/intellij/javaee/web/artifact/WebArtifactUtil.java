// Stand-in for the web facet framework's artifact helper: the artifact types that are web applications.
package com.intellij.javaee.web.artifact;

import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Collection;
import java.util.List;

public class WebArtifactUtil {
  public static final ArtifactType WAR = new ArtifactType("war");
  public static final ArtifactType EXPLODED_WAR = new ArtifactType("exploded-war");
  private static final WebArtifactUtil INSTANCE = new WebArtifactUtil();

  public static WebArtifactUtil getInstance() {
    return INSTANCE;
  }

  public Collection<? extends ArtifactType> getWebArtifactTypes() {
    return List.of(WAR, EXPLODED_WAR);
  }

  public boolean isWebApplication(ArtifactType type) {
    return getWebArtifactTypes().contains(type);
  }
}
