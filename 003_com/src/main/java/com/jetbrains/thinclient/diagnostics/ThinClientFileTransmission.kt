package com.jetbrains.thinclient.diagnostics

import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.fileTransmissionModel
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.File
import java.nio.file.Files

/** Receives files the host sends to the client. */
class ThinClientFileTransmission(private val protocol: Protocol, private val lifetime: Lifetime) {
  /** Asks the host for the requested file and stores it in a new temporary folder; cancelled with [lifetime]. */
  suspend fun receiveFileAsyncCancellable(request: FileTransmissionRequest): File {
    val content = protocol.fileTransmissionModel.receiveFile.startSuspending(lifetime, request)
    val file = Files.createTempDirectory("thinclient-transfer").resolve(File(request.fileName).name).toFile()
    file.writeBytes(content)
    return file
  }
}
