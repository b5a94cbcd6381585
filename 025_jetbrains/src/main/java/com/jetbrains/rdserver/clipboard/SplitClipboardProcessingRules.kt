/*
 * Converts AWT clipboard transferables to and from the ClipboardContent model shared by both
 * sides. Wrapping stores the string text and a file list, preferring remote addresses already
 * present over local files. Local files are tagged with the side this process runs as. Extraction
 * rebuilds a text selection and adds only the files whose origin matches the requested side. Every
 * read goes through extractTransferDataOfType, which yields null instead of throwing, and it
 * requires the event dispatch thread.
 */
package com.jetbrains.rdserver.clipboard

import com.intellij.idea.AppMode
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.rd.ide.model.ClipboardContent
import com.jetbrains.rd.ide.model.RemoteFileAddress
import com.jetbrains.rd.ide.model.SplitIde
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import java.io.IOException

/**
 * Missing text becomes an empty string, so content holding only files still yields a model.
 */
internal fun wrapClipboardTransferableIntoModel(content: Transferable?, internal: Boolean): ClipboardContent {
  val text: String = extractTransferDataOfType<String>(content, DataFlavor.stringFlavor) ?: ""
  val files: List<RemoteFileAddress> = chooseUploadingCandidates(content)
  return ClipboardContent(text, files, internal)
}

private fun chooseUploadingCandidates(content: Transferable?): List<RemoteFileAddress> {
  // remote files already listed in the content are taken as they are
  val helpfulRemoteFileList = extractTransferDataOfType<List<RemoteFileAddress>>(content, remoteFileListDataFlavor)
    ?.takeIf { it.isNotEmpty() }
  // Because of takeIf, an empty remote list falls through to the local files.
  if (helpfulRemoteFileList != null) {
    return helpfulRemoteFileList
  }

  // otherwise local files of the content become upload candidates
  val javaFileListFlavor = DataFlavor.javaFileListFlavor
  return (extractTransferDataOfType<List<File>>(content, javaFileListFlavor) ?: emptyList<File>())
    .map { toRemoteFileAddress(it.absolutePath) }
}

internal fun toRemoteFileAddress(localFilePath: String): RemoteFileAddress {
  // For example, on a remote dev host "/tmp/a.txt" becomes an address with origin Host; otherwise
  // it gets Client.
  val assumedOrigin = when (AppMode.isRemoteDevHost()) {
    true -> SplitIde.Host
    false -> SplitIde.Client
  }
  return RemoteFileAddress(localFilePath, assumedOrigin)
}

internal fun extractClipboardTransferableFromModel(model: ClipboardContent, acceptableOrigin: SplitIde): Transferable {
  val textPart = StringSelection(model.text)

  // With Host and Client files and acceptableOrigin Host, only the Host files are kept; if none
  // match, the result is null.
  val filesPart = model.remoteFiles
    .filter { it.origin == acceptableOrigin }
    .takeIf { it.isNotEmpty() }
    ?.let(::RemoteFileListTransferable)

  // the text part is always present, files are added only when some match the origin
  return filesPart?.let { files -> CompoundTransferable(textPart, files) } ?: textPart
}

@RequiresEdt
internal inline fun <reified T : Any?> extractTransferDataOfType(content: Transferable?, flavor: DataFlavor): T? {
  if (content == null || !content.isDataFlavorSupported(flavor)) {
    return null
  }

  return try {
    // Generic arguments are erased, so for List<File> the cast checks only List.
    content.getTransferData(flavor) as? T
  }
  catch (_: UnsupportedFlavorException) {
    null
  }
  catch (_: IOException) {
    null
  }
}
