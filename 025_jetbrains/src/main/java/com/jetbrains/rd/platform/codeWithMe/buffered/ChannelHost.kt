package com.jetbrains.rd.platform.codeWithMe.buffered

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.TransportChannel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

/** Holds the artificial delay given to messages. */
interface DelayStore {
  fun getDelay(): Duration
  fun setDelay(value: Duration)
}

/** Takes the frames of a transport: writes them, reports what arrives and fails, and reads them one by one. */
interface MessageSink {
  fun writeFrame(frame: TransportChannel)
  fun onFrame(lifetime: Lifetime, handler: (TransportChannel) -> Unit)
  fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit)
  fun start()
  suspend fun receiveFrame(): TransportChannel?

  /** A message that the delay pump hands on is written as a frame. */
  fun onMessage(message: TransportChannel) = writeFrame(message)
}

/** A message and the time (in milliseconds) at which it is due. */
class Envelope(val message: TransportChannel, val delay: Long)

/**
 * The artificial-delay message pump: each message sent is stamped with the delay that the store holds at that moment
 * and handed on to the sink, in order, once it is due.
 */
class ChannelHost(private val delayStore: DelayStore, private val sink: MessageSink) {
  val channel: Channel<Envelope> = Channel(Channel.UNLIMITED)

  fun send(message: TransportChannel) {
    channel.trySend(Envelope(message, System.currentTimeMillis() + delayStore.getDelay().inWholeMilliseconds))
  }

  /** Suspends until the given due time. */
  suspend fun awaitDelay(due: Long) {
    runDelayed(due - System.currentTimeMillis())
  }

  /** Suspends for the given number of milliseconds. */
  suspend fun runDelayed(delay: Long) {
    if (delay > 0) delay(delay)
  }

  fun start(scope: CoroutineScope): Job = scope.launch { ChannelConsumer(this@ChannelHost, sink)(this) }

  fun close() {
    channel.close()
  }
}

internal object Log {
  fun get(): Logger = LoggerHolder.logger
}

internal fun getLogger(): Logger = SessionLoggerHolder.logger
