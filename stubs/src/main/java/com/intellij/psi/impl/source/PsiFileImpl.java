// Stand-in for the host's PSI file implementation: the root of a plain data tree, in a project and (optionally) a folder.
package com.intellij.psi.impl.source;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.PsiElementBase;

public class PsiFileImpl extends PsiElementBase implements PsiFile {
  private final Project project;
  private final String name;
  private final PsiDirectory directory;
  private FileViewProvider viewProvider;
  private VirtualFile virtualFile;

  private PsiElement context;

  /** Makes this file one injected into the host element (builder style); returns this. */
  public PsiFileImpl setContext(PsiElement host) {
    context = host;
    return this;
  }

  @Override
  public PsiElement getContext() {
    return context != null ? context : getParent();
  }

  public PsiFileImpl(Project project, String name, Language language, PsiDirectory directory) {
    this.project = project;
    this.name = name;
    this.directory = directory;
    setLanguage(language);
    viewProvider = new SingleRootFileViewProvider(this);
    if (directory != null) directory.addFile(this);
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public PsiDirectory getContainingDirectory() {
    return directory;
  }

  @Override
  public FileViewProvider getViewProvider() {
    return viewProvider;
  }

  public void setViewProvider(FileViewProvider viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return virtualFile;
  }

  public void setVirtualFile(VirtualFile virtualFile) {
    this.virtualFile = virtualFile;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }
}
