// Stand-in for the host's class-path list: an ordered list of paths without duplicates.
package com.intellij.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathsList {
  private final List<String> paths = new ArrayList<>();

  public void add(String path) {
    if (path != null && !path.isEmpty() && !paths.contains(path)) paths.add(path);
  }

  public void addFirst(String path) {
    if (path == null || path.isEmpty()) return;
    paths.remove(path);
    paths.add(0, path);
  }

  public List<String> getPathList() {
    return new ArrayList<>(paths);
  }

  public String getPathsString() {
    return String.join(File.pathSeparator, paths);
  }

  @Override
  public String toString() {
    return getPathsString();
  }
}
