// Stand-in for the remote-dev platform's file transfer between host and a client (both ends live in this process): files
// offered to the other side are kept by request id until it fetches them; a received file is copied to a temporary folder.
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

class LogTransmissionException(message: String?) : Exception(message)

class FileTransmissionService(private val session: ClientAppSession) {
  /** Offers [file] under [request]; the future completes once it is handed over (here: at once). */
  fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<File> {
    offered[request.uuid] = file
    return CompletableFuture.completedFuture(file)
  }

  /** Fetches the file the other side offered as [data] into a new temporary folder. */
  suspend fun receiveFile(data: LogFileData, description: String): File {
    val source = offered[data.uuid] ?: throw LogTransmissionException("$description offered no file ${data.name}")
    val dir = Files.createTempDirectory("received-")
    return Files.copy(source.toPath(), dir.resolve(data.name)).toFile()
  }

  companion object {
    /** Files offered by either side, by request id. */
    val offered: MutableMap<java.util.UUID, File> = ConcurrentHashMap()
  }
}

/** Deletes a temporary file or folder with everything in it. */
fun Path.deleteTempDirectory() {
  if (!Files.exists(this)) return
  Files.walk(this).use { paths -> paths.sorted(Comparator.reverseOrder()).forEach(Files::deleteIfExists) }
}
