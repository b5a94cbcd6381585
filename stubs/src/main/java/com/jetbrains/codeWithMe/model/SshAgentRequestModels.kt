// Stand-in for the remote-dev protocol's SSH-agent request models (plain data, no wire protocol).
package com.jetbrains.codeWithMe.model

data class SshRequesterProcessInfo(val pid: Long, val name: String?, val commandLine: String?)

class RequestIdentitiesArg(val requesterProcess: SshRequesterProcessInfo?)

class SignRequestArg(
  val keyBlob: ByteArray,
  val data: ByteArray,
  val flags: UInt,
  val requesterProcess: SshRequesterProcessInfo?,
)

/** One key the agent holds: its public key blob and the fingerprint shown for it. */
data class SshAgentIdentity(val publicKey: ByteArray, val fingerprint: ByteArray)

sealed class SignRequestResult

class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

class FailureSignRequestResult : SignRequestResult()
