package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.util.messages.Topic

enum class ForwardingType { LocalAgent, SpecifiedKey }

enum class ProvideAccessType { AllowForSession, AllowForThisRequest }

/** Which agent answers: the local one, or an isolated one holding only the given key file. */
data class ConnectionParams(
  val forwardingType: ForwardingType,
  val filePath: String? = null,
  val autodetectedKeyPath: String? = null,
) {
  /** The key file: the one given, else the one found. */
  val resolvedKeyPath: String get() = filePath?.takeIf { it.isNotBlank() } ?: autodetectedKeyPath.orEmpty()
}

interface SshAgentForwardingSettingsListener {
  fun forwardingEnabledChanged(enabled: Boolean)

  companion object {
    @JvmField
    val TOPIC: Topic<SshAgentForwardingSettingsListener> = Topic("SshAgentForwardingSettingsListener", SshAgentForwardingSettingsListener::class.java)
  }
}
