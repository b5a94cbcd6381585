// Stand-in for the host's file editor: an editor tab showing one file (no screen).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditor {
  VirtualFile getFile();

  /** The component the editor shows (none here unless the editor has one). */
  default javax.swing.JComponent getComponent() {
    return null;
  }

  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    UserData.put(this, key, value);
  }

  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return UserData.get(this, key);
  }

  /** The user data of file editors (kept while the editor lives). */
  final class UserData {
    private static final java.util.Map<FileEditor, java.util.Map<Object, Object>> DATA =
      java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private UserData() {
    }

    static void put(FileEditor editor, Object key, Object value) {
      DATA.computeIfAbsent(editor, e -> new java.util.concurrent.ConcurrentHashMap<>()).put(key, value);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(FileEditor editor, Object key) {
      java.util.Map<Object, Object> data = DATA.get(editor);
      return data == null ? null : (T) data.get(key);
    }
  }
}
