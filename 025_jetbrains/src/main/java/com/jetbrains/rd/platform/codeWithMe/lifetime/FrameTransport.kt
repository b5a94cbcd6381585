/*
 * Delivers byte frames in order over a transport that can be swapped out. sendBytes numbers each
 * payload and stamps it with the last number received from the peer. It then pushes the frame
 * through an unbounded channel to a consumer coroutine, which queues the frame as unacknowledged
 * and writes it to the current sender. offerFrame takes incoming data frames: each one frees
 * queued frames up to its confirmed number, and it is accepted only when its number is higher than
 * the last accepted one. After setTransport, live writes are held while runSendLoop runs a
 * reset/resend handshake, drops what the peer already has and replays the rest, with sendMutex
 * keeping replay and live writes from interleaving.
 */
package com.jetbrains.rd.platform.codeWithMe.lifetime

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.trace
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.AckFrame
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.ControlFrame
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.DataFrame
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.ResendFrame
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.ResetFrame
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.TransportChannel
import com.jetbrains.rd.platform.codeWithMe.socket.FrameSender
import com.jetbrains.rd.platform.codeWithMe.socket.FrameTransportApi
import com.jetbrains.rd.platform.codeWithMe.creators.TransportInfo
import com.jetbrains.rd.platform.codeWithMe.settings.timeouts.TimeoutSettings
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.IOException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration

private val logger = Logger.getInstance(FrameTransport::class.java)

class FrameTransport(lifetime: Lifetime, id: String, isClient: Boolean) : FrameTransportApi {
  // Log prefix used by every message in this class: a decoded table entry followed by the id, so
  // logs from several transports can be told apart.
  private val name = decodeString(-812765070 - -12039, -812765070 - -11226, 106686174856479L.toInt()) + id + ""

  override fun getName(): String = name

  // Source of outgoing frame numbers; getAndIncrement hands out 1 for the first frame, 2 for the
  // next and so on, matching the peer's expectation that it last accepted 0.
  private val generation = AtomicInteger(1)

  // number of the last frame accepted from the peer
  private val lastReceivedNumber = AtomicInteger(0)

  // queue of messages that was the application level sent but not acknowledged by the peer
  private val frameQueue = LinkedBlockingQueue<DataFrame>()
  // Running sum of the sizes of frames in frameQueue; enqueue adds and dequeue subtracts, so it
  // drops back to 0 once everything is acknowledged.
  private val queuedBytes = AtomicLong(0)
  private val channelName = if (isClient) "" else ""

  // Unbounded, so trySend in sendFrame never has to wait for the consumer; it fails only once the
  // channel is closed.
  private val frameChannel = Channel<DataFrame>(Channel.UNLIMITED)

  // Current transport; null before setTransport and after close. Null makes requireTransport throw
  // and holds live writes in the consumer loop.
  private val transportInfo = AtomicReference<TransportInfo?>(null)

  // Held by the consumer loop for each frame and by runSendLoop for the whole replay, so a new
  // frame cannot be enqueued or written between replayed ones.
  private val sendMutex = Mutex()

  // Non-null while a transport is installed but its replay has not finished; the consumer only
  // queues frames during that time, and runSendLoop clears it when replay completes.
  private val pendingTransport = AtomicReference<TransportInfo?>(null)

  init {
    // The consumer runs on Dispatchers.IO for the given lifetime; when its job ends,
    // closeChannelOnJobEnd closes frameChannel, which ends the for loop.
    lifetime.launchAndJoinOnTerminationWithSoftCancellation(
      decodeString(-812765070 - -12038, 812765070 - 16536, 106686174856479L.toInt()),
      TimeoutSettings.softCancellationTimeout.option.value as Duration,
      ::closeChannelOnJobEnd,
      Dispatchers.IO
    ) {
      for (frame in frameChannel) {
        sendMutex.withLock {
          enqueue(frame)
          // A frame is always queued first, so it can be replayed later, but it is written now
          // only if a transport exists and its replay is done. Otherwise runSendLoop sends it from
          // the queue.
          if (transportInfo.get() != null && pendingTransport.get() == null) {
            sendFrameOf(frame)
          }
        }
      }
    }
  }

  // Bytes sent but not yet acknowledged by the peer.
  fun getQueuedBytes(): Long {
    return queuedBytes.get()
  }

  fun setTransport(transportInfo: TransportInfo) {
    // pending is set before transportInfo on purpose. The consumer reads transportInfo first, so
    // if it sees the new transport it also sees pending set and holds the frame for replay.
    pendingTransport.set(transportInfo)
    this.transportInfo.set(transportInfo)
  }

  fun sendBytes(bytes: ByteArray) {
    // Each frame carries the last number accepted from the peer, which the peer then uses to
    // discard its own queue (see processAcknowledgement).
    send(DataFrame(generation.getAndIncrement(), lastReceivedNumber.get(), bytes))
  }

  // Dispatches by frame type; any other TransportChannel is only logged as an error and dropped.
  fun send(frame: TransportChannel) {
    val stringKey = 118869647038613L.toInt()
    when (frame) {
      is ControlFrame -> sendControl(frame)
      is DataFrame -> sendDataFrame(frame)
      is AckFrame -> sendAck(frame)
      else -> logger.error(decodeString(2132115690 + (-15857).toChar().code, 2132115690 + (-27999).toChar().code, stringKey)
                           + ControlFrame::class.simpleName
                           + decodeString(2132115690 + (-15858).toChar().code, 2132115690 + (-31336).toChar().code, stringKey)
                           + DataFrame::class.simpleName
                           + decodeString(2132115690 + (-15855).toChar().code, -2132115690 + -(-12904).toChar().code, stringKey)
                           + frame
                           + decodeString(2132115690 + (-15856).toChar().code, -2132115690 + -(-26455).toChar().code, stringKey))
    }
  }

  private fun sendAck(frame: AckFrame) {
    // Acks are sent directly, bypassing the queue, and are silently skipped when the sender
    // reports it cannot send; requireTransport throws if no transport is set.
    if (requireTransport().sender.canSend()) sendFrameOf(frame)
  }

  private fun sendControl(frame: ControlFrame) {
    // Control frames are likewise not queued, so a frame skipped here is never resent.
    if (requireTransport().sender.canSend()) {
      val stringKey = 91023575844151L.toInt()
      logger.trace {
        name + decodeString(333966360 - 3257, -333966360 - -18673, stringKey) + channelName +
        decodeString(333966360 - 3258, 333966360 - 6170, stringKey) + frame
      }

      sendFrameOf(frame)
    }
  }

  // Data frames go through frameChannel and the consumer coroutine rather than straight to the
  // socket, so numbering order is kept and the frame is queued for resend.
  private fun sendDataFrame(frame: DataFrame) {
    sendFrame(frame)
  }

  // Suspends until the current sender delivers one frame; anything other than a ControlFrame is
  // treated as a protocol error.
  suspend fun receiveFrame(): ControlFrame {
    val stringKey = 5494062362596L.toInt()
    logger.trace {
      name + decodeString(799264860 - (-9522).toChar().code, -799133790 + -(-20292).toChar().code, stringKey) +
      transportInfo.get()?.name
    }
    val frame = try {
      try {
        val received = requireTransport().sender.receive()
        if (received !is ControlFrame) {
          throw IllegalStateException(
            name + decodeString(799264860 - (-9523).toChar().code, -799264860 - -(-6081).toChar().code, stringKey) + received + "")
        }
        received
      }
      catch (e: Throwable) {
        // Cancellation is rethrown without a warning; any other failure is logged once here,
        // logged again at trace level below, and propagated.
        if (e !is CancellationException) logger.warn(e)
        throw e
      }
    }
    catch (e: Throwable) {
      logger.trace { name + decodeString(799264860 - (-9525).toChar().code, -799264860 - -(-3304).toChar().code, stringKey) }
      throw e
    }
    logger.trace { name + decodeString(799264860 - (-9524).toChar().code, 799133790 + (-5397).toChar().code, stringKey) }
    return frame
  }

  // Throws IllegalStateException when no transport is set, for example before setTransport or
  // after close.
  private fun requireTransport() = transportInfo.get()
                                   ?: error(name + decodeString(1109114340 + (-4464).toChar().code,
                                                                -1109114340 + -(-6533).toChar().code,
                                                                89950609274388L.toInt()))

  private fun requireSender(): FrameSender = requireTransport().sender

  // Only drops the transports; queued frames and counters are kept, so a later setTransport plus
  // runSendLoop can resend them.
  fun close() {
    logger.info(name + decodeString(-2011400220 - 32594, -2011400220 + -(-32616).toChar().code, 39103665775342L.toInt()))
    clearTransports()
  }

  private fun sendFrame(frame: DataFrame) {
    checkSendResult(frameChannel.trySend(frame))
  }

  // A result that failed without carrying an exception is ignored, which drops the frame without
  // an error; one that carries an exception rethrows it to the caller of sendBytes or send.
  private fun checkSendResult(result: ChannelResult<Unit>) {
    if (result.isSuccess) return
    val exception = result.exceptionOrNull() ?: return
    throw exception
  }

  private fun sendFrameOf(frame: TransportChannel) {
    val stringKey = 88071430910662L.toInt()
    logger.trace {
      name + decodeString(-1168489050 - -(-23787).toChar().code, 1168489050 - 25269, stringKey) + channelName +
      decodeString(-1168489050 - -(-23790).toChar().code, -1168489050 - -(-30669).toChar().code, stringKey) + frame
    }
    // I/O failures are logged and swallowed, so a data frame written here stays in frameQueue and
    // can be replayed on the next transport; any other exception is logged and rethrown.
    try {
      requireSender().send(frame)
    }
    catch (e: Throwable) {
      when (e) {
        is ClosedChannelException, is IOException -> {
          logger.warn(name + decodeString(-1168489050 - -(-23789).toChar().code, -1168489050 - -24175, stringKey) + e.message, e)
          logger.warn(name + decodeString(-1168489050 - -(-23784).toChar().code, -1168489050 - -16134, stringKey))
        }
        else -> {
          logger.error(name + decodeString(-1168489050 - -(-23783).toChar().code, 1168489050 - (-21146).toChar().code, stringKey) + e.message)
          throw e
        }
      }
    }
  }

  private fun enqueue(frame: DataFrame) {
    logger.trace {
      name + decodeString(2092401480 - (-10070).toChar().code, -2092401480 - -(-10493).toChar().code, 116430065823944L.toInt()) + frame
    }
    // offer on this unbounded queue always succeeds, so the byte counter stays in step with the
    // queue contents.
    frameQueue.offer(frame)
    queuedBytes.addAndGet(frame.size.toLong())
  }

  // Callers make sure the queue is not empty first; discardAcknowledged checks its size before
  // each call.
  private fun dequeue(): DataFrame {
    val frame = frameQueue.poll()
    queuedBytes.addAndGet(-frame.size.toLong())
    return frame!!
  }

  private fun peekFrame(): DataFrame {
    return frameQueue.peek()
  }

  // Relies on the queue holding frames in ascending number order. Example: queue 3,4,5,6 with
  // confirmed 5 removes 3, 4 and 5 and leaves 6. With confirmed 2, or 0 before the peer has
  // received anything, the head is already higher and nothing is removed.
  private fun discardAcknowledged(remoteFrameConfirmedNumber: Int) {
    val stringKey = 104773819039653L.toInt()
    // discard queue of frames acknowledged by the peer
    while (frameQueue.size > 0) {
      val f = peekFrame()
      // Reaching the confirmed frame removes it and stops, since everything after it is still
      // unacknowledged.
      if (f.number == remoteFrameConfirmedNumber) {
        dequeue()
        return
      }
      // Equality was handled above, so this case means the head is newer than the confirmation,
      // which is already stale; the queue is left as is.
      if (f.number >= remoteFrameConfirmedNumber) {
        logger.trace {
          name + decodeString(-1908117060 + -(-13346).toChar().code, 1908117060 + (-4711).toChar().code, stringKey) + channelName +
          decodeString(-1908117060 + -(-13365).toChar().code, 1908117060 + (-30724).toChar().code, stringKey) + remoteFrameConfirmedNumber +
          decodeString(-1908117060 + -(-13364).toChar().code, -1908117060 + -(-5272).toChar().code, stringKey) + f.number +
          decodeString(-1908117060 + -(-13348).toChar().code, 1908117060 + (-9476).toChar().code, stringKey) + remoteFrameConfirmedNumber + ""
        }
        return
      }
      logger.trace {
        name + decodeString(-1908117060 + -(-13346).toChar().code, 1908117060 + (-4711).toChar().code, stringKey) + channelName +
        decodeString(-1908117060 + -(-13363).toChar().code, -1908117060 + -(-3755).toChar().code, stringKey) + remoteFrameConfirmedNumber +
        decodeString(-1908117060 + -(-13362).toChar().code, 1908117060 + (-14498).toChar().code, stringKey) + f.number +
        decodeString(-1908117060 + -(-13348).toChar().code, 1908117060 + (-9476).toChar().code, stringKey) + remoteFrameConfirmedNumber + ""
      }
      // Frames older than the confirmed number are also acknowledged, because a confirmation
      // covers every frame before it.
      dequeue()
    }
  }

  private fun clearTransports() {
    transportInfo.set(null)
    pendingTransport.set(null)
  }

  // Must run after setTransport with the same TransportInfo. It performs the handshake and replays
  // the queue, and only afterwards are live writes enabled for that transport.
  suspend fun runSendLoop(originalTransport: TransportInfo) {
    val stringKey = 107458078689940L.toInt()
    logger.info(name + decodeString(-2003011740 + -(-6515).toChar().code, -2003011740 + -(-3270).toChar().code, stringKey) + frameQueue.size)

    // Tells the peer which number was last accepted from it; the peer is expected to answer with a
    // ResendFrame carrying its own last received number.
    send(ResetFrame.create(lastReceivedNumber.get()))

    val response = receiveFrame()
    if (response !is ResendFrame) {
      error(decodeString(-2003011740 + -(-6516).toChar().code, -2003011740 + -(-32376).toChar().code, stringKey) + response + "")
    }
    logger.debug {
      name + decodeString(-2003011740 + -(-6517).toChar().code, -2003011740 + -(-4096).toChar().code, stringKey) + response.receivedNumber
    }
    // Frames the peer already has are dropped before replay, so only the missing ones are resent.
    discardAcknowledged(response.receivedNumber)

    sendMutex.withLock {
      frameQueue.forEachIndexed { index, frame ->
        logger.debug {
          name + decodeString(-2003011740 + -(-6518).toChar().code, -2003011740 + -(-14556).toChar().code, stringKey) + (index + 1) +
          decodeString(-2003011740 + -(-6519).toChar().code, -2003011740 + -(-10680).toChar().code, stringKey) + channelName +
          decodeString(-2003011740 + -(-6520).toChar().code, 2003011740 + (-7745).toChar().code, stringKey) + frame
        }
        // Stops replay if setTransport installed another transport or this coroutine was
        // cancelled. The return leaves runSendLoop entirely, leaving pending set so live writes
        // stay held, and withLock still releases the mutex.
        if (transportInfo.get() != originalTransport || !coroutineContext.isActive) return
        // A failing frame is logged and skipped so the rest of the queue is still attempted; the
        // frame stays queued either way.
        runCatching { sendFrameOf(frame) }.getOrLogException(logger)
      }

      // Compare-and-exchange clears pending only if it still refers to this transport, so a newer
      // setTransport is not accidentally enabled by an older replay.
      pendingTransport.compareAndExchange(originalTransport, null)
    }
  }

  private fun processAcknowledgement(frame: DataFrame) {
    logger.trace { decodeString(-438691290 - 25920, -438691290 - 8960, 71884428930716L.toInt()) + frame }
    // The peer's confirmed number on any data frame frees our queued frames; this happens even for
    // duplicates that acceptFrameNumber later rejects.
    discardAcknowledged(frame.confirmedNumber)
  }

  // Returns true only for a DataFrame whose number is newer than the last accepted one; acks and
  // other frame types yield false.
  fun offerFrame(frame: TransportChannel): Boolean {
    val stringKey = 44285719047005L.toInt()
    logger.trace {
      name + decodeString(311291250 - (-17339).toChar().code, 311291250 - (-19110).toChar().code, stringKey) + channelName +
      decodeString(311291250 - (-17338).toChar().code, -311291250 - -(-10291).toChar().code, stringKey) + frame
    }
    if (frame is AckFrame) return false
    if (frame !is DataFrame) {
      logger.warn(decodeString(311291250 - (-17341).toChar().code, 311291250 - 28719, stringKey) + frame + "")
      return false
    }
    processAcknowledgement(frame)
    val accepted = acceptFrameNumber(frame)
    logger.trace { name + decodeString(311291250 - (-17340).toChar().code, -311291250 - -28326, stringKey) + accepted }
    return accepted
  }

  // A gap is logged but still accepted, and duplicates or older frames are rejected. Example: with
  // last = 4, frame 5 is accepted, frame 7 is warned about but accepted and sets last to 7, and
  // then frame 3 returns false.
  private fun acceptFrameNumber(frame: DataFrame): Boolean {
    val stringKey = 132931187101892L.toInt()
    if (lastReceivedNumber.get() + 1 != frame.number) {
      logger.warn(name + decodeString(1949273040 - 273, -1949273040 - 8052, stringKey) + channelName +
                  decodeString(1949273040 - 336, 1949273040 + 15191, stringKey) + (lastReceivedNumber.get() + 1) +
                  decodeString(1949273040 - 335, -1949273040 - 11791, stringKey) + frame.number + "")
    }
    if (lastReceivedNumber.get() < frame.number) {
      logger.trace {
        name + decodeString(1949273040 - 334, -1949273040 - 13451, stringKey) + lastReceivedNumber.get() +
        decodeString(1949273040 - 333, 1949273040 + 19930, stringKey) + frame.number + ""
      }
      lastReceivedNumber.set(frame.number)
      return true
    }
    logger.warn(name + decodeString(1949273040 - 332, 1949273040 - 1270, stringKey) + lastReceivedNumber.get() +
                decodeString(1949273040 - 331, 1949273040 + 15540, stringKey) + frame.number +
                decodeString(1949273040 - 330, -1949273040 - 9112, stringKey))
    return false
  }

  // Closing the channel ends the consumer loop; after that, sendBytes gets a failed trySend from
  // sendFrame.
  private fun closeChannelOnJobEnd(job: Job) {
    frameChannel.close()
  }

  companion object {
    /**
     * encodedStrings holds the table built once in init; decodedStrings caches each entry after
     * its first decodeString call, indexed by the same slot.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // builds the table of encoded strings
    init {
      val strings = arrayOfNulls<String>(53)
      var count = 0
      var source = ""
      var sourceLength = source.length
      // The first chunk length is fixed; after each chunk, the next char of source gives the
      // length of the following chunk.
      var chunkLength = 8
      var position = -1
      var key = 71
      var lastPart = false
      while (true) {
        position++
        val chars = source.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // The mask cycles through seven values by char index, and each char is xored with the
          // current key xor that mask.
          val mask = when (index % 7) {
            0 -> 58
            1 -> 45
            2 -> 90
            3 -> 9
            4 -> 116
            5 -> 33
            else -> 83
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        // Skips past the chunk; if more data remains, the char at the new position becomes the
        // next chunk length and is not decoded itself.
        position += chunkLength
        if (position < sourceLength) {
          chunkLength = source[position].code
          continue
        }
        // After the first source runs out, a second source is processed with its own initial
        // length and key, and the loop ends when that one is exhausted too.
        if (lastPart) break
        source = ""
        sourceLength = source.length
        chunkLength = 9
        position = -1
        key = 51
        lastPart = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(53)
    }

    // decodes an entry of the string table on first use
    private fun decodeString(slotCode: Int, seedCode: Int, key: Int): String {
      // The three arguments are folded into a 16-bit slot index, so the same slot can be reached
      // through different argument pairs.
      val slot = (slotCode xor key xor 0x5a64) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first stored char picks a shift from this 256-entry table, which is
        // applied to both running keys below.
        val shift = when (chars[0].code and 0xff) {
          0 -> 196
          1 -> 66
          2 -> 187
          3 -> 3
          4 -> 145
          5 -> 156
          6 -> 116
          7 -> 199
          8 -> 150
          9 -> 80
          10 -> 120
          11 -> 62
          12 -> 200
          13 -> 90
          14 -> 67
          15 -> 214
          16 -> 209
          17 -> 34
          18 -> 208
          19 -> 104
          20 -> 138
          21 -> 92
          22 -> 151
          23 -> 142
          24 -> 106
          25 -> 60
          26 -> 154
          27 -> 82
          28 -> 184
          29 -> 24
          30 -> 252
          31 -> 102
          32 -> 87
          33 -> 122
          34 -> 6
          35 -> 81
          36 -> 119
          37 -> 65
          38 -> 10
          39 -> 105
          40 -> 232
          41 -> 132
          42 -> 74
          43 -> 158
          44 -> 157
          45 -> 27
          46 -> 220
          47 -> 164
          48 -> 163
          49 -> 77
          50 -> 237
          51 -> 203
          52 -> 217
          53 -> 194
          54 -> 234
          55 -> 96
          56 -> 134
          57 -> 84
          58 -> 161
          59 -> 178
          60 -> 169
          61 -> 30
          62 -> 53
          63 -> 85
          64 -> 191
          65 -> 188
          66 -> 79
          67 -> 86
          68 -> 223
          69 -> 155
          70 -> 179
          71 -> 108
          72 -> 221
          73 -> 18
          74 -> 255
          75 -> 42
          76 -> 210
          77 -> 254
          78 -> 51
          79 -> 125
          80 -> 107
          81 -> 64
          82 -> 55
          83 -> 5
          84 -> 141
          85 -> 147
          86 -> 144
          87 -> 212
          88 -> 61
          89 -> 250
          90 -> 121
          91 -> 152
          92 -> 207
          93 -> 89
          94 -> 47
          95 -> 149
          96 -> 37
          97 -> 103
          98 -> 248
          99 -> 38
          100 -> 180
          101 -> 129
          102 -> 110
          103 -> 204
          104 -> 235
          105 -> 167
          106 -> 48
          107 -> 236
          108 -> 44
          109 -> 23
          110 -> 168
          111 -> 219
          112 -> 16
          113 -> 198
          114 -> 33
          115 -> 98
          116 -> 88
          117 -> 153
          118 -> 140
          119 -> 50
          120 -> 12
          121 -> 17
          122 -> 127
          123 -> 130
          124 -> 73
          125 -> 165
          126 -> 35
          127 -> 13
          128 -> 126
          129 -> 206
          130 -> 39
          131 -> 28
          132 -> 253
          133 -> 11
          134 -> 57
          135 -> 186
          136 -> 162
          137 -> 136
          138 -> 231
          139 -> 8
          140 -> 230
          141 -> 118
          142 -> 9
          143 -> 143
          144 -> 63
          145 -> 233
          146 -> 135
          147 -> 19
          148 -> 228
          149 -> 29
          150 -> 70
          151 -> 148
          152 -> 175
          153 -> 195
          154 -> 238
          155 -> 242
          156 -> 76
          157 -> 117
          158 -> 176
          159 -> 71
          160 -> 78
          161 -> 41
          162 -> 72
          163 -> 224
          164 -> 201
          165 -> 32
          166 -> 46
          167 -> 14
          168 -> 113
          169 -> 69
          170 -> 36
          171 -> 193
          172 -> 111
          173 -> 159
          174 -> 139
          175 -> 251
          176 -> 83
          177 -> 1
          178 -> 173
          179 -> 222
          180 -> 0
          181 -> 25
          182 -> 58
          183 -> 109
          184 -> 123
          185 -> 49
          186 -> 137
          187 -> 215
          188 -> 227
          189 -> 241
          190 -> 54
          191 -> 95
          192 -> 246
          193 -> 4
          194 -> 174
          195 -> 59
          196 -> 247
          197 -> 45
          198 -> 239
          199 -> 177
          200 -> 245
          201 -> 31
          202 -> 93
          203 -> 20
          204 -> 68
          205 -> 133
          206 -> 43
          207 -> 190
          208 -> 185
          209 -> 22
          210 -> 75
          211 -> 211
          212 -> 91
          213 -> 99
          214 -> 192
          215 -> 225
          216 -> 100
          217 -> 240
          218 -> 243
          219 -> 97
          220 -> 249
          221 -> 213
          222 -> 15
          223 -> 170
          224 -> 226
          225 -> 2
          226 -> 131
          227 -> 182
          228 -> 26
          229 -> 189
          230 -> 40
          231 -> 94
          232 -> 229
          233 -> 21
          234 -> 216
          235 -> 202
          236 -> 197
          237 -> 171
          238 -> 172
          239 -> 56
          240 -> 114
          241 -> 218
          242 -> 205
          243 -> 7
          244 -> 124
          245 -> 244
          246 -> 115
          247 -> 101
          248 -> 181
          249 -> 146
          250 -> 160
          251 -> 52
          252 -> 112
          253 -> 166
          254 -> 128
          else -> 183
        }
        val mixed = seedCode xor key
        // The even key starts from the low byte of seed xor key minus the shift, wrapped into
        // 0..255; for example 0x10 with shift 0x30 gives -32 + 256 = 224. The odd key does the
        // same with the second byte.
        var even = (mixed and 0xff) - shift
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) {
          odd += 256
        }
        // Even and odd positions use separate running keys, so each key depends only on the chars
        // of its own parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor even).toChar()
            // The key is rotated right by three bits within a byte and mixed with the char just
            // decoded; for example 0x96 rotates to 0xD2 before the xor.
            even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached, so later calls with any arguments that map to this slot return the
        // same instance without decoding again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
