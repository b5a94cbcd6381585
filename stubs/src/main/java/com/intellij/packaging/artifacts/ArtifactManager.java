// Stand-in for the host's artifact manager (a project service): the project's artifacts, a tracker of their changes,
// and the context that resolves packaging elements.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ArtifactManager {
  private final Project project;
  private final List<Artifact> artifacts = new CopyOnWriteArrayList<>();
  private final SimpleModificationTracker tracker = new SimpleModificationTracker();

  public ArtifactManager(Project project) {
    this.project = project;
  }

  public static ArtifactManager getInstance(Project project) {
    return project.getService(ArtifactManager.class);
  }

  public Artifact[] getArtifacts() {
    return artifacts.toArray(new Artifact[0]);
  }

  public Artifact findArtifact(String name) {
    for (Artifact artifact : artifacts) if (artifact.getName().equals(name)) return artifact;
    return null;
  }

  /** Adds an artifact (the host's modifiable artifact model, committed at once). */
  public void addArtifact(Artifact artifact) {
    artifacts.add(artifact);
    tracker.incModificationCount();
  }

  public ModificationTracker getModificationTracker() {
    return tracker;
  }

  public PackagingElementResolvingContext getResolvingContext() {
    return () -> project;
  }
}
