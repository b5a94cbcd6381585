/*
 * Starts the host in unattended mode from the command line and keeps its string literals in an
 * encoded table. The init block fills that table, and decryptString decodes an entry on first use
 * and caches it. premain settles an attended-mode value from a reflected lookup or a marker file
 * under the config directory, and may override the new-UI value for the session. It also sets
 * needsToStoreNewUiInStart, which start reads, so premain has to run before start for that flag to
 * count. start runs the reflected setup calls, parses the port and listen-address options, records
 * restart arguments, initializes UnattendedHostManager, and prints and logs the direct join link.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.IconManager
import com.intellij.ui.NewUiValue
import com.intellij.util.Restarter
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionHelper
import com.jetbrains.rdserver.network.FixedPort
import com.jetbrains.rdserver.network.PortSpec
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.InetAddress
import kotlin.io.path.exists
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options

object UnattendedStarterUtil {
  /**
   * Set only by premain, when the attended-mode value differs from ExperimentalUI.isNewUI(). start
   * then re-stores the new-UI value on the EDT.
   */
  internal var needsToStoreNewUiInStart: Boolean = false

  /**
   * Filled once by the init block and never changed afterwards. decryptString reads entries from
   * it by index.
   */
  private val encryptedStrings: Array<String?>
  /**
   * Same size as the encoded table. A null slot means that entry has not been decoded yet.
   */
  private val decryptedStrings: Array<String?>

  // Builds the encoded string table from two packed chunk sequences.
  init {
    // count is the next free slot. The table holds at most 29 chunks across both parts.
    val strings = arrayOfNulls<String>(29)
    var count = 0
    var data = ""
    var dataLength = data.length
    // The first chunk's length is fixed. Each later length is the code of the character that
    // follows the previous chunk.
    var chunkLength = 25
    // Starts at -1 because the loop increments before reading, so the first chunk begins at index
    // 0.
    var position = -1
    var key = 127
    var secondPart = false
    while (true) {
      position++
      val chars = data.substring(position, position + chunkLength).toCharArray()
      for (j in chars.indices) {
        // Each character is XORed with key xor a mask that cycles every 7 positions. Both parts
        // use the same mask cycle, and only key differs (127, then 30).
        val mask = when (j % 7) {
          0 -> 92
          1 -> 9
          2 -> 10
          3 -> 113
          4 -> 53
          5 -> 47
          else -> 106
        }
        chars[j] = (chars[j].code xor (key xor mask)).toChar()
      }
      // Interning makes equal decoded entries share one instance.
      strings[count++] = String(chars).intern()
      // Moves position onto the length character. The position++ at the top of the next pass then
      // skips over it.
      position += chunkLength
      if (position < dataLength) {
        chunkLength = data[position].code
        continue
      }
      // The first time the data runs out, the loop switches to the second part with key 30 and
      // chunk length 4. The second time, it stops.
      if (secondPart) {
        break
      }
      data = ""
      dataLength = data.length
      chunkLength = 4
      position = -1
      key = 30
      secondPart = true
    }
    encryptedStrings = strings
    decryptedStrings = arrayOfNulls(29)
  }

  private val logger: Logger = Logger.getInstance(UnattendedStarterUtil::class.java)

  /**
   * Logs one table string, then calls the same reflected static method with a pair of table
   * strings up to three times. The first call happens only when shouldTrustAllProjects is true,
   * and the other two always happen. invokeStatic rethrows the target's exception, so a failing
   * call skips the calls after it.
   */
  private fun setupInitialConfiguration() {
    // l goes whole to findMethod, and its low 32 bits go to decryptString as methodKey. The index
    // is derived from that key together with each arithmetic indexKey.
    val l = 57409896478211L
    logger.info(decryptString(931383420 - 7186, -931383420 - -9091, l.toInt()))

    if (UnattendedHostManager.shouldTrustAllProjects) {
      invokeStatic(ReflectionHelper.packArgs(decryptString(931383420 - 7185, -931383420 - -807, l.toInt()),
                                             decryptString(931383420 - 7192, -931383420 - 10880, l.toInt())),
                   ReflectionHelper.findMethod(8299328806178003406L, l))
    }

    invokeStatic(ReflectionHelper.packArgs(decryptString(931383420 - 7191, 931383420 + 2666, l.toInt()),
                                           decryptString(931383420 - 7190, 931383420 + 2352, l.toInt())),
                 ReflectionHelper.findMethod(8299328806178003406L, l))

    invokeStatic(ReflectionHelper.packArgs(decryptString(931383420 - 7189, -931383420 - 452, l.toInt()),
                                           decryptString(931383420 - 7196, -931383420 - 10801, l.toInt())),
                 ReflectionHelper.findMethod(8299328806178003406L, l))
  }

  /**
   * With stopAtNonOption true, the first unrecognized token and everything after it land in
   * cmd.args unparsed. This method returns exactly those leftover arguments.
   */
  internal fun stripRemoteDevArguments(args: List<String>): Array<String> {
    val parser = DefaultParser()

    val buildCommonRemoteModeCliOptions = buildCommonRemoteModeCliOptions()

    val cmd: CommandLine = parser.parse(buildCommonRemoteModeCliOptions, args.toTypedArray(), true)

    return cmd.args
  }

  internal suspend fun start(defaultPort: PortSpec, args: List<String>, overrideOptionSet: Options? = null) {
    val l = 134129782386924L
    // Runs before any other setup step, and only when the application is headless.
    if (application.isHeadlessEnvironment) {
      IconManager.activate(null)
    }
    setupInitialConfiguration()

    CustomInstallPathHelper.checkPath()

    if (needsToStoreNewUiInStart) {
      // ModalityState.any() lets the block run on the EDT even while a modal dialog is open.
      // Writing isNewUI() back stores the value that premain may have overridden for the session.
      withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        ExperimentalUI.setNewUI(ExperimentalUI.isNewUI())
      }
    }

    val parser = DefaultParser()

    val options = overrideOptionSet ?: buildCommonRemoteModeCliOptions()

    // A caller-supplied option set parses strictly, so unknown options throw. The common set stops
    // at the first non-option instead.
    val cmd: CommandLine = parser.parse(options, args.toTypedArray(), overrideOptionSet == null)

    val port = cmd.getOptionValue('p')
    // For example, a value of "5990" gives FixedPort(5990), and a missing option falls back to
    // defaultPort. A non-numeric value makes toInt throw NumberFormatException.
    val portParsed: PortSpec = port?.let { FixedPort(it.toInt()) } ?: defaultPort
    val listenAddress = cmd.getOptionValue('l')

    // InetAddress.getByName may resolve a host name and throws UnknownHostException if it cannot.
    // A missing option gives null, which is passed on as is.
    val listenAddressAsInet = listenAddress?.let { InetAddress.getByName(it) }

    // The restart arguments begin with one table string. A flag/value pair is added only for each
    // option the user actually gave, reusing the original text rather than the parsed value.
    val newArgs = mutableListOf(decryptString(2046264840 + 9355, -2046264840 - 28646, l.toInt()))
    if (listenAddress != null) {
      newArgs.addAll(listOf(decryptString(2046264840 + 9354, -2046264840 - 7685, l.toInt()), listenAddress))
    }
    if (port != null) {
      newArgs.addAll(listOf(decryptString(2046264840 + 9353, -2046264840 - 30261, l.toInt()), port))
    }
    Restarter.setMainAppArgs(newArgs)

    // Receives null as the address when no listen address was given.
    UnattendedHostManager.getInstance().initUnattendedMode(listenAddressAsInet, portParsed)

    // Called after initUnattendedMode. If the manager returns null, the !! throws
    // NullPointerException and nothing is printed.
    val directJoinLink = UnattendedHostManager.getInstance().remoteDevDirectLink()!!

    // The link goes to standard output and to the log, each with its own table-string prefix.
    println(decryptString(2046264840 + 9352, 2046264840 + 20555, l.toInt()) + directJoinLink)
    logger.info(decryptString(2046264840 + 9359, -2046264840 - 31173, l.toInt()) + directJoinLink)
  }

  /**
   * Builds two long-name options, each taking one argument. Their names, descriptions and argument
   * names all come from the table.
   */
  internal fun buildCommonRemoteModeCliOptions(): Options {
    val l = 75613953280206L
    val options = Options()

    // Some keys use negative.toChar().code, which wraps into 0..65535. For example,
    // (-22083).toChar().code is 65536 - 22083 = 43453.
    options.addOption(Option.builder("")
                        .longOpt(decryptString(-1054064940 - -21475, -1054064940 - -(-22083).toChar().code, l.toInt()))
                        .desc(decryptString(-1054064940 - -21474, 1054064940 - 24489, l.toInt()))
                        .hasArg()
                        .argName(decryptString(-1054064940 - -21477, -1054064940 - -(-32184).toChar().code, l.toInt()))
                        .build())
    options.addOption(Option.builder("")
                        .longOpt(decryptString(-1054064940 - -21476, -1054064940 - -18857, l.toInt()))
                        .desc(decryptString(-1054064940 - -21479, 1054064940 - (-30884).toChar().code, l.toInt()))
                        .hasArg()
                        .argName(decryptString(-1054064940 - -21478, 1054064940 - 23539, l.toInt()))
                        .build())

    return options
  }

  /**
   * Works out an optional attended-mode value, possibly overrides the new-UI value for this
   * session, and then always switches the manager into unattended mode.
   */
  internal fun premain() {
    val l = 120925406045153L

    // Calls a reflected static method with one table string and casts the result to String?. A
    // result of another type would throw ClassCastException.
    val attendedArgValue = invokeStatic(
      ReflectionHelper.packArgs(decryptString(-601873440 - -(-10834).toChar().code, 601873440 - 26261, l.toInt())),
      ReflectionHelper.findMethod(2369257251628326842L, l)) as String?

    var attendedMode: Boolean? = UnattendedHostManager.toBooleanWithNumerics(attendedArgValue)

    // A value from the lookup wins, is logged between two table strings, and skips the marker
    // check.
    if (attendedMode != null) {
      logger.info(decryptString(-601873440 - -(-10833).toChar().code, 601873440 - (-20495).toChar().code, l.toInt()) +
                  attendedMode +
                  decryptString(-601873440 - -(-10836).toChar().code, 601873440 - (-18270).toChar().code, l.toInt()))
    }
    else {
      // Only the existence of this config-directory path matters. When it is absent, attendedMode
      // becomes true, and when it is present, the value stays null.
      val configMarker = PathManager.getConfigDir()
        .resolve(decryptString(-601873440 - -(-10835).toChar().code, -601873440 - -(-30168).toChar().code, l.toInt()))
      if (!configMarker.exists()) {
        logger.info(decryptString(-601873440 - -(-10837).toChar().code, 601873440 - (-13823).toChar().code, l.toInt()))
        attendedMode = true
      }
    }

    // For example, if attendedMode is true and isNewUI() is false, the session is overridden to
    // true and the flag is set. A null or equal value changes nothing.
    if (attendedMode != null && attendedMode != ExperimentalUI.isNewUI()) {
      // We need this value to store the newUiValue in the actual session
      NewUiValue.overrideNewUiForOneRemDevSession(attendedMode)
      // We need this value to save the newUiValue if needed
      needsToStoreNewUiInStart = true
    }

    // Reached on every path, whatever attendedMode turned out to be.
    UnattendedHostManager.getInstance().setUnattendedMode(true)
  }

  // Calls a static method found by key and rethrows what the target threw.
  private fun invokeStatic(args: Array<out Any?>, method: Method): Any? {
    // The receiver is null because the method is static. Reflection failures other than
    // InvocationTargetException propagate unchanged.
    try {
      return method.invoke(null, *args)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  // Decodes and caches the string table entry selected by the keys.
  private fun decryptString(indexKey: Int, seedKey: Int, methodKey: Int): String {
    // Only the low 16 bits are kept, and the result must be below 29, otherwise the array access
    // throws. Each index is decoded once, and later calls return the cached string.
    val index = (indexKey xor methodKey xor 0xffffda6f.toInt()) and 0xffff
    if (decryptedStrings[index] == null) {
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first encoded character selects the offset. That character is itself
      // decoded afterwards as position 0.
      val offset = when (chars[0].code and 0xff) {
        0 -> 138
        1 -> 224
        2 -> 56
        3 -> 25
        4 -> 217
        5 -> 122
        6 -> 172
        7 -> 120
        8 -> 250
        9 -> 107
        10 -> 156
        11 -> 91
        12 -> 42
        13 -> 54
        14 -> 241
        15 -> 150
        16 -> 24
        17 -> 11
        18 -> 154
        19 -> 147
        20 -> 44
        21 -> 246
        22 -> 193
        23 -> 64
        24 -> 206
        25 -> 43
        26 -> 192
        27 -> 86
        28 -> 184
        29 -> 180
        30 -> 178
        31 -> 105
        32 -> 227
        33 -> 61
        34 -> 191
        35 -> 196
        36 -> 218
        37 -> 109
        38 -> 153
        39 -> 148
        40 -> 83
        41 -> 234
        42 -> 126
        43 -> 129
        44 -> 151
        45 -> 142
        46 -> 143
        47 -> 31
        48 -> 92
        49 -> 164
        50 -> 243
        51 -> 88
        52 -> 80
        53 -> 5
        54 -> 215
        55 -> 68
        56 -> 213
        57 -> 228
        58 -> 2
        59 -> 175
        60 -> 130
        61 -> 67
        62 -> 177
        63 -> 233
        64 -> 171
        65 -> 45
        66 -> 81
        67 -> 188
        68 -> 30
        69 -> 232
        70 -> 32
        71 -> 23
        72 -> 133
        73 -> 169
        74 -> 186
        75 -> 77
        76 -> 160
        77 -> 212
        78 -> 0
        79 -> 116
        80 -> 101
        81 -> 146
        82 -> 237
        83 -> 161
        84 -> 222
        85 -> 60
        86 -> 201
        87 -> 125
        88 -> 94
        89 -> 209
        90 -> 211
        91 -> 13
        92 -> 173
        93 -> 253
        94 -> 19
        95 -> 17
        96 -> 200
        97 -> 76
        98 -> 140
        99 -> 240
        100 -> 194
        101 -> 231
        102 -> 93
        103 -> 229
        104 -> 72
        105 -> 38
        106 -> 216
        107 -> 145
        108 -> 165
        109 -> 114
        110 -> 208
        111 -> 168
        112 -> 159
        113 -> 199
        114 -> 167
        115 -> 100
        116 -> 141
        117 -> 66
        118 -> 104
        119 -> 248
        120 -> 87
        121 -> 158
        122 -> 190
        123 -> 221
        124 -> 187
        125 -> 89
        126 -> 144
        127 -> 139
        128 -> 22
        129 -> 20
        130 -> 226
        131 -> 97
        132 -> 34
        133 -> 225
        134 -> 117
        135 -> 1
        136 -> 37
        137 -> 59
        138 -> 90
        139 -> 127
        140 -> 62
        141 -> 210
        142 -> 236
        143 -> 205
        144 -> 247
        145 -> 137
        146 -> 181
        147 -> 74
        148 -> 16
        149 -> 239
        150 -> 18
        151 -> 55
        152 -> 115
        153 -> 244
        154 -> 183
        155 -> 51
        156 -> 166
        157 -> 162
        158 -> 238
        159 -> 3
        160 -> 245
        161 -> 40
        162 -> 111
        163 -> 118
        164 -> 249
        165 -> 220
        166 -> 110
        167 -> 36
        168 -> 119
        169 -> 131
        170 -> 49
        171 -> 106
        172 -> 112
        173 -> 123
        174 -> 108
        175 -> 39
        176 -> 203
        177 -> 41
        178 -> 121
        179 -> 136
        180 -> 69
        181 -> 214
        182 -> 179
        183 -> 96
        184 -> 75
        185 -> 182
        186 -> 85
        187 -> 6
        188 -> 27
        189 -> 254
        190 -> 50
        191 -> 57
        192 -> 185
        193 -> 170
        194 -> 197
        195 -> 135
        196 -> 12
        197 -> 73
        198 -> 28
        199 -> 230
        200 -> 157
        201 -> 70
        202 -> 174
        203 -> 9
        204 -> 26
        205 -> 252
        206 -> 207
        207 -> 242
        208 -> 189
        209 -> 235
        210 -> 124
        211 -> 52
        212 -> 103
        213 -> 4
        214 -> 113
        215 -> 29
        216 -> 21
        217 -> 98
        218 -> 48
        219 -> 128
        220 -> 251
        221 -> 149
        222 -> 10
        223 -> 202
        224 -> 223
        225 -> 95
        226 -> 63
        227 -> 33
        228 -> 35
        229 -> 78
        230 -> 132
        231 -> 99
        232 -> 198
        233 -> 46
        234 -> 65
        235 -> 195
        236 -> 82
        237 -> 255
        238 -> 219
        239 -> 134
        240 -> 204
        241 -> 53
        242 -> 163
        243 -> 155
        244 -> 58
        245 -> 84
        246 -> 47
        247 -> 15
        248 -> 152
        249 -> 79
        250 -> 7
        251 -> 71
        252 -> 102
        253 -> 8
        254 -> 176
        else -> 14
      }
      val seed = seedKey xor methodKey
      // Keys wrap into 0..255. For example, a seed low byte of 10 with offset 138 gives 10 - 138 =
      // -128, and adding 256 gives 128.
      var evenKey = (seed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key comes from the second byte of the seed, with the same offset and
      // wrapping.
      var oddKey = ((seed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions keep separate running keys. Each key is decoded in order and
      // depends on the characters decoded before it.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The next key is an 8-bit rotate right by 3 of the current key, XORed with the
          // just-decoded character. For example, key 1 rotates to 32.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      decryptedStrings[index] = String(chars).intern()
    }
    return decryptedStrings[index]!!
  }
}
