// Stand-in for the host's index of a project's files: the content is everything under the project's base folder.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileFilter;

public final class ProjectFileIndex {
  private final Project project;

  private ProjectFileIndex(Project project) {
    this.project = project;
  }

  public static ProjectFileIndex getInstance(Project project) {
    return new ProjectFileIndex(project);
  }

  /** True for a file under a class-path root of one of the project's modules that lies outside the project's folder. */
  public boolean isInLibrary(VirtualFile file) {
    String base = project.getBasePath();
    for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(project).getModules()) {
      for (String root : ModuleRootManager.getInstance(module).orderEntries().getPathsList().getPathList()) {
        java.nio.file.Path rootPath = java.nio.file.Path.of(root);
        if (base != null && rootPath.startsWith(base)) continue;
        if (file.toNioPath().startsWith(rootPath)) return true;
      }
    }
    return false;
  }

  /** Visits the content files the filter accepts, until the iterator returns false. */
  public boolean iterateContent(ContentIterator iterator, VirtualFileFilter filter) {
    String base = project.getBasePath();
    VirtualFile root = base == null ? null : LocalFileSystem.getInstance().findFileByPath(base);
    if (root == null) return true;
    return VfsUtilCore.iterateChildrenRecursively(root, file -> true, file -> !filter.accept(file) || iterator.processFile(file));
  }
}
