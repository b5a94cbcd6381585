/*
 * Starts every registered transport creator at once and returns the first transport whose channel
 * connects. awaitTransport makes a nested lifetime and launches one coroutine per creator. Each
 * coroutine calls awaitConnection and, on success, bindTransport, then completes a shared future.
 * A shared counter fails that future once every creator has finished without a result. A timeout,
 * a throw or the caller's lifetime ending while the future is pending terminates the nested
 * lifetime given to all creators. Log and error text comes from a companion table decoded slot by
 * slot on first use.
 */
package com.jetbrains.rd.platform.codeWithMe.creators

import com.intellij.openapi.diagnostic.logger
import com.intellij.util.containers.ConcurrentList
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.codeWithMe.auth.TransportType
import com.jetbrains.rd.platform.codeWithMe.client.coroutines.Dispatchers2
import com.jetbrains.rd.platform.codeWithMe.client.settings.TimeoutSettings
import com.jetbrains.rd.platform.codeWithMe.session.buffered.frames.RemoteTransport
import com.jetbrains.rd.platform.codeWithMe.session.buffered.frames.ResetFrame
import com.jetbrains.rd.platform.codeWithMe.session.socket.errors.CreatorException
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * The constructor lifetime is the parent of the nested lifetime each awaitTransport call creates,
 * so ending it also ends any attempt still running.
 */
class CreatorRegistry(private val lifetime: Lifetime) : CreatorContainer {
  /**
   * Reads the companion counter, which every instance shares and which only awaitTransport
   * advances, so this counts attempts that got past the empty check, not registered creators.
   */
  val creatorCount: Int get() = creatorCounter.get()

  /**
   * A concurrent list lets creators be added while an attempt iterates. Nothing deduplicates, so a
   * creator added twice is launched twice per attempt.
   */
  private val creators: ConcurrentList<Creator> = ContainerUtil.createConcurrentList()

  /**
   * Returns a copy, so callers cannot change the registry through the result.
   */
  override fun getCreators() = creators.toList()

  override fun addCreator(creator: Creator) {
    creators.add(creator)
  }

  override fun addCreators(creators: List<Creator>) {
    for (creator in creators) {
      addCreator(creator)
    }
  }

  /**
   * Builds a new filtered list, which is empty when no creator has that transport type.
   */
  override fun getCreatorsByType(transportType: TransportType) = creators.filter { it.transportType == transportType }

  override suspend fun awaitTransport(lifetime: Lifetime): TransportInfo {
    val seed = 117361776527862L.toInt()
    logger.info(decode(-1795134720 - 36526, -1795134720 - 36490, seed) + creators.size)

    // This check runs before a span id is taken, so a call with no creators does not advance the
    // shared counter.
    if (creators.isEmpty())
      throw CreatorException(decode(-1795134720 - 36527, -1795134720 - 49327, seed))

    val future = CompletableFuture<TransportInfo>()
    // Nested under the registry's lifetime rather than the caller's. Every creator receives it,
    // and terminating it ends only this attempt.
    val definition = this.lifetime.createNested()
    // getAndIncrement on the shared counter gives each attempt a distinct id, which tags all its
    // log lines.
    val spanId = creatorCounter.getAndIncrement()
    val span = decode(-1795134720 - 36528, -1795134720 - 29054, seed) + spanId
    // The caller's lifetime ends the attempt only while the future is pending. After a transport
    // is delivered, its end leaves the nested lifetime running.
    lifetime.onTermination {
      if (logger.isDebugEnabled) logger.debug(span + decode(-387049710 - 31713, 387049710 + 18346, 135205957553798L.toInt()))
      if (!future.isDone) definition.terminate()
    }


    // Counts finished creators, whether they succeeded, returned false or threw.
    val counter = AtomicInteger(0)
    for (creator in creators.toList()) {
      val topic = creator.transportType.displayName
      // Each creator's tag combines the transport type's display name with the span id. It
      // prefixes its log lines and is passed as creatorName to awaitConnection and bindTransport.
      val topicId = decode(-1795134720 - 36513, 1795134720 + 57767, seed) + topic +
                    decode(-1795134720 - 36514, 1795134720 + 58876, seed) + spanId
      if (logger.isDebugEnabled) logger.debug(topicId + decode(-1795134720 - 36515, -1795134720 - 46103, seed) + creator.name)

      // Fails the pending future once every creator has finished without delivering a transport.
      fun onCreatorDone() {
        val doneSeed = 127721995809890L.toInt()
        if (logger.isDebugEnabled) logger.debug(topicId + decode(1741658160 - 13916, -1741658160 + 38501, doneSeed) + creator.name)

        // For example, with three creators the third to finish brings the count to 3 and fails the
        // future. If one had already completed it, completeExceptionally on a finished
        // CompletableFuture has no effect.
        val count = counter.incrementAndGet()

        if (count == creators.size) {
          future.completeExceptionally(CreatorException(span + decode(1741658160 - 13909, -1741658160 + 6901, doneSeed) +
                                                        creators.size + decode(1741658160 - 13910, -1741658160 + 29866, doneSeed) +
                                                        spanId + decode(1741658160 - 13911, -1741658160 + 15361, doneSeed)))
        }
      }

      // Each creator runs in its own coroutine on the shared scope, so a slow creator does not
      // hold up the others.
      Dispatchers2.instance().scope().launch(Dispatchers2.context()) {
        try {
          val transportInfo = creator.create(definition)
          // More than one creator may connect. Each one binds its own channel, but complete on an
          // already finished future is ignored, so only the first transport is returned.
          if (awaitConnection(topicId, transportInfo)) {
            bindTransport(topicId, transportInfo)
            future.complete(transportInfo)
          }
        }
        finally {
          // Running in finally means a throwing create or a failed connection still counts toward
          // the all-done check.
          onCreatorDone()
        }
      }
    }

    // The overall wait covers every creator's create call plus its own connection wait.
    val timeout = TimeoutSettings.transportWaitTimeout().duration()
    logger.info(span + decode(-1795134720 - 36516, 1795134720 + 55147, seed) + timeout + decode(-1795134720 - 36517, 1795134720 + 29496, seed))
    val channel = try {
      // withTimeoutOrNull gives null when the limit passes, which is handled below, instead of
      // throwing.
      withTimeoutOrNull(timeout) {
        future.awaitFuture(span)
      }
    }
    catch (e: Throwable) {
      // When waiting throws, the nested lifetime is terminated before the exception is rethrown,
      // so the creators handed it see the attempt end.
      definition.terminate()
      throw e
    }
    // Null means the overall timeout passed. The nested lifetime is ended and error throws
    // IllegalStateException with the timeout in its message.
    if (channel == null) {
      definition.terminate()
      error(decode(-1795134720 - 36518, 1795134720 + 41391, seed) + timeout)
    }

    logger.info(span + decode(-1795134720 - 36519, 1795134720 + 39867, seed) + channel.name)
    return channel
  }

  /**
   * Returns true only when the channel yields a RemoteTransport within the connection timeout and
   * that transport reports connected(). Every other outcome returns false.
   */
  internal suspend fun awaitConnection(creatorName: String, transportInfo: TransportInfo): Boolean {
    val seed = 124695710425242L.toInt()
    val timeout = TimeoutSettings.connectionWaitTimeout().duration()
    logger.info(creatorName + decode(75103110 - 18012, -75103110 + 14831, seed) + transportInfo.name +
                decode(75103110 - 18013, -75103110 + 28974, seed) + timeout)
    val transport = withTimeoutOrNull(timeout) {
      transportInfo.channel.awaitChannel()
    }
    if (transport == null) {
      if (logger.isDebugEnabled) logger.debug(creatorName + decode(75103110 - 18014, 75103110 - 1892, seed) + timeout)
      return false
    }
    // A channel that yields anything but a RemoteTransport is logged as a warning and rejected.
    if (transport !is RemoteTransport) {
      logger.warn(creatorName + decode(75103110 - 18007, 75103110 - 4829, seed) + transport)
      return false
    }
    return transport.connected()
  }

  internal fun bindTransport(creatorName: String, transportInfo: TransportInfo) {
    logger.info(creatorName + decode(578280840 + 42670, -578280840 - 48465, 53080922476935L.toInt()) + transportInfo.name)
    // The reset frame is built from the transport's id and set as the channel's wrapper.
    val frame = ResetFrame.instance.wrap(transportInfo.id)
    transportInfo.channel.withWrapper(frame)
  }

  companion object {
    /**
     * Kept in the companion so span ids are unique across all registries in the process.
     */
    private val creatorCounter = AtomicInteger(0)

    // Strings are kept encoded and decoded lazily on first use.
    private val encodedStrings: Array<String?>
    /**
     * Cache of decoded text, one slot per encoded entry, filled by decode on first request.
     */
    private val decodedStrings = arrayOfNulls<String>(27)

    init {
      val strings = arrayOfNulls<String>(27)
      var count = 0
      // Each source string is split with its own key, and the chunks fill the encoded table in
      // order.
      for ((data, key) in listOf("" to 110, "" to 114)) {
        var chunkLength = 21
        var position = -1
        while (true) {
          position++
          strings[count++] = decodeChunk(data.substring(position, position + chunkLength), key)
          position += chunkLength
          if (position >= data.length) break
          // The character after each chunk holds the next chunk's length, and position++ at the
          // loop top skips it. For example, a first chunk spans 0–20, the length sits at 21 and
          // the next chunk starts at 22.
          chunkLength = data[position].code
        }
      }
      encodedStrings = strings
    }

    private fun decodeChunk(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      var index = 0
      do {
        // The mask cycles with period seven by index, and each character is XORed with the source
        // key XOR that mask.
        val mask = when (index % 7) {
          0 -> 65
          1 -> 89
          2 -> 40
          3 -> 53
          4 -> 16
          5 -> 110
          else -> 107
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
        index++
      }
      while (index < chars.size)
      return String(chars).intern()
    }

    private fun decode(id: Int, salt: Int, seed: Int): String {
      // Slot index is id XOR seed XOR a constant, kept to its low 16 bits.
      val index = (id xor seed xor 0xffffd5a1.toInt()) and 0xffff
      // Each slot is decoded once and cached, so a later call on the same slot gets the cached
      // text whatever salt it passes.
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The low byte of the entry's first character picks a shift from this 256-case table.
        val shift = when (chars[0].code and 0xff) {
          0 -> 245
          1 -> 116
          2 -> 157
          3 -> 191
          4 -> 252
          5 -> 194
          6 -> 49
          7 -> 45
          8 -> 195
          9 -> 122
          10 -> 54
          11 -> 149
          12 -> 146
          13 -> 48
          14 -> 203
          15 -> 220
          16 -> 99
          17 -> 110
          18 -> 121
          19 -> 70
          20 -> 30
          21 -> 248
          22 -> 198
          23 -> 253
          24 -> 178
          25 -> 37
          26 -> 134
          27 -> 76
          28 -> 169
          29 -> 109
          30 -> 125
          31 -> 61
          32 -> 241
          33 -> 64
          34 -> 114
          35 -> 135
          36 -> 80
          37 -> 126
          38 -> 181
          39 -> 127
          40 -> 143
          41 -> 91
          42 -> 184
          43 -> 68
          44 -> 8
          45 -> 225
          46 -> 42
          47 -> 60
          48 -> 19
          49 -> 243
          50 -> 155
          51 -> 4
          52 -> 237
          53 -> 65
          54 -> 39
          55 -> 58
          56 -> 189
          57 -> 93
          58 -> 18
          59 -> 132
          60 -> 115
          61 -> 95
          62 -> 103
          63 -> 207
          64 -> 242
          65 -> 74
          66 -> 46
          67 -> 219
          68 -> 175
          69 -> 73
          70 -> 160
          71 -> 152
          72 -> 16
          73 -> 36
          74 -> 193
          75 -> 13
          76 -> 156
          77 -> 84
          78 -> 7
          79 -> 67
          80 -> 88
          81 -> 159
          82 -> 224
          83 -> 85
          84 -> 96
          85 -> 250
          86 -> 254
          87 -> 5
          88 -> 239
          89 -> 232
          90 -> 6
          91 -> 123
          92 -> 247
          93 -> 162
          94 -> 131
          95 -> 69
          96 -> 183
          97 -> 28
          98 -> 94
          99 -> 100
          100 -> 75
          101 -> 255
          102 -> 90
          103 -> 209
          104 -> 210
          105 -> 20
          106 -> 147
          107 -> 161
          108 -> 83
          109 -> 217
          110 -> 174
          111 -> 27
          112 -> 12
          113 -> 212
          114 -> 168
          115 -> 34
          116 -> 87
          117 -> 51
          118 -> 176
          119 -> 165
          120 -> 130
          121 -> 229
          122 -> 206
          123 -> 66
          124 -> 55
          125 -> 215
          126 -> 223
          127 -> 62
          128 -> 50
          129 -> 244
          130 -> 106
          131 -> 11
          132 -> 31
          133 -> 179
          134 -> 77
          135 -> 199
          136 -> 59
          137 -> 218
          138 -> 108
          139 -> 144
          140 -> 56
          141 -> 227
          142 -> 240
          143 -> 86
          144 -> 192
          145 -> 82
          146 -> 40
          147 -> 216
          148 -> 188
          149 -> 78
          150 -> 9
          151 -> 25
          152 -> 14
          153 -> 23
          154 -> 17
          155 -> 71
          156 -> 129
          157 -> 171
          158 -> 185
          159 -> 26
          160 -> 113
          161 -> 150
          162 -> 177
          163 -> 190
          164 -> 105
          165 -> 166
          166 -> 231
          167 -> 10
          168 -> 222
          169 -> 234
          170 -> 142
          171 -> 226
          172 -> 33
          173 -> 57
          174 -> 118
          175 -> 112
          176 -> 180
          177 -> 139
          178 -> 21
          179 -> 173
          180 -> 81
          181 -> 140
          182 -> 164
          183 -> 187
          184 -> 32
          185 -> 3
          186 -> 52
          187 -> 154
          188 -> 167
          189 -> 119
          190 -> 15
          191 -> 137
          192 -> 120
          193 -> 92
          194 -> 107
          195 -> 236
          196 -> 128
          197 -> 29
          198 -> 98
          199 -> 24
          200 -> 163
          201 -> 148
          202 -> 89
          203 -> 145
          204 -> 41
          205 -> 228
          206 -> 238
          207 -> 133
          208 -> 1
          209 -> 101
          210 -> 44
          211 -> 208
          212 -> 249
          213 -> 151
          214 -> 141
          215 -> 53
          216 -> 72
          217 -> 63
          218 -> 235
          219 -> 221
          220 -> 104
          221 -> 158
          222 -> 79
          223 -> 2
          224 -> 201
          225 -> 204
          226 -> 205
          227 -> 200
          228 -> 47
          229 -> 124
          230 -> 197
          231 -> 38
          232 -> 186
          233 -> 136
          234 -> 138
          235 -> 182
          236 -> 251
          237 -> 170
          238 -> 43
          239 -> 0
          240 -> 111
          241 -> 196
          242 -> 233
          243 -> 214
          244 -> 211
          245 -> 102
          246 -> 172
          247 -> 213
          248 -> 97
          249 -> 117
          250 -> 22
          251 -> 35
          252 -> 230
          253 -> 246
          254 -> 202
          else -> 153
        }
        val mixed = salt xor seed
        // Both starting keys are bytes of salt XOR seed minus the shift, wrapped into 0–255. For
        // example, a low byte of 10 with shift 30 gives -20, then 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        // Even and odd positions use separate keys. After each character its key is rotated right
        // by 3 within eight bits and XORed with the character just produced, so each output
        // depends on every earlier one of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}

/**
 * One file-level logger serves every instance.
 */
private val logger = logger<CreatorRegistry>()
