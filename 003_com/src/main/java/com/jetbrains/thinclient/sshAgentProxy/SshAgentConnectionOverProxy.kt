package com.jetbrains.thinclient.sshAgentProxy

import com.jcraft.jsch.agentproxy.AgentProxy
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SignRequestResult
import com.jetbrains.codeWithMe.model.SshAgentIdentity
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import java.security.MessageDigest

/** Answers the host's agent requests from a local agent reached through [proxy]. */
class SshAgentConnectionOverProxy(private val proxy: AgentProxy) : SshAgentConnection {
  override fun requestIdentities(arg: RequestIdentitiesArg): List<SshAgentIdentity> =
    proxy.identities.map { SshAgentIdentity(it.blob, MessageDigest.getInstance("SHA-256").digest(it.blob)) }

  override fun sign(arg: SignRequestArg): SignRequestResult {
    val signature = proxy.sign(arg.keyBlob, arg.data) ?: return FailureSignRequestResult()
    return SuccessSignRequestResult(signature)
  }
}
