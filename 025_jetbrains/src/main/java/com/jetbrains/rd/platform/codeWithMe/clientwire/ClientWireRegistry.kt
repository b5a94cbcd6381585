package com.jetbrains.rd.platform.codeWithMe.clientwire

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.lifetime.ClassInitGuard
import com.jetbrains.rd.platform.codeWithMe.lifetime.WireConnectionState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * The client wires of this application, by client. It keeps two maintenance tasks running for its lifetime: every
 * [timeout] the expiry task drops the entries whose wire has been disconnected for longer than [timeout], and the size
 * task logs how many wires are held.
 */
class ClientWireRegistry @JvmOverloads constructor(scope: CoroutineScope, val timeout: Duration = DEFAULT_TIMEOUT) {
  /** How often the heartbeat of a wire's transport is sent. */
  class Heartbeat {
    @Volatile
    var sendingInterval: Duration = Duration.ZERO
      private set

    fun setSendingInterval(interval: Duration) {
      sendingInterval = interval
    }
  }

  class WireTransportInfo(val heartbeat: Heartbeat = Heartbeat())

  /** The protocol of a wire: its state, whether it is connected and the transport it runs on. */
  class WireProtocol {
    val state: IProperty<WireConnectionState> = Property(WireConnectionState.Unknown)
    val connected: IProperty<Boolean> = Property(false)

    @Volatile
    var transportInfo: WireTransportInfo? = null
  }

  class ClientWire(val protocol: WireProtocol = WireProtocol())

  class Entry(val clientId: ClientId, val wire: ClientWire) {
    /** When the wire was last seen connected. */
    @Volatile
    var lastConnected: Instant = Instant.now()
  }

  private val definition: LifetimeDefinition = Lifetime.Eternal.createNested()
  val lifetime: Lifetime get() = definition
  private val entries = ConcurrentHashMap<ClientId, Entry>()

  init {
    scope.coroutineContext[Job]?.invokeOnCompletion { definition.terminate() }
    scope.launch(block = DelayedActionLambda(this))
    scope.launch(block = DelayedTaskLambda(this))
  }

  fun register(clientId: ClientId, wire: ClientWire): Entry {
    val entry = Entry(clientId, wire)
    entries[clientId] = entry
    wire.protocol.connected.advise(lifetime) { if (it) entry.lastConnected = Instant.now() }
    return entry
  }

  fun findEntry(clientId: ClientId): Entry? = entries[clientId]

  /** The transport of the client's wire, when it has one. */
  fun findConnection(clientId: ClientId): WireTransportInfo? = entries[clientId]?.wire?.protocol?.transportInfo

  fun getAllEntries(): List<Entry> = entries.values.toList()

  /** Drops, every [timeout] while [lifetime] lasts, the entries disconnected for longer than [timeout]. */
  suspend fun scheduleExpiry(lifetime: Lifetime, timeout: Duration) {
    while (lifetime.isAlive) {
      val limit = Instant.now().minusMillis(timeout.inWholeMilliseconds)
      for (entry in entries.values) {
        if (!entry.wire.protocol.connected.value && entry.lastConnected.isBefore(limit)) {
          entries.remove(entry.clientId, entry)
          LogHolder.LOG.info("wire of ${entry.clientId.value} expired, last connected ${timestampFormat.format(entry.lastConnected)}")
        }
      }
      delay(timeout)
    }
  }

  /** Logs, every [timeout] while [lifetime] lasts, how many wires are held. */
  suspend fun scheduleSize(lifetime: Lifetime, timeout: Duration) {
    while (lifetime.isAlive) {
      LogHolder.LOG.info("${entries.size} client wires at ${TimestampFormatHolder.formatter.format(Instant.now())}")
      delay(timeout)
    }
  }

  companion object {
    val DEFAULT_TIMEOUT: Duration = 60.seconds

    val timestampFormat: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME.withZone(ZoneId.systemDefault())

    /** The obfuscator's guard table; null in the normal flow. */
    @JvmStatic
    fun classInitGuards(): Array<ClassInitGuard?>? = ClassInitGuard.load()
  }
}
