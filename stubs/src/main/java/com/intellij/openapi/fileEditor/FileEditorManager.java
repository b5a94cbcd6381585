// Stand-in for the host's editor tabs of a project: the files opened in it, each with its file editors (no screen).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileEditorManager {
  private final Map<VirtualFile, FileEditor[]> open = new LinkedHashMap<>();

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  /** Opens the file (once) and returns its editors. */
  public synchronized FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
    return open.computeIfAbsent(file, f -> new FileEditor[]{() -> f});
  }

  /** The editors showing the file; empty when it is not open. */
  public synchronized FileEditor[] getEditors(VirtualFile file) {
    FileEditor[] editors = open.get(file);
    return editors != null ? editors : new FileEditor[0];
  }

  /** The files opened, in order. */
  public synchronized VirtualFile[] getOpenFiles() {
    return open.keySet().toArray(new VirtualFile[0]);
  }
}
