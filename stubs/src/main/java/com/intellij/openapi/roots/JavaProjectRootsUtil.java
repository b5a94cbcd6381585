// Stand-in for the host's Java source-root helpers: generated code is what lies under a generated-sources folder.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

public final class JavaProjectRootsUtil {
  private JavaProjectRootsUtil() {
  }

  /** True when a folder on the file's path is a generated-sources root ("generated", "generated-sources", ...). */
  public static boolean isInGeneratedCode(VirtualFile file, Project project) {
    Path parent = file.toNioPath().getParent();
    for (Path segment : parent == null ? Path.of("") : parent) {
      if (segment.toString().startsWith("generated")) return true;
    }
    return false;
  }
}
