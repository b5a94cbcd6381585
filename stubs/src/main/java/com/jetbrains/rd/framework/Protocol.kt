// Stand-in for the rd protocol library: a protocol over a wire with its serializers and ids, task results, and
// background schedulers. There is no wire format here: models are plain observable data on both sides.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

enum class IdKind { Client, Server }

class Identities(val kind: IdKind)

/** The serializers a protocol knows (no wire format here, so they carry only their provider). */
class Serializers(val marshallersProvider: Any)

/** A wire carries a protocol's messages between the two sides. */
interface IWire {
  val connected: com.jetbrains.rd.util.reactive.IPropertyView<Boolean>
}

class Protocol(
  val name: String,
  val serializers: Serializers,
  val identity: Identities,
  val scheduler: IScheduler,
  val wire: IWire,
  val lifetime: Lifetime,
) {
  private val extensions = ConcurrentHashMap<Class<*>, Any>()

  /** The protocol's one model of [type], made on first use. */
  fun <T : Any> getOrCreateExtension(type: Class<T>, create: () -> T): T = type.cast(extensions.computeIfAbsent(type) { create() })
}

sealed class RdTaskResult<out T> {
  class Success<out T>(val value: T) : RdTaskResult<T>()
  class Cancelled<out T> : RdTaskResult<T>()
  class Fault<out T>(val error: Throwable) : RdTaskResult<T>()
}

/** A scheduler that runs queued actions one by one on its own thread until [lifetime] ends. */
fun createBackgroundScheduler(lifetime: Lifetime, name: String): IScheduler {
  val executor = Executors.newSingleThreadExecutor { r -> Thread(r, name).apply { isDaemon = true } }
  lifetime.onTermination { executor.shutdownNow() }
  return object : IScheduler {
    override fun queue(action: () -> Unit) {
      if (!executor.isShutdown) executor.execute(action)
    }
    override fun toString() = name
  }
}
