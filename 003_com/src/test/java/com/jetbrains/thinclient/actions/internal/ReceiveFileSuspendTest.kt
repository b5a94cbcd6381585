package com.jetbrains.thinclient.actions.internal

import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.fileTransmissionModel
import com.jetbrains.thinclient.TestConnection
import com.jetbrains.thinclient.diagnostics.ThinClientFileTransmission
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ReceiveFileSuspendTest {
  @Test
  fun receivesTheHostsFileAndPassesAFailureThrough(@TempDir dir: Path) {
    Host.start(dir)
    val connection = TestConnection(null)
    try {
      val model = connection.protocol.fileTransmissionModel
      val transmission = ThinClientFileTransmission(connection.protocol, connection.lifetime)
      model.receiveFile.set { _, request -> RdTask.fromResult("content of ${request.fileName}".toByteArray()) }

      val file = runBlocking { ReceiveFileSuspend(transmission, FileTransmissionRequest(1, "idea.log"))() }
      assertEquals("idea.log", file.name)
      assertEquals("content of idea.log", file.readText())

      val refusal = IllegalStateException("the host has no such file")
      model.receiveFile.set { _, _ -> throw refusal }
      val thrown = assertThrows<IllegalStateException> {
        runBlocking { ReceiveFileSuspend(transmission, FileTransmissionRequest(2, "missing.log"))() }
      }
      assertSame(refusal, thrown)
    } finally {
      connection.close()
    }
  }
}
