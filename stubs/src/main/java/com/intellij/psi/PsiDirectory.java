// Stand-in for the host's PSI directory: a named folder of PSI files and subfolders (plain data), a file-system item.
package com.intellij.psi;

import com.intellij.psi.impl.PsiElementBase;

import java.util.LinkedHashMap;
import java.util.Map;

public class PsiDirectory extends PsiElementBase implements PsiFileSystemItem {
  private final String name;
  private final PsiDirectory parent;
  private final Map<String, PsiDirectory> subdirectories = new LinkedHashMap<>();
  private final Map<String, PsiFile> files = new LinkedHashMap<>();

  public PsiDirectory(String name, PsiDirectory parent) {
    this.name = name;
    this.parent = parent;
    if (parent != null) parent.subdirectories.put(name, this);
  }

  public String getName() {
    return name;
  }

  public PsiDirectory getParentDirectory() {
    return parent;
  }

  @Override
  public PsiDirectory getParent() {
    return parent;
  }

  @Override
  public boolean isDirectory() {
    return true;
  }

  public PsiDirectory findSubdirectory(String name) {
    return subdirectories.get(name);
  }

  /** The project of the files in this folder or its parents (null for an empty tree). */
  public com.intellij.openapi.project.Project getProject() {
    for (PsiFile file : files.values()) if (file.getProject() != null) return file.getProject();
    for (PsiDirectory subdirectory : subdirectories.values()) {
      com.intellij.openapi.project.Project project = subdirectory.getProjectBelow();
      if (project != null) return project;
    }
    return parent == null ? null : parent.getProject();
  }

  private com.intellij.openapi.project.Project getProjectBelow() {
    for (PsiFile file : files.values()) if (file.getProject() != null) return file.getProject();
    for (PsiDirectory subdirectory : subdirectories.values()) {
      com.intellij.openapi.project.Project project = subdirectory.getProjectBelow();
      if (project != null) return project;
    }
    return null;
  }

  public PsiFile findFile(String name) {
    return files.get(name);
  }

  /** Puts a file into this folder (the host's createFile/add, with the file already built). */
  public void addFile(PsiFile file) {
    files.put(file.getName(), file);
  }

  public PsiDirectory[] getSubdirectories() {
    return subdirectories.values().toArray(new PsiDirectory[0]);
  }

  public PsiFile[] getFiles() {
    return files.values().toArray(new PsiFile[0]);
  }
}
