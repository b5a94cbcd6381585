/*
 * Runs one creator attempt. It asks the Creator for a session under the supplied lifetime, binds
 * that session in the CreatorRegistry under the tag, waits for the registry to report a
 * connection, and only then tries to complete the shared future with it. Any path that ends
 * without delivering a transport goes through onCreatorDone, which counts finished creators and
 * fails the future when the count reaches the registry's creator total. Log text comes from an
 * encoded string table in the companion object; init unpacks it once, and each entry is decoded on
 * first use.
 */
package com.jetbrains.rd.platform.codeWithMe.creators

import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.platform.codeWithMe.session.socket.errors.CreatorException
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * The future and counter are compared against registry.getCreators().size, so every starter for
 * the same registry must get the same future and counter instances for the failure signal to fire
 * once. The attempt value is passed to the session, and key is passed to the CreatorException.
 */
internal class SessionStarter(
    private val host: Creator,
    private val lifetimeDefinition: LifetimeDefinition,
    private val tag: String,
    private val attempt: Int,
    private val registry: CreatorRegistry,
    private val future: CompletableFuture<TransportInfo>,
    private val counter: AtomicInteger,
    private val key: String,
) {
    /**
     * Returns normally on every handled outcome; the result is reported only through the future.
     * Errors from create, bindTransport or awaitConnection are caught, logged with the creator
     * name and counted, so they never reach the caller; only an error raised while logging or
     * counting is rethrown.
     */
    suspend fun run() {
        val logger = LogHolder.logger
        // Each decodeString call picks a table slot from its first argument and derives the
        // per-string key from its second, both combined with the low 32 bits of LONG_KEY.
        logger.debug { tag + decodeString(-1514513850 + -(-26145).toChar().code, -1514513850 - 28089, LONG_KEY.toInt()) }
        try {
            logger.debug { tag + decodeString(-1514513850 + -(-26144).toChar().code, 1514513850 + (-11118).toChar().code, LONG_KEY.toInt()) + host.name }
            // A null result means this creator produced no session; the log line below records a
            // null name before the check.
            val session = host.create(lifetimeDefinition)
            logger.info(tag + decodeString(-1514513850 + -(-26143).toChar().code, 1514513850 + (-23204).toChar().code, LONG_KEY.toInt()) + session?.name)
            // Counted as a finished creator, then the method returns early after writing its own
            // exit trace.
            if (session == null) {
                logger.debug { tag + decodeString(-1514513850 + -(-26142).toChar().code, -1514513850 + -(-16902).toChar().code, LONG_KEY.toInt()) }
                onCreatorDone()
                logger.debug { tag + decodeString(-1514513850 + -(-26141).toChar().code, 1514513850 + (-10901).toChar().code, LONG_KEY.toInt()) }
                return
            }
            // The attempt number is set before the session is handed to the registry.
            session.setAttempt(attempt)
            // Binding comes before awaitConnection, which receives the same tag and session. A
            // false result is counted as a finished creator, and that session is not terminated
            // here.
            registry.bindTransport(tag, session)
            if (!registry.awaitConnection(tag, session)) {
                logger.info(tag + decodeString(-1514513850 + -(-26140).toChar().code, 1514513850 + (-21699).toChar().code, LONG_KEY.toInt()) + session.name + decodeString(-1514513850 + -(-26139).toChar().code, 1514513850 + 27098, LONG_KEY.toInt()))
                onCreatorDone()
                logger.debug { tag + decodeString(-1514513850 + -(-26138).toChar().code, 1514513850 + (-16803).toChar().code, LONG_KEY.toInt()) }
                return
            }
            logger.info(tag + decodeString(-1514513850 + -(-26153).toChar().code, -1514513850 + -(-27489).toChar().code, LONG_KEY.toInt()) + session.name + decodeString(-1514513850 + -(-26152).toChar().code, -1514513850 - 25394, LONG_KEY.toInt()))
            // CompletableFuture.complete returns false when the future is already done, for
            // example because another starter completed it or onCreatorDone failed it. Only the
            // first starter to get here with a connected session delivers it.
            val result = future.complete(session)
            logger.debug { tag + decodeString(-1514513850 + -(-26151).toChar().code, 1514513850 + (-9898).toChar().code, LONG_KEY.toInt()) + session.name + decodeString(-1514513850 + -(-26150).toChar().code, -1514513850 + -(-21584).toChar().code, LONG_KEY.toInt()) + result }
            // A losing session is terminated through its own lifetime definition so it does not
            // stay alive beside the delivered one, and it still counts as a finished creator. If
            // that count reaches the total, completeExceptionally on the already completed future
            // has no effect.
            if (!result) {
                logger.warn(tag + decodeString(-1514513850 + -(-26149).toChar().code, 1514513850 + (-25726).toChar().code, LONG_KEY.toInt()) + session.name + decodeString(-1514513850 + -(-26148).toChar().code, 1514513850 + (-15321).toChar().code, LONG_KEY.toInt()))
                session.lifetimeDefinition.terminate()
                onCreatorDone()
                logger.debug { tag + decodeString(-1514513850 + -(-26138).toChar().code, 1514513850 + (-16803).toChar().code, LONG_KEY.toInt()) }
                return
            }
            // The delivery path does not call onCreatorDone, so a starter that delivers never adds
            // to the counter.
            logger.info(tag + decodeString(-1514513850 + -(-26147).toChar().code, 1514513850 + (-19138).toChar().code, LONG_KEY.toInt()) + session.name)
        } catch (throwable: Throwable) {
            // Logging the failure and counting it are guarded: if either throws, the exit trace is
            // still written before that error propagates out of run.
            try {
                logger.debug(tag + decodeString(-1514513850 + -(-26146).toChar().code, 1514513850 + 26984, LONG_KEY.toInt()) + host.name + decodeString(-1514513850 + -(-26161).toChar().code, -1514513850 - 31826, LONG_KEY.toInt()) + throwable.message, throwable)
                onCreatorDone()
            } catch (rethrown: Throwable) {
                logger.debug { tag + decodeString(-1514513850 + -(-26138).toChar().code, 1514513850 + (-16803).toChar().code, LONG_KEY.toInt()) }
                throw rethrown
            }
        }
        // Reached after a delivery or a handled error; the early-return paths write the same exit
        // trace themselves.
        logger.debug { tag + decodeString(-1514513850 + -(-26138).toChar().code, 1514513850 + (-16803).toChar().code, LONG_KEY.toInt()) }
    }

    // Fails the pending future once every creator of the registry has finished without delivering a transport.
    private fun onCreatorDone() {
        // incrementAndGet is atomic, so concurrent starters each see a distinct count, and only
        // the one that makes it equal to the creator total fails the future. With three creators,
        // failures yield 1, 2 and 3, and only the third call completes the future exceptionally.
        if (counter.incrementAndGet() == registry.getCreators().size) {
            future.completeExceptionally(CreatorException(key))
        }
    }

    private companion object {
        /**
         * Passed to decodeString through toInt(), so only its low 32 bits take part in decoding.
         */
        private val LONG_KEY = 116662682100953L
        /**
         * Holds the unpacked but still encoded entries, filled once by init and indexed by the
         * slot computed in decodeString.
         */
        private val encodedStrings: Array<String?>
        /**
         * Same length as encodedStrings; a null slot means that entry has not been decoded yet.
         */
        private val decodedCache: Array<String?>

        // Decrypts the table entry selected by the key pair and caches the result.
        private fun decodeString(key: Int, supplemental: Int, longKey: Int): String {
            // The slot is masked to 16 bits but must still fall inside the 18-entry tables, or the
            // lookups throw ArrayIndexOutOfBoundsException.
            val shortKey: Int = (key xor longKey xor 0x64be) and 65535
            // Decoding runs once per slot, and later calls return the cached interned string.
            // Decoding is deterministic, so two threads racing here write equal strings.
            if (decodedCache[shortKey] == null) {
                val encodedString: CharArray = encodedStrings[shortKey]!!.toCharArray()
                // The low byte of the entry's first char is mapped through a fixed 256-case table,
                // and the mapped value is subtracted from both key bytes below.
                val firstCharValue: Int = when (encodedString[0].code and 255) {
                    0 -> 92
                    1 -> 57
                    2 -> 166
                    3 -> 254
                    4 -> 95
                    5 -> 182
                    6 -> 169
                    7 -> 167
                    8 -> 237
                    9 -> 127
                    10 -> 164
                    11 -> 77
                    12 -> 175
                    13 -> 197
                    14 -> 200
                    15 -> 106
                    16 -> 219
                    17 -> 105
                    18 -> 63
                    19 -> 209
                    20 -> 117
                    21 -> 15
                    22 -> 112
                    23 -> 19
                    24 -> 22
                    25 -> 53
                    26 -> 23
                    27 -> 42
                    28 -> 86
                    29 -> 31
                    30 -> 224
                    31 -> 120
                    32 -> 246
                    33 -> 242
                    34 -> 51
                    35 -> 138
                    36 -> 225
                    37 -> 26
                    38 -> 211
                    39 -> 212
                    40 -> 67
                    41 -> 150
                    42 -> 194
                    43 -> 140
                    44 -> 143
                    45 -> 252
                    46 -> 1
                    47 -> 48
                    48 -> 137
                    49 -> 221
                    50 -> 109
                    51 -> 14
                    52 -> 220
                    53 -> 47
                    54 -> 234
                    55 -> 65
                    56 -> 156
                    57 -> 72
                    58 -> 90
                    59 -> 142
                    60 -> 139
                    61 -> 75
                    62 -> 100
                    63 -> 56
                    64 -> 70
                    65 -> 153
                    66 -> 44
                    67 -> 5
                    68 -> 119
                    69 -> 239
                    70 -> 159
                    71 -> 58
                    72 -> 208
                    73 -> 28
                    74 -> 80
                    75 -> 113
                    76 -> 24
                    77 -> 17
                    78 -> 91
                    79 -> 122
                    80 -> 207
                    81 -> 103
                    82 -> 4
                    83 -> 93
                    84 -> 205
                    85 -> 131
                    86 -> 129
                    87 -> 32
                    88 -> 158
                    89 -> 52
                    90 -> 190
                    91 -> 135
                    92 -> 88
                    93 -> 215
                    94 -> 107
                    95 -> 187
                    96 -> 30
                    97 -> 223
                    98 -> 6
                    99 -> 110
                    100 -> 176
                    101 -> 183
                    102 -> 61
                    103 -> 98
                    104 -> 179
                    105 -> 185
                    106 -> 27
                    107 -> 231
                    108 -> 198
                    109 -> 161
                    110 -> 121
                    111 -> 79
                    112 -> 36
                    113 -> 195
                    114 -> 210
                    115 -> 99
                    116 -> 125
                    117 -> 50
                    118 -> 241
                    119 -> 59
                    120 -> 191
                    121 -> 94
                    122 -> 64
                    123 -> 85
                    124 -> 3
                    125 -> 172
                    126 -> 206
                    127 -> 76
                    128 -> 34
                    129 -> 201
                    130 -> 38
                    131 -> 144
                    132 -> 165
                    133 -> 163
                    134 -> 168
                    135 -> 214
                    136 -> 130
                    137 -> 171
                    138 -> 18
                    139 -> 148
                    140 -> 251
                    141 -> 136
                    142 -> 189
                    143 -> 114
                    144 -> 152
                    145 -> 49
                    146 -> 247
                    147 -> 82
                    148 -> 60
                    149 -> 45
                    150 -> 181
                    151 -> 146
                    152 -> 108
                    153 -> 12
                    154 -> 177
                    155 -> 10
                    156 -> 232
                    157 -> 39
                    158 -> 178
                    159 -> 202
                    160 -> 40
                    161 -> 141
                    162 -> 196
                    163 -> 229
                    164 -> 154
                    165 -> 37
                    166 -> 132
                    167 -> 46
                    168 -> 97
                    169 -> 73
                    170 -> 16
                    171 -> 192
                    172 -> 62
                    173 -> 128
                    174 -> 66
                    175 -> 149
                    176 -> 250
                    177 -> 13
                    178 -> 188
                    179 -> 226
                    180 -> 104
                    181 -> 255
                    182 -> 157
                    183 -> 87
                    184 -> 111
                    185 -> 203
                    186 -> 216
                    187 -> 21
                    188 -> 160
                    189 -> 151
                    190 -> 222
                    191 -> 248
                    192 -> 9
                    193 -> 180
                    194 -> 43
                    195 -> 33
                    196 -> 74
                    197 -> 126
                    198 -> 218
                    199 -> 81
                    200 -> 199
                    201 -> 8
                    202 -> 249
                    203 -> 170
                    204 -> 115
                    205 -> 233
                    206 -> 102
                    207 -> 35
                    208 -> 228
                    209 -> 240
                    210 -> 173
                    211 -> 227
                    212 -> 11
                    213 -> 71
                    214 -> 55
                    215 -> 244
                    216 -> 253
                    217 -> 204
                    218 -> 2
                    219 -> 78
                    220 -> 41
                    221 -> 184
                    222 -> 124
                    223 -> 134
                    224 -> 84
                    225 -> 54
                    226 -> 133
                    227 -> 155
                    228 -> 96
                    229 -> 20
                    230 -> 101
                    231 -> 243
                    232 -> 238
                    233 -> 193
                    234 -> 147
                    235 -> 7
                    236 -> 25
                    237 -> 217
                    238 -> 68
                    239 -> 186
                    240 -> 89
                    241 -> 69
                    242 -> 236
                    243 -> 29
                    244 -> 235
                    245 -> 123
                    246 -> 116
                    247 -> 230
                    248 -> 213
                    249 -> 145
                    250 -> 0
                    251 -> 83
                    252 -> 162
                    253 -> 174
                    254 -> 118
                    else -> 245
                }
                // The two low bytes of longKey xor supplemental seed two independent key streams.
                val xorKey: Int = longKey xor supplemental
                // The subtraction wraps into 0..255: a low byte of 10 with a mapped value of 30
                // gives -20, which is corrected to 236.
                var incrementByte: Int = (xorKey and 255) - firstCharValue
                if (incrementByte < 0) incrementByte += 256
                // Bits 8 to 15 of xorKey, shifted down, seed the stream for odd positions and wrap
                // the same way.
                var xorByte: Int = ((xorKey and 65535).toUInt().shr(8).toInt()) - firstCharValue
                if (xorByte < 0) xorByte += 256
                // Chars at even indexes use the first stream and chars at odd indexes use the
                // second. Index 0 is included, so the first char is decoded too.
                for (i in encodedString.indices) {
                    val ch: Char = encodedString[i]
                    if (i % 2 == 0) {
                        encodedString[i] = (ch.code xor incrementByte).toChar()
                        // Kotlin applies these infix operators left to right, so the next key is
                        // the byte rotated left by 5, xor the char just decoded, masked to 8 bits.
                        // For key 8: 8 shl 5 is 256 and 8 ushr 3 is 1, so the OR gives 257, and
                        // the final mask keeps only the 1 from the rotation. Each decoded char
                        // therefore changes the key for the next char of the same parity.
                        incrementByte = (incrementByte shl 5 or incrementByte.toUInt().shr(3).toInt()) xor encodedString[i].code and 255
                    } else {
                        encodedString[i] = (ch.code xor xorByte).toChar()
                        // Same update for the odd-position stream, fed by the char just decoded at
                        // that position.
                        xorByte = (xorByte shl 5 or xorByte.toUInt().shr(3).toInt()) xor encodedString[i].code and 255
                    }
                }
                // Decoding works in place on the char array, and the interned result is cached for
                // the slot.
                decodedCache[shortKey] = String(encodedString).intern()
            }
            // Non-null here because the branch above fills the slot whenever it was empty.
            return decodedCache[shortKey]!!
        }

        // Unpacks the string table: two length-prefixed sections, each XORed with its own seed.
        init {
            // Eighteen slots, matching decodedCache; the index advances by one per record across
            // both sections.
            val encodedStringData: Array<String?> = arrayOfNulls(18)
            var index = 0
            var fixedLengthSample: String = ""
            var stringLength = fixedLengthSample.length
            // Offset starts at -1 and is incremented before each read. So a section's first record
            // starts at 0 with the fixed length set here, and every later record starts one char
            // after its length char.
            var currentLength = 24
            var offset = -1
            var seed = 26
            while (true) {
                offset++
                val encodingKey = fixedLengthSample.substring(offset, offset + currentLength).toCharArray()
                var position = 0
                do {
                    // A repeating 7-byte cycle, combined with the section seed, gives the XOR
                    // value for each position of a record.
                    val keyByte = when (position % 7) {
                        0 -> 27
                        1 -> 9
                        2 -> 88
                        3 -> 46
                        4 -> 102
                        5 -> 10
                        else -> 88
                    }
                    // Each char of the record is XORed with seed xor cycle byte, so the same
                    // record text decodes differently under seed 26 and seed 66.
                    encodingKey[position] = (encodingKey[position].code xor (seed xor keyByte)).toChar()
                    position++
                } while (position < encodingKey.size)
                encodedStringData[index++] = String(encodingKey).intern()
                // Moves past the record. If more data remains, the char at the new offset is the
                // next record's length, and the increment at the loop top steps over it.
                offset += currentLength
                if (offset < stringLength) {
                    currentLength = fixedLengthSample[offset].code
                    continue
                }
                // The second section is the last, so reaching its end stops the loop; otherwise
                // the state is reset for that section with its own first length and seed.
                if (seed == 66) break
                fixedLengthSample = ""
                stringLength = fixedLengthSample.length
                currentLength = 25
                offset = -1
                seed = 66
            }
            // Assigned only after both sections are read. decodedCache starts all null, so every
            // entry is decoded lazily.
            encodedStrings = encodedStringData
            decodedCache = arrayOfNulls(18)
        }
    }
}
