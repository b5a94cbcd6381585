// Stand-in for the host's PSI manager of a project: the PSI trees of its files. There is no parser: the trees are the
// ones the start or a test built and handed over with addFile.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
  private final Project project;
  private final Map<VirtualFile, PsiFile> files = new ConcurrentHashMap<>();

  public PsiManager(Project project) {
    this.project = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class);
  }

  public Project getProject() {
    return project;
  }

  /** The PSI tree of the file, or null when none was handed over. */
  public PsiFile findFile(VirtualFile file) {
    return files.get(file);
  }

  /** Drops cached resolve results (references here resolve afresh each time, so there is nothing to drop). */
  public void dropResolveCaches() {
  }

  /** Makes a built tree the PSI of its virtual file. */
  public void addFile(PsiFile file) {
    files.put(file.getVirtualFile(), file);
  }

  /** The same element, or equal elements. */
  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1 == element2 || element1 != null && element1.equals(element2);
  }

  /** The project's PSI modification tracker. */
  public com.intellij.psi.util.PsiModificationTracker getModificationTracker() {
    return com.intellij.psi.util.PsiModificationTracker.getInstance(project);
  }

  /** Every file handed over so far. */
  public java.util.Collection<PsiFile> getFiles() {
    return new java.util.ArrayList<>(files.values());
  }
}
