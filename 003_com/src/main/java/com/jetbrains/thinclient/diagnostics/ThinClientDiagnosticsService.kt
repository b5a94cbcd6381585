package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.codeWithMeDiagnosticsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.client.getFrontendProjectSession
import com.jetbrains.rdclient.client.getProtocolModel

/** The fingerprints of the host's sessions. */
class HostFingerprints(val fingerprints: List<String>)

/** Diagnostics the client asks the host for. */
class ThinClientDiagnosticsService(private val project: Project) {
  suspend fun getFingerprints(): HostFingerprints {
    val model = project.getFrontendProjectSession().getProtocolModel().codeWithMeDiagnosticsModel
    return HostFingerprints(model.fingerprints.startSuspending(Lifetime.Eternal, Unit))
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ThinClientDiagnosticsService = project.getService(ThinClientDiagnosticsService::class.java)
  }
}
