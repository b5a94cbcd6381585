// Stand-in for the FreeMarker plug-in's file references: the @ftlroot comment (<#-- @ftlroot "path" -->) and the roots
// its relative path names on disk.
package com.intellij.freemarker.psi.directives;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

public final class FtlFileReferenceDirective {
  /** Group 1 is the path. */
  public static final Pattern FTL_ROOT_PATTERN = Pattern.compile("[<\\[]#--\\s*@ftlroot\\s+\"([^\"]*)\"\\s*--[>\\]]", Pattern.DOTALL);

  private FtlFileReferenceDirective() {
  }

  /** The file or folder the path names, relative to the template's folder (empty when there is none). */
  public static List<VirtualFile> resolveFtlRoots(String path, VirtualFile file, Project project) {
    if (file == null) return List.of();
    Path dir = file.toNioPath().getParent();
    if (dir == null) return List.of();
    Path target = dir.resolve(path).normalize();
    return Files.exists(target) ? List.of(new VirtualFile(target)) : List.of();
  }
}
