// Stand-in for the host's PSI search helper. There is no word index: the files of the project folder that the scope
// admits and that have a PSI tree (PsiManager) are read; for each occurrence of the word (whole word, as the index
// splits words) the processor gets the leaf holding it and then every enclosing element up to the file.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class PsiSearchHelper {
  private final Project project;

  public PsiSearchHelper(Project project) {
    this.project = project;
  }

  public static PsiSearchHelper getInstance(Project project) {
    return project.getService(PsiSearchHelper.class);
  }

  public boolean processElementsWithWord(TextOccurenceProcessor processor, GlobalSearchScope scope, String word, short searchContext,
                                         boolean caseSensitive) {
    if (project.getBasePath() == null || word.isEmpty()) return true;
    List<Path> paths;
    try (Stream<Path> walk = Files.walk(Path.of(project.getBasePath()))) {
      paths = walk.filter(Files::isRegularFile).sorted().toList();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    for (Path path : paths) {
      VirtualFile file = new VirtualFile(path);
      if (!scope.contains(file)) continue;
      PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      if (psiFile == null) continue;
      String text = caseSensitive ? psiFile.getText() : psiFile.getText().toLowerCase(Locale.ROOT);
      String needle = caseSensitive ? word : word.toLowerCase(Locale.ROOT);
      for (int i = text.indexOf(needle); i >= 0; i = text.indexOf(needle, i + 1)) {
        if (!isWordBoundary(text, i - 1) || !isWordBoundary(text, i + needle.length())) continue;
        PsiElement leaf = psiFile.findElementAt(i);
        for (PsiElement e = leaf; e != null; e = e.getParent()) {
          if (!processor.execute(e, i - e.getTextRange().getStartOffset())) return false;
          if (e instanceof PsiFile) break;
        }
      }
    }
    return true;
  }

  private static boolean isWordBoundary(String text, int index) {
    return index < 0 || index >= text.length() || !Character.isJavaIdentifierPart(text.charAt(index));
  }
}
