// Stand-in for the web facet framework's web root: a folder and the path it takes in the deployed application.
package com.intellij.javaee.web;

import com.intellij.openapi.vfs.VirtualFile;

public class WebRoot {
  private final VirtualFile file;
  private final String relativePath;

  public WebRoot(VirtualFile file, String relativePath) {
    this.file = file;
    this.relativePath = relativePath;
  }

  public VirtualFile getFile() {
    return file;
  }

  public String getRelativePath() {
    return relativePath;
  }
}
