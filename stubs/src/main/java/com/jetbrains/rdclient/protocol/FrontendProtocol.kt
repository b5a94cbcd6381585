// Stand-in for the frontend's protocol set-up: extension points told of a new protocol, the protocol's scheduler on the
// Swing thread, and the modalities under which the protocol may be pumped (one modality here).
package com.jetbrains.rdclient.protocol

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import javax.swing.SwingUtilities

interface FrontendProtocolInitializer {
  fun initialize(protocol: Protocol)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<FrontendProtocolInitializer> = ExtensionPointName("com.intellij.rdclient.protocolInitializer")
  }
}

interface RdStartUpSerializerRegistrar {
  fun register(serializers: Serializers)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<RdStartUpSerializerRegistrar> = ExtensionPointName("com.intellij.rdclient.startUpSerializerRegistrar")
  }
}

/** Runs the protocol's actions on the Swing thread while [lifetime] lives. */
class RdDispatcher(private val lifetime: Lifetime) : IScheduler {
  override fun queue(action: () -> Unit) {
    SwingUtilities.invokeLater { if (lifetime.isAlive) action() }
  }

  override val isActive: Boolean get() = SwingUtilities.isEventDispatchThread()
}

class IPermittedModalities {
  @Volatile
  var pumpAllowed: Boolean = false
    private set

  fun allowPumpProtocolUnderCurrentModality() {
    pumpAllowed = true
  }

  companion object {
    private val instance = IPermittedModalities()

    @JvmStatic
    fun getInstance(): IPermittedModalities = instance
  }
}
