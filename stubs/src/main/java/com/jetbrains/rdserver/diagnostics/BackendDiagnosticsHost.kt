// Stand-in for the split backend's diagnostics host of a client session: asks the client for its logs over the
// protocol (the client side answers with the log archive it offers for transfer, or nothing).
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rdserver.core.protocol

class DiagnosticsModel {
  val collectLogs = RdCall<Unit, LogFileData?>()
}

val Protocol.diagnosticsModel: DiagnosticsModel get() = getOrCreateExtension(DiagnosticsModel::class.java) { DiagnosticsModel() }

class BackendDiagnosticsHost(private val session: ClientAppSession) {
  suspend fun getLog(): LogFileData? = session.protocol.diagnosticsModel.collectLogs.startSuspending(Unit)

  companion object {
    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendDiagnosticsHost =
      session.getService(BackendDiagnosticsHost::class.java)
  }
}
