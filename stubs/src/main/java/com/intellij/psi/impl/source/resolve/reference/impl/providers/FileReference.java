// Stand-in for the host's file reference: one path segment, resolved from the folder of the element's file through the
// PSI folders, to a folder or a file.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;

public class FileReference implements PsiReference {
  private final FileReferenceSet set;
  private final TextRange range;
  private final int index;
  private final String text;

  public FileReference(FileReferenceSet set, TextRange range, int index, String text) {
    this.set = set;
    this.range = range;
    this.index = index;
    this.text = text;
  }

  public FileReferenceSet getFileReferenceSet() {
    return set;
  }

  public TextRange getRangeInElement() {
    return range;
  }

  @Override
  public PsiElement getElement() {
    return set.getElement();
  }

  @Override
  public String getCanonicalText() {
    return text;
  }

  @Override
  public PsiFileSystemItem resolve() {
    FileReference[] all = set.getAllReferences();
    PsiFile file = set.getElement().getContainingFile();
    PsiDirectory dir = file == null ? null : file.getContainingDirectory();
    for (int i = 0; i <= index && dir != null; i++) {
      String name = all[i].getCanonicalText();
      PsiDirectory next = name.equals("..") ? dir.getParentDirectory() : name.equals(".") ? dir : dir.findSubdirectory(name);
      if (i == index) return next != null ? next : dir.findFile(name);
      dir = next;
    }
    return null;
  }
}
