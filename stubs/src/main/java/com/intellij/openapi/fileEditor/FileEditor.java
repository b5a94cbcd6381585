// Stand-in for the host's file editor: an editor tab showing one file (no screen).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditor {
  VirtualFile getFile();
}
