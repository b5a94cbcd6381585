/*
 * Supplies a content-derived value in place of a local file's modification timestamp, so files
 * with identical bytes get the same value whatever their mtime. Both entry points return null
 * unless the boolean system property is set, then share one helper that reads and hashes the whole
 * file. The helper also returns null for non-regular files, oversized files and read errors.
 */
package com.intellij.indexing.shared.turbocharger.vfs;

import com.google.common.hash.Hashing;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.local.LocalFileSystemTimestampEvaluator;
import com.intellij.openapi.vfs.limits.FileSizeLimit;
import com.intellij.util.SystemProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Uses a SHA-256 hash of the file content in place of the local file timestamp, when enabled.
 */
public final class ContentHashLocalFileSystemTimestampEvaluator implements LocalFileSystemTimestampEvaluator {
  private static final Logger LOG = Logger.getInstance(ContentHashLocalFileSystemTimestampEvaluator.class);

  @Override
  public @Nullable Long getTimestamp(@NotNull VirtualFile file) {
    // Passing the VirtualFile lets its own extension pick the size limit instead of parsing the
    // path's file name.
    return isEnabled() ? getTimestampImpl(file.toNioPath(), file) : null;
  }

  @Override
  public @Nullable Long getTimestamp(@NotNull Path file) {
    return isEnabled() ? getTimestampImpl(file, null) : null;
  }

  private static boolean isEnabled() {
    return SystemProperties.getBooleanProperty("intellij.hash.as.local.file.timestamp", false);
  }

  private static @Nullable Long getTimestampImpl(Path path,
                                                 @Nullable VirtualFile vFile) {
    try {
      if (!Files.isRegularFile(path)) {
        return null;
      }
      long size = Files.size(path);
      int maxFileSize;
      if (vFile != null) {
        maxFileSize = FileSizeLimit.getIntellisenseLimit(vFile.getExtension());
      }
      else {
        maxFileSize = FileSizeLimit.getIntellisenseLimit(FileUtilRt.getExtension(path.getFileName().toString()));
      }

      // The check is strictly less-than, so a file exactly at its extension's intellisense limit
      // is skipped, not hashed.
      boolean fit = size < maxFileSize;
      if (!fit) {
        return null;
      }

      byte[] bytes = Files.readAllBytes(path);
      // asLong keeps only the first eight bytes of the 32-byte digest, so different contents can
      // share a value.
      long hash = Hashing.sha256().hashBytes(bytes).asLong();
      if (LOG.isTraceEnabled()) {
        LOG.trace("file = " + path.toAbsolutePath() + ", hash = " + hash);
      }
      return hash;
    }
    catch (IOException e) {
      // Any I/O failure, including one between the size check and the read, means no substitute
      // value for this call.
      LOG.debug("error while calculating hash for " + path, e);
      return null;
    }
  }

}
