// Stand-in for the host's file-to-document table: one document per file, made from the file's text on first request.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private final Map<VirtualFile, Document> documents = new HashMap<>();
  private final Map<Document, VirtualFile> files = new IdentityHashMap<>();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  /** The document of the file, read from disk on first request; null for a folder. */
  public synchronized Document getDocument(VirtualFile file) {
    Document document = documents.get(file);
    if (document == null && Files.isRegularFile(file.toNioPath())) {
      try {
        document = new DocumentImpl(Files.readString(file.toNioPath()));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      documents.put(file, document);
      files.put(document, file);
    }
    return document;
  }

  /** The file a document was made for, or null for a document with no file. */
  public synchronized VirtualFile getFile(Document document) {
    return files.get(document);
  }

  /** Writes the document's text to its file. */
  public synchronized void saveDocument(Document document) {
    VirtualFile file = files.get(document);
    if (file == null) return;
    try {
      Files.writeString(file.toNioPath(), document.getText());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
