package com.jetbrains.rd.platform.codeWithMe.buffered

import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.AckFrame
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.ResetFrame
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.TransportChannel
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class ChannelHostTest {
  private class RecordingSink : MessageSink {
    val written = CopyOnWriteArrayList<Pair<TransportChannel, Long>>()

    override fun writeFrame(frame: TransportChannel) {
      written += frame to System.currentTimeMillis()
    }

    override fun onFrame(lifetime: Lifetime, handler: (TransportChannel) -> Unit) = Unit
    override fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit) = Unit
    override fun start() = Unit
    override suspend fun receiveFrame(): TransportChannel? = null
  }

  @Test
  fun `messages reach the sink in order, each held back by the delay set when it was sent`() = runBlocking {
    val delay = AtomicDelay()
    delay.setDelay(200.milliseconds)
    val sink = RecordingSink()
    val host = ChannelHost(delay, sink)
    val pump = host.start(CoroutineScope(Dispatchers.Default))

    val sentAt = System.currentTimeMillis()
    host.send(AckFrame(1))
    delay.setDelay(Duration.ZERO)
    host.send(AckFrame(2))
    host.close()
    pump.join()

    assertEquals(listOf(1, 2), sink.written.map { (it.first as AckFrame).confirmedNumber })
    assertTrue(sink.written[0].second - sentAt >= 200, "the first message waited its delay")
  }

  @Test
  fun `the delay action suspends for its delay`() = runBlocking {
    val host = ChannelHost(AtomicDelay(), RecordingSink())
    val start = System.currentTimeMillis()
    DelayAction(host, 100)()
    assertTrue(System.currentTimeMillis() - start >= 100)
  }

  @Test
  fun `a reset frame parses, and one cut short inside its id is refused before its id is read`() {
    val decoded = ResetFrame.decode(ResetFrame(7, "transport-1").buffer()) as ResetFrame
    assertEquals(7, decoded.receivedNumber)
    assertEquals("transport-1", decoded.transportId)

    // type, received number, id length 16, but only 4 bytes of the id arrived
    val truncated = ByteBuffer.allocate(13).put(3).putInt(7).putInt(16).put("tran".toByteArray()).flip()
    assertThrows<IllegalArgumentException> { ResetFrame.decode(truncated) }
  }

  @Test
  fun `a job that outlives the soft timeout is cancelled and has ended, cleanup done, when the lifetime's termination returns`() {
    val lifetime = LifetimeDefinition()
    val cleanedUp = AtomicBoolean()
    val job = lifetime.launchAndJoinOnTerminationWithSoftCancellation("pump", 100.milliseconds, {}, Dispatchers.Default) {
      try {
        while (true) delay(20)
      }
      finally {
        Thread.sleep(300)
        cleanedUp.set(true)
      }
    }
    Thread.sleep(50)
    lifetime.terminate()
    assertTrue(job.isCompleted, "the job has ended")
    assertTrue(cleanedUp.get(), "its cleanup ran before termination returned")
  }
}
