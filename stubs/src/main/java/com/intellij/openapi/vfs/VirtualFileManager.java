// Stand-in for the host's virtual file manager: URLs ("protocol://path") and the file systems behind them, files by id,
// and the listeners told of changes applied through applyChange().
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.ArchiveFileSystem;

public class VirtualFileManager {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();
  private static final String SEPARATOR = "://";

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public static String constructUrl(String protocol, String path) {
    return protocol + SEPARATOR + path;
  }

  /** The protocol of the URL, or null when it has none. */
  public static String extractProtocol(String url) {
    int index = url.indexOf(SEPARATOR);
    return index < 0 ? null : url.substring(0, index);
  }

  /** The part of the URL after the protocol (the whole text when it has none). */
  public static String extractPath(String url) {
    int index = url.indexOf(SEPARATOR);
    return index < 0 ? url : url.substring(index + SEPARATOR.length());
  }

  public VirtualFileSystem getFileSystem(String protocol) {
    if (LocalFileSystem.PROTOCOL.equals(protocol)) return LocalFileSystem.getInstance();
    if (ArchiveFileSystem.JAR.getProtocol().equals(protocol)) return ArchiveFileSystem.JAR;
    return null;
  }

  /** The file the URL names, or null when its file system is unknown or it does not exist. */
  public VirtualFile refreshAndFindFileByUrl(String url) {
    VirtualFileSystem fs = getFileSystem(extractProtocol(url));
    return fs == null ? null : fs.refreshAndFindFileByPath(extractPath(url));
  }

  public VirtualFile findFileByUrl(String url) {
    VirtualFileSystem fs = getFileSystem(extractProtocol(url));
    return fs == null ? null : fs.findFileByPath(extractPath(url));
  }

  private final java.util.List<AsyncFileListener> asyncListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  public VirtualFile findFileById(int id) {
    return com.intellij.openapi.vfs.newvfs.ManagingFS.getInstance().findFileById(id);
  }

  public void addAsyncFileListener(AsyncFileListener listener, com.intellij.openapi.Disposable parentDisposable) {
    asyncListeners.add(listener);
    com.intellij.openapi.util.Disposer.INSTANCE.register(parentDisposable, () -> asyncListeners.remove(listener));
  }

  /** Lets the listeners prepare for the events, applies the change on disk, then tells them it was applied. */
  public void applyChange(java.util.List<? extends com.intellij.openapi.vfs.newvfs.events.VFileEvent> events, Runnable change) {
    java.util.List<AsyncFileListener.ChangeApplier> appliers = new java.util.ArrayList<>();
    for (AsyncFileListener listener : asyncListeners) appliers.add(listener.prepareChange(events));
    appliers.forEach(AsyncFileListener.ChangeApplier::beforeVfsChange);
    change.run();
    appliers.forEach(AsyncFileListener.ChangeApplier::afterVfsChange);
  }
}
