// Stand-in for the split backend's client sessions: a connected client's application session with its protocol, its
// name and whether it is the owner's; its session-level services are the `applicationService` registrations marked
// `client="remote"` (or "all"), made on first use with the session (an unregistered concrete class serves itself).
package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.serviceNotFoundError
import com.jetbrains.rd.framework.IWire
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.Property
import host.Descriptors
import host.Host
import java.util.concurrent.ConcurrentHashMap

class BackendAppSession(
  override val clientId: ClientId,
  override val name: String,
  override val isOwner: Boolean,
  val protocol: Protocol,
) : ClientAppSession {
  private val services = ConcurrentHashMap<Class<*>, Any>()

  override fun <T : Any> getService(serviceClass: Class<T>): T {
    services[serviceClass]?.let { return serviceClass.cast(it) }
    val entry = Descriptors.extensions("com.intellij.applicationService").firstOrNull {
      it.attributes["client"] in setOf("remote", "all", "guest") &&
      (it.attributes["serviceInterface"] ?: it.attributes["serviceImplementation"]) == serviceClass.name
    }
    // as at the other levels, an unregistered concrete class serves itself
    val impl = entry?.let { Class.forName(it.attributes["serviceImplementation"], true, Host.loader) }
               ?: serviceClass.takeUnless { it.isInterface || java.lang.reflect.Modifier.isAbstract(it.modifiers) }
               ?: throw serviceNotFoundError(this, serviceClass)
    val ctor = impl.declaredConstructors.firstOrNull { c -> c.parameterTypes.all { it.isAssignableFrom(BackendAppSession::class.java) } }
               ?: throw serviceNotFoundError(this, serviceClass)
    ctor.isAccessible = true
    val created = ctor.newInstance(*Array(ctor.parameterCount) { this })
    return serviceClass.cast(services.computeIfAbsent(serviceClass) { created })
  }

  override fun toString() = "BackendAppSession($name)"

  companion object {
    /** A connected client's session over a protocol whose models live in this process. */
    @JvmStatic
    fun connect(name: String, isOwner: Boolean, lifetime: Lifetime = Lifetime.Eternal): BackendAppSession {
      val scheduler = object : IScheduler {
        override fun queue(action: () -> Unit) = action()
        override val isActive: Boolean get() = true
      }
      val wire = object : IWire {
        override val connected: IPropertyView<Boolean> = Property(true)
      }
      val protocol = Protocol(name, Serializers(Unit), Identities(IdKind.Server), scheduler, wire, lifetime)
      return BackendAppSession(ClientId(name), name, isOwner, protocol)
    }
  }
}

val ClientAppSession.protocol: Protocol
  get() = (this as? BackendAppSession)?.protocol ?: throw IllegalStateException("$this has no connection to a client")
