/*
 * Frames messages over a ByteChannel as a 4-byte length followed by the payload, and reads them
 * back either on a dedicated daemon thread or on demand from a coroutine. writeFrame builds the
 * framed bytes in a per-thread buffer, or a fresh one for large messages, and writes them in one
 * writeAll call. After start, a reader thread loops over readFrame, fires each frame to onFrame
 * subscribers and reportable failures to onError subscribers, then closes the channel.
 * receiveFrame is the pull alternative and works only while no reader thread is registered. Log
 * and exception texts come from decodeString, which decodes entries of a packed string table on
 * demand and caches them.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.transport.buffered.frames.TransportChannel
import com.jetbrains.rd.platform.codeWithMe.transport.buffered.frames.ResetFrame
import com.jetbrains.rd.platform.codeWithMe.socket.FrameTransportApi
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.platform.util.readAll
import com.jetbrains.rd.platform.util.writeAll
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tlschannel.NeedsReadException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.atomic.AtomicReference

/**
 * Acts as both MessageSink and FrameTransportApi; label is appended to the display name and to the
 * reader thread's name.
 */
@Suppress("SameParameterValue")
class ByteChannelTransport(lifetime: Lifetime, private val label: String, private val channel: ByteChannel) : MessageSink, FrameTransportApi {
  companion object {
    /**
     * Capacity of each thread's reusable read and write buffer; larger frames get a one-off
     * allocation instead.
     */
    private const val BUFFER_SIZE = 65536
    /**
     * The length prefix is one Int written with putInt and read with getInt, so both sides use the
     * ByteBuffer default big-endian order.
     */
    private const val HEADER_SIZE = 4
    private const val STRING_COUNT = 43

    // Encoded string constants, unpacked from two blobs with different keys
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(STRING_COUNT).also { table ->
      val count = unpackStrings("", 8, 123, table, 0)
      // The second blob starts at the slot count returned by the first call, so both fill one
      // table without overlap.
      unpackStrings("", 10, 36, table, count)
    }
    /**
     * Filled lazily, one entry per slot; once set, an entry is returned for any later seed and
     * salt.
     */
    private val decodedStrings = arrayOfNulls<String>(STRING_COUNT)

    /**
     * Per-thread buffers keep the reader thread and writing threads from sharing storage; each
     * call on a thread reuses and overwrites that thread's buffer.
     */
    private val readBuffers = ThreadLocal.withInitial { allocateReadBuffer() }
    private val writeBuffers = ThreadLocal.withInitial { allocateWriteBuffer() }

    private fun allocateReadBuffer(): ByteBuffer = ByteBuffer.allocate(BUFFER_SIZE)

    private fun allocateWriteBuffer(): ByteBuffer = ByteBuffer.allocate(BUFFER_SIZE)

    // Each blob holds segments: the first one has a fixed length, every next one is prefixed by its length char
    private fun unpackStrings(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var position = 0
      var length = firstLength
      var count = start
      // Each char is XORed with key and a mask picked by its position mod 7, so the masks repeat
      // every seven chars; length chars are read unmasked. Returns the next free slot.
      while (true) {
        val chars = blob.substring(position, position + length).toCharArray()
        for (index in chars.indices) {
          chars[index] = (chars[index].code xor (key xor segmentMask(index % 7))).toChar()
        }
        target[count++] = String(chars).intern()
        position += length
        if (position >= blob.length) return count
        length = blob[position].code
        position++
      }
    }

    /**
     * Indexed by position mod 7, so the else branch serves position 6.
     */
    private fun segmentMask(index: Int): Int = when (index) {
      0 -> 7
      1 -> 37
      2 -> 2
      3 -> 122
      4 -> 91
      5 -> 11
      else -> 8
    }

    // Decodes a string constant by its slot and caches the result
    private fun decodeString(index: Int, seed: Int, salt: Int): String {
      // The slot keeps only the low 16 bits, and it must fall below STRING_COUNT to index the
      // tables.
      val slot = (index xor salt xor 0xffffe53e.toInt()) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      // The low byte of the first packed char, passed through substitution, gives an offset
      // subtracted from both starting keys.
      val offset = substitution(chars[0].code and 0xff)
      val mixed = seed xor salt
      // Even positions start from the low byte of seed XOR salt, odd positions from the next byte;
      // a negative difference wraps, e.g. 10 minus offset 30 gives -20 + 256 = 236.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (index2 in chars.indices) {
        if (index2 % 2 == 0) {
          chars[index2] = (chars[index2].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits and XORed with the char just decoded, so
          // each output depends on earlier chars of the same parity; e.g. key 1 rotates to 32.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index2].code) and 0xff
        }
        else {
          chars[index2] = (chars[index2].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index2].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }

    /**
     * Returns the offset for decodeString; since its input is masked to a byte, only 255 reaches
     * the else branch.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 138
      1 -> 174
      2 -> 209
      3 -> 132
      4 -> 189
      5 -> 18
      6 -> 110
      7 -> 59
      8 -> 131
      9 -> 187
      10 -> 119
      11 -> 152
      12 -> 113
      13 -> 58
      14 -> 47
      15 -> 170
      16 -> 86
      17 -> 162
      18 -> 106
      19 -> 123
      20 -> 180
      21 -> 251
      22 -> 43
      23 -> 192
      24 -> 228
      25 -> 105
      26 -> 200
      27 -> 196
      28 -> 203
      29 -> 78
      30 -> 28
      31 -> 63
      32 -> 101
      33 -> 156
      34 -> 19
      35 -> 213
      36 -> 60
      37 -> 197
      38 -> 7
      39 -> 154
      40 -> 93
      41 -> 176
      42 -> 182
      43 -> 30
      44 -> 250
      45 -> 164
      46 -> 199
      47 -> 36
      48 -> 8
      49 -> 77
      50 -> 172
      51 -> 173
      52 -> 102
      53 -> 146
      54 -> 143
      55 -> 85
      56 -> 50
      57 -> 1
      58 -> 224
      59 -> 148
      60 -> 169
      61 -> 238
      62 -> 71
      63 -> 45
      64 -> 137
      65 -> 136
      66 -> 80
      67 -> 163
      68 -> 98
      69 -> 10
      70 -> 234
      71 -> 246
      72 -> 20
      73 -> 120
      74 -> 237
      75 -> 5
      76 -> 253
      77 -> 72
      78 -> 17
      79 -> 97
      80 -> 38
      81 -> 62
      82 -> 212
      83 -> 254
      84 -> 31
      85 -> 75
      86 -> 141
      87 -> 54
      88 -> 171
      89 -> 216
      90 -> 184
      91 -> 230
      92 -> 25
      93 -> 244
      94 -> 227
      95 -> 124
      96 -> 220
      97 -> 116
      98 -> 159
      99 -> 249
      100 -> 178
      101 -> 134
      102 -> 201
      103 -> 76
      104 -> 191
      105 -> 21
      106 -> 114
      107 -> 229
      108 -> 179
      109 -> 232
      110 -> 226
      111 -> 198
      112 -> 245
      113 -> 81
      114 -> 39
      115 -> 66
      116 -> 235
      117 -> 48
      118 -> 140
      119 -> 215
      120 -> 183
      121 -> 194
      122 -> 115
      123 -> 91
      124 -> 96
      125 -> 84
      126 -> 145
      127 -> 242
      128 -> 117
      129 -> 168
      130 -> 236
      131 -> 225
      132 -> 67
      133 -> 100
      134 -> 167
      135 -> 248
      136 -> 51
      137 -> 153
      138 -> 177
      139 -> 206
      140 -> 82
      141 -> 29
      142 -> 49
      143 -> 190
      144 -> 147
      145 -> 107
      146 -> 181
      147 -> 89
      148 -> 231
      149 -> 34
      150 -> 175
      151 -> 52
      152 -> 243
      153 -> 22
      154 -> 27
      155 -> 223
      156 -> 24
      157 -> 144
      158 -> 204
      159 -> 103
      160 -> 155
      161 -> 202
      162 -> 129
      163 -> 11
      164 -> 83
      165 -> 188
      166 -> 104
      167 -> 35
      168 -> 247
      169 -> 108
      170 -> 79
      171 -> 2
      172 -> 252
      173 -> 109
      174 -> 221
      175 -> 126
      176 -> 92
      177 -> 88
      178 -> 112
      179 -> 255
      180 -> 125
      181 -> 239
      182 -> 158
      183 -> 65
      184 -> 99
      185 -> 208
      186 -> 135
      187 -> 37
      188 -> 118
      189 -> 33
      190 -> 217
      191 -> 4
      192 -> 127
      193 -> 3
      194 -> 6
      195 -> 68
      196 -> 233
      197 -> 56
      198 -> 12
      199 -> 61
      200 -> 16
      201 -> 70
      202 -> 160
      203 -> 193
      204 -> 149
      205 -> 42
      206 -> 87
      207 -> 0
      208 -> 90
      209 -> 186
      210 -> 57
      211 -> 142
      212 -> 94
      213 -> 74
      214 -> 53
      215 -> 151
      216 -> 241
      217 -> 165
      218 -> 214
      219 -> 133
      220 -> 195
      221 -> 64
      222 -> 32
      223 -> 26
      224 -> 73
      225 -> 14
      226 -> 211
      227 -> 69
      228 -> 157
      229 -> 161
      230 -> 13
      231 -> 240
      232 -> 40
      233 -> 166
      234 -> 128
      235 -> 218
      236 -> 9
      237 -> 210
      238 -> 219
      239 -> 121
      240 -> 222
      241 -> 205
      242 -> 46
      243 -> 55
      244 -> 15
      245 -> 185
      246 -> 207
      247 -> 122
      248 -> 44
      249 -> 41
      250 -> 130
      251 -> 150
      252 -> 111
      253 -> 23
      254 -> 95
      else -> 139
    }
  }

  /**
   * A decoded prefix plus label, returned by getName.
   */
  private val displayName = decodeString(-1664457930 - -4087, 1664457930 + 15201, 40241213052432L.toInt()) + label
  /**
   * Frames are fired on the reader thread; handlers stay subscribed for the lifetime given to
   * onFrame.
   */
  private val frames = Signal<TransportChannel>()
  private val errors = Signal<Throwable>()
  /**
   * Set from start until stopReader clears it; receiveFrame refuses to run while it is set.
   */
  private val readerThread = AtomicReference<Thread>()

  init {
    // Ending the lifetime stops the reader thread; the channel itself is closed when readLoop
    // exits.
    lifetime.onTermination {
      Log.get().info("$name${decodeString(1861194000 + 25703, -1861194000 - 9641, 10885880877138L.toInt())}")
      stopReader()
    }
  }

  override fun getName(): String = displayName

  override fun writeFrame(frame: TransportChannel) {
    val salt = 84361420878428L.toInt()
    val message = frame.buffer()
    // Rewinding sends the message from index 0 to its limit, whatever position the caller left.
    message.rewind()
    val messageSize = message.remaining()
    // E.g. a 100-byte message needs 104 bytes and fits the shared buffer, while a 65533-byte one
    // needs 65537 and gets its own.
    val requestedBufferSize = messageSize + HEADER_SIZE
    if (Log.get().isTraceEnabled) Log.get().trace("$name${decodeString(326757510 - 5407, -326757510 - 2968, salt)}$messageSize${decodeString(326757510 - 5410, -326757510 - 2264, salt)}")
    val buffer = if (requestedBufferSize > BUFFER_SIZE) {
      ByteBuffer.allocate(requestedBufferSize)
    }
    else {
      // The write buffer is only ever written through slices, so its position stays 0 and the
      // slice starts at index 0; limiting it stops writeAll after the payload.
      val buf = writeBuffers.get().slice()!!
      buf.limit(requestedBufferSize)
      buf
    }
    buffer.putInt(messageSize)
    buffer.put(message)
    buffer.rewind()
    // A closed channel drops the frame after tracing, whereas an incomplete write throws.
    if (!channel.isOpen) {
      if (Log.get().isTraceEnabled) Log.get().trace("$name${decodeString(326757510 - 5409, 326757510 - 5013, salt)}")
      return
    }
    if (!writeAll(channel, buffer)) throw IllegalStateException("$name${decodeString(326757510 - 5404, 326757510 - 9947, salt)}")
  }

  override fun onFrame(lifetime: Lifetime, handler: (TransportChannel) -> Unit) {
    frames.advise(lifetime, handler)
  }

  override fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit) {
    errors.advise(lifetime, handler)
  }

  override fun start() {
    val salt = 22399272317238L.toInt()
    if (Log.get().isTraceEnabled) Log.get().trace("$name${decodeString(-1017889620 - -22360, -1017889620 - -25832, salt)}")
    if (!channel.isOpen) throw IllegalStateException("$name${decodeString(-1017889620 - -22361, 1017889620 - 34336, salt)}$channel${decodeString(-1017889620 - -22362, -1017889620 + 44242, salt)}")
    // As a daemon, the reader does not keep the JVM alive on its own.
    val thread = Thread { readLoop() }
    thread.name = decodeString(-1017889620 - -22363, -1017889620 + 49586, salt) + label
    thread.isDaemon = true
    thread.start()
    // The new thread is already running when it is recorded; finding an earlier reader recorded
    // makes the call throw.
    val oldThread = readerThread.getAndSet(thread)
    if (oldThread != null) throw IllegalStateException("$name${decodeString(-1017889620 - -22380, -1017889620 - -19575, salt)}")
  }

  override suspend fun receiveFrame(): TransportChannel? {
    // The blocking read runs on Dispatchers.IO and yields null when the channel is closed or no
    // full header arrives.
    require(readerThread.get() == null) { decodeString(-1303097940 - 53813, -1303229010 + 56963, 117210960666200L.toInt()) }
    return withContext(Dispatchers.IO) {
      readFrame()
    }
  }

  private fun readLoop() {
    val salt = 114918558388809L.toInt()
    try {
      Log.get().info("$name${decodeString(1881509850 + 42897, 1881509850 + 42182, salt)}")
      // Each frame is fired synchronously, so a slow handler delays the next read.
      while (channel.isOpen) {
        val frame = readFrame()
        if (frame == null) {
          Log.get().info("$name${decodeString(1881509850 + 42896, 1881509850 + 31082, salt)}")
          break
        }
        frames.fire(frame)
      }
      Log.get().info("$name${decodeString(1881509850 + 42895, -1881509850 - 40239, salt)}${channel.hashCode()}${decodeString(1881509850 + 42894, -1881509850 - 55777, salt)}${channel.isOpen}")
      // Because the pause is inside the try, an interrupt during it lands in the
      // InterruptedException branch.
      Thread.sleep(500)
    }
    catch (ex: ClosedByInterruptException) {
      Log.get().info("$name${decodeString(1881509850 + 42877, 1881509850 + 43974, salt)}")
    }
    catch (ex: InterruptedException) {
      Log.get().info("$name${decodeString(1881509850 + 42876, -1881509850 - 42117, salt)}")
    }
    catch (ex: ClosedChannelException) {
      Log.get().info("$name${decodeString(1881509850 + 42875, -1881509850 - 58250, salt)}")
    }
    catch (ex: NeedsReadException) {
      Log.get().info("$name${decodeString(1881509850 + 42874, -1881509850 - 42908, salt)}")
    }
    catch (ex: Throwable) {
      Log.get().info("$name${decodeString(1881509850 + 42873, -1881509850 - 32257, salt)}${ex.message}")
      // Failures whose message contains one decoded text are only logged; others reach errors, and
      // those that are not IOExceptions are also logged as errors.
      if (ex.message?.contains(decodeString(1881509850 + 42872, -1881509850 - 31151, salt)) != true) {
        if (ex !is IOException) Log.get().error("$name${decodeString(1881509850 + 42871, -1881509850 - 56082, salt)}${ex.message}", ex)
        Log.get().info("$name${decodeString(1881509850 + 42870, -1881509850 - 59683, salt)}${ex.message}")
        errors.fire(ex)
      }
    }
    // Reached after every branch above, as none rethrows; failures while closing are ignored.
    try {
      Log.get().info("$name${decodeString(1881509850 + 42885, -1881509850 - 39551, salt)}${channel.hashCode()}${decodeString(1881509850 + 42884, -1881509850 - 32812, salt)}${channel.isOpen}${decodeString(1881509850 + 42883, -1881509850 - 50713, salt)}${channel.hashCode()}")
      channel.close()
    }
    catch (e: Throwable) {
    }
  }

  private fun readFrame(): TransportChannel? {
    val salt = 132140399008135L.toInt()
    if (!channel.isOpen) {
      Log.get().warn("$name${decodeString(-1435216500 + 42783, -1435216500 + 34319, salt)}")
      return null
    }
    // The 4-byte header is read into a slice over the start of this thread's read buffer.
    val buffer = readBuffers.get()
    buffer.rewind()
    val headerBuffer = buffer.slice()!!
    headerBuffer.limit(HEADER_SIZE)
    // A short header read returns null, while a short payload read below throws.
    if (!readAll(channel, headerBuffer)) {
      Log.get().warn("$name${decodeString(-1435216500 + 42782, -1435216500 + 23591, salt)}")
      return null
    }
    buffer.rewind()
    // Reads the prefix from index 0; e.g. bytes 00 00 01 00 give 256.
    val messageSize = buffer.int
    if (messageSize < 0) {
      throw IllegalStateException("$name${decodeString(-1435216500 + 42785, 1435216500 - 26312, salt)}$messageSize")
    }
    else if (messageSize > 300_000_000) {
      //sanity check for a corrupted message size
      throw IllegalStateException(
        "$name${decodeString(-1435216500 + 42784, -1435216500 + 36430, salt)}$messageSize" +
        decodeString(-1435216500 + 42787, 1435216500 - 22883, salt))
    }

    // Payloads up to BUFFER_SIZE overwrite the header in the reused buffer; larger ones get a
    // fresh buffer.
    val messageBuffer =
      if (messageSize <= BUFFER_SIZE) {
        buffer.rewind()
        buffer
      }
      else {
        ByteBuffer.allocate(messageSize)
      }

    val bufferSlice = messageBuffer.slice()!!
    bufferSlice.limit(messageSize)
    if (!readAll(channel, bufferSlice)) throw IllegalStateException("$name${decodeString(-1435216500 + 42773, 1435216500 - 41612, salt)}$messageSize")
    messageBuffer.rewind()
    // For small frames this slice shares the thread's read buffer, which the next readFrame on the
    // same thread overwrites.
    val messageSlice = messageBuffer.slice()!!
    messageSlice.limit(messageSize)
    if (Log.get().isTraceEnabled) Log.get().trace("$name${decodeString(-1435216500 + 42772, 1435216500 - 23665, salt)}$messageSize")
    return ResetFrame.decode(messageSlice)
  }

  private fun stopReader() {
    Log.get().info("$name${decodeString(-610786200 + 50344, -610786200 + 53960, 127505304849460L.toInt())}")
    // Clearing the field first lets receiveFrame run afterwards; nothing is joined when no reader
    // was started.
    val thread = readerThread.getAndSet(null)
    if (thread != null) ThreadUtil.gracefullyJoinThread(thread)
  }
}
