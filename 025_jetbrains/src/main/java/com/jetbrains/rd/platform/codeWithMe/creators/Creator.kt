package com.jetbrains.rd.platform.codeWithMe.creators

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.codeWithMe.auth.TransportType
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.ResetFrame
import com.jetbrains.rd.platform.codeWithMe.socket.FrameSender
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/** Creates one kind of transport; the transport lives as long as the definition it is created under. */
interface Creator {
  val transportType: TransportType
  val name: String
  suspend fun create(definition: LifetimeDefinition): TransportInfo
}

/** Holds the creators of a connection and races them for a transport. */
interface CreatorContainer {
  fun getCreators(): List<Creator>
  fun addCreator(creator: Creator)
  fun addCreators(creators: List<Creator>)
  fun getCreatorsByType(transportType: TransportType): List<Creator>
  suspend fun awaitTransport(lifetime: Lifetime): TransportInfo
}

/** The channel of a transport being created: the transport once it is there, and the frame that binds it. */
class TransportChannelHolder {
  private val transport = CompletableDeferred<Any>()

  @Volatile
  var wrapper: ResetFrame? = null
    private set

  fun complete(value: Any) {
    transport.complete(value)
  }

  suspend fun awaitChannel(): Any = transport.await()

  fun withWrapper(frame: ResetFrame) {
    wrapper = frame
  }
}

/** A transport that a creator made: its name and id, its channel, its frame sender and its lifetime. */
class TransportInfo(
  val name: String,
  val id: String,
  val channel: TransportChannelHolder,
  val sender: FrameSender,
  val lifetimeDefinition: LifetimeDefinition,
) {
  @Volatile
  var attempt: Int = 0
    private set

  fun setAttempt(value: Int) {
    attempt = value
  }
}

internal object LogHolder {
  val logger: Logger = Logger.getInstance(CreatorRegistry::class.java)
}

/** Waits for the future without blocking a thread; [span] names the wait in a failure (a cancellation stays one). */
suspend fun <T> CompletableFuture<T>.awaitFuture(span: String): T {
  val result = CompletableDeferred<T>()
  whenComplete { value, error ->
    if (error != null) result.completeExceptionally((error as? ExecutionException)?.cause ?: error) else result.complete(value)
  }
  return try {
    result.await()
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: IllegalStateException) {
    throw IllegalStateException(span, e)
  }
}
