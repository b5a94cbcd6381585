/*
 * Tracks a SocketChannel's connection progress and publishes it through a ConnectedProperty.
 * Construction requires an open channel, logs every state change, and starts connectLoop on
 * Dispatchers.IO, bound to the given lifetime. connectLoop completes the connect, waits until the
 * socket is connected or closed, sets ConnectedState, polls while connected and then sets
 * ClosedState; failures become ErrorState. When the lifetime terminates, the coroutine is
 * cancelled and the channel closed, within TimeoutSettings.terminationTimeout. Log and exception
 * texts come from a string table that the companion builds once and that decodeString fills on
 * demand.
 */
package com.jetbrains.rd.platform.codeWithMe.socket

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.progress.ProcessCanceledException
import com.jetbrains.rd.platform.codeWithMe.lifetime.ClosedState
import com.jetbrains.rd.platform.codeWithMe.lifetime.ConnectedProperty
import com.jetbrains.rd.platform.codeWithMe.lifetime.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.lifetime.ErrorState
import com.jetbrains.rd.platform.codeWithMe.settings.timeouts.TimeoutSettings
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseWithPrev
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import java.io.IOException
import java.nio.channels.ByteChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds

class SocketConnection(
  lifetime: Lifetime,
  connectionName: String,
  private val channel: SocketChannel
) : Endpoint {
  /**
   * The name prefixes every log message written by connectLoop.
   */
  override val name: String =
    decodeString(-1291956990 - -(-30803).toChar().code, -1291956990 - -(-22643).toChar().code, 119012251832531L.toInt()) +
    connectionName + ""

  /**
   * Receives ConnectedState, then ClosedState, from connectLoop; a failure stores ErrorState
   * through update instead.
   */
  override val connected: ConnectedProperty = ConnectedProperty()

  override val byteChannel: ByteChannel
    get() = channel

  init {
    // Throws IllegalArgumentException if the channel is already closed, because connectLoop cannot
    // make progress on a closed channel.
    require(channel.isOpen) {
      name +
      decodeString(-1291956990 - -(-30810).toChar().code, 1291956990 - (-22975).toChar().code, 119012251832531L.toInt()) +
      this::class.java.simpleName +
      decodeString(-1291956990 - -(-30809).toChar().code, 1291956990 - 17864, 119012251832531L.toInt())
    }

    // Logs each transition of connected at info level, paired with the previous value, for as long
    // as the lifetime lasts.
    connected.adviseWithPrev(lifetime) { prev, cur ->
      logger.info(connectLogMessage(prev.asNullable, cur))
    }

    // The block passed third runs when the lifetime terminates; connectLoop below is the body that
    // runs on Dispatchers.IO.
    lifetime.launchAndJoinOnTerminationWithSoftCancellation(
      decodeString(-1291956990 - -(-30808).toChar().code, 1291956990 - 32300, 119012251832531L.toInt()),
      TimeoutSettings.terminationTimeout.value,
      {
        // Closing the channel makes isOpen false, which ends the connect wait in connectLoop.
        it.cancel()
        if (channel.isOpen) {
          try {
            channel.close()
          }
          catch (e: Throwable) {
            // Cancellation is rethrown so it keeps propagating; any other close error is only
            // logged as a warning.
            if (e is ProcessCanceledException || e is CancellationException) {
              throw e
            }
            logger.warn(null as String?, e)
          }
        }
      },
      Dispatchers.IO
    ) {
      connectLoop()
    }
  }

  /**
   * Returns normally after a failed or abandoned connect. Rethrows coroutine cancellation and
   * turns any other error into ErrorState.
   */
  private suspend fun connectLoop() {
    val seed = 4727321920334L
    // A state change is seen at most about one delay late: 10 ms while connecting, 50 ms while
    // connected.
    val connectPollDelay = 10.milliseconds
    val connectedPollDelay = 50.milliseconds
    try {
      logger.debug { name + decodeString(-1437051480 - 3698, -1437051480 - 15548, seed.toInt()) }
      try {
        logger.trace { name + decodeString(-1437051480 - 3695, 1437051480 + 15809, seed.toInt()) }
        // runInterruptible lets cancellation interrupt a blocking finishConnect. Its boolean
        // result is ignored because the wait loop below covers a connect that is still pending.
        runInterruptible { channel.finishConnect() }
      }
      catch (e: Throwable) {
        // Every failure here, including one raised by cancellation, ends in ErrorState and a
        // normal return without rethrowing.
        logger.warn(name + decodeString(-1437051480 - 3696, -1437051480 - 16400, seed.toInt()), e)
        connected.update(ErrorState(e))
        return
      }
      logger.trace { name + decodeString(-1437051480 - 3693, 1437051480 + 4124, seed.toInt()) }

      // wait until the connection is established or the channel gets closed
      while (!channel.isConnected && channel.isOpen) {
        // delay is a suspension point, so cancellation during the wait arrives as
        // CancellationException in the outer catch.
        delay(connectPollDelay)
      }
      // The channel was closed before the connect finished, for example by the termination
      // handler, so this is reported as an error rather than a close.
      if (!channel.isOpen) {
        logger.trace { name + decodeString(-1437051480 - 3694, -1437051480 - 21044, seed.toInt()) }
        connected.update(ErrorState(IOException(decodeString(-1437051480 - 3691, -1437051480 - -977, seed.toInt()))))
        return
      }

      logger.debug { name + decodeString(-1437051480 - 3692, 1437051480 + 19053, seed.toInt()) }
      // Set only after isConnected is true, so listeners never see ConnectedState for a pending
      // socket.
      connected.set(ConnectedState)
      logger.debug { name + decodeString(-1437051480 - 3689, -1437051480 - 4255, seed.toInt()) }

      // poll until the socket is no longer connected
      try {
        while (channel.isConnected) {
          delay(connectedPollDelay)
        }
      }
      catch (e: Throwable) {
        // ClosedState is set before rethrowing. After cancellation the final state stays
        // ClosedState; any other error is replaced by ErrorState in the outer catch.
        logger.debug { name + decodeString(-1437051480 - 3719, 1437051480 + 9252, seed.toInt()) }
        connected.set(ClosedState)
        throw e
      }
      logger.debug { name + decodeString(-1437051480 - 3690, 1437051480 + 15169, seed.toInt()) }
      // Reached when isConnected turned false without an exception, which is a normal disconnect.
      connected.set(ClosedState)
      logger.debug { name + decodeString(-1437051480 - 3720, 1437051480 + 11796, seed.toInt()) }
    }
    catch (e: CancellationException) {
      // java.util.concurrent.CancellationException is the type that coroutine cancellation throws,
      // so cancellation is rethrown here without changing the state.
      logger.debug { name + decodeString(-1437051480 - 3717, 1437051480 + 7898, seed.toInt()) }
      throw e
    }
    catch (e: Throwable) {
      // Any other error is logged with its message and published as ErrorState.
      logger.warn(name + decodeString(-1437051480 - 3718, -1437051480 - 3340, seed.toInt()) + e.message, e)
      connected.update(ErrorState(e))
    }
  }

  companion object {
    /**
     * Holds 24 masked entries that init fills once; decodedStrings caches each entry after its
     * first decodeString call.
     */
    private val encryptedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // Splits the encoded blobs into chunks and unmasks each chunk into the string table.
    init {
      val strings = arrayOfNulls<String>(24)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var chunkLength = 8
      var pos = -1
      var key = 71
      var firstBlob = true
      while (true) {
        // Steps past the char that holds the next chunk's length; on the first pass it moves pos
        // from -1 to 0.
        pos++
        val chars = blob.substring(pos, pos + chunkLength).toCharArray()
        var j = 0
        do {
          val mask = when (j % 7) {
            0 -> 107
            1 -> 14
            2 -> 34
            3 -> 25
            4 -> 80
            5 -> 115
            else -> 114
          }
          // Each char is XORed with key xor a mask, and the mask cycles through seven values by
          // position within the chunk.
          chars[j] = (chars[j].code xor (key xor mask)).toChar()
          j++
        } while (j < chars.size)
        strings[count++] = String(chars).intern()
        pos += chunkLength
        if (pos < blobLength) {
          // The char right after a chunk gives the length of the next chunk.
          chunkLength = blob[pos].code
          continue
        }
        // Two blobs are read in turn; the second starts with its own chunk length and key.
        if (!firstBlob) {
          break
        }
        blob = ""
        blobLength = blob.length
        chunkLength = 7
        pos = -1
        key = 86
        firstBlob = false
      }
      encryptedStrings = strings
      decodedStrings = arrayOfNulls(24)
    }

    // Decodes one entry of the string table on first use and caches it.
    private fun decodeString(slot: Int, seed: Int, mask: Int): String {
      // Callers pass arithmetic that, XORed with mask and the constant, yields the table index in
      // the low 16 bits.
      val index = (slot xor mask xor 0x447f) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The shift is taken from the lookup table, selected by the low byte of the entry's first
        // char.
        val shift = when (chars[0].code and 0xff) {
          0 -> 38; 1 -> 184; 2 -> 53; 3 -> 45; 4 -> 163; 5 -> 136; 6 -> 93; 7 -> 98
          8 -> 51; 9 -> 24; 10 -> 71; 11 -> 3; 12 -> 179; 13 -> 13; 14 -> 0; 15 -> 49
          16 -> 211; 17 -> 68; 18 -> 205; 19 -> 113; 20 -> 239; 21 -> 50; 22 -> 118; 23 -> 189
          24 -> 166; 25 -> 130; 26 -> 217; 27 -> 164; 28 -> 215; 29 -> 147; 30 -> 255; 31 -> 126
          32 -> 15; 33 -> 235; 34 -> 195; 35 -> 12; 36 -> 198; 37 -> 41; 38 -> 44; 39 -> 139
          40 -> 28; 41 -> 203; 42 -> 7; 43 -> 90; 44 -> 27; 45 -> 109; 46 -> 73; 47 -> 112
          48 -> 123; 49 -> 143; 50 -> 94; 51 -> 187; 52 -> 63; 53 -> 201; 54 -> 67; 55 -> 207
          56 -> 96; 57 -> 244; 58 -> 129; 59 -> 107; 60 -> 111; 61 -> 77; 62 -> 85; 63 -> 47
          64 -> 66; 65 -> 250; 66 -> 186; 67 -> 32; 68 -> 69; 69 -> 58; 70 -> 79; 71 -> 36
          72 -> 152; 73 -> 182; 74 -> 216; 75 -> 206; 76 -> 18; 77 -> 228; 78 -> 160; 79 -> 9
          80 -> 76; 81 -> 154; 82 -> 199; 83 -> 82; 84 -> 170; 85 -> 30; 86 -> 173; 87 -> 238
          88 -> 37; 89 -> 89; 90 -> 48; 91 -> 177; 92 -> 178; 93 -> 64; 94 -> 42; 95 -> 212
          96 -> 190; 97 -> 246; 98 -> 39; 99 -> 192; 100 -> 165; 101 -> 99; 102 -> 140; 103 -> 33
          104 -> 23; 105 -> 210; 106 -> 83; 107 -> 120; 108 -> 2; 109 -> 222; 110 -> 151; 111 -> 122
          112 -> 133; 113 -> 119; 114 -> 161; 115 -> 91; 116 -> 150; 117 -> 127; 118 -> 110; 119 -> 146
          120 -> 223; 121 -> 233; 122 -> 17; 123 -> 142; 124 -> 232; 125 -> 194; 126 -> 72; 127 -> 124
          128 -> 248; 129 -> 117; 130 -> 54; 131 -> 144; 132 -> 227; 133 -> 141; 134 -> 155; 135 -> 174
          136 -> 168; 137 -> 172; 138 -> 220; 139 -> 31; 140 -> 4; 141 -> 245; 142 -> 200; 143 -> 100
          144 -> 116; 145 -> 40; 146 -> 104; 147 -> 224; 148 -> 35; 149 -> 185; 150 -> 218; 151 -> 55
          152 -> 249; 153 -> 191; 154 -> 97; 155 -> 43; 156 -> 108; 157 -> 138; 158 -> 230; 159 -> 101
          160 -> 57; 161 -> 208; 162 -> 8; 163 -> 183; 164 -> 157; 165 -> 26; 166 -> 135; 167 -> 22
          168 -> 145; 169 -> 188; 170 -> 80; 171 -> 209; 172 -> 65; 173 -> 59; 174 -> 11; 175 -> 95
          176 -> 176; 177 -> 252; 178 -> 128; 179 -> 221; 180 -> 197; 181 -> 247; 182 -> 175; 183 -> 84
          184 -> 60; 185 -> 10; 186 -> 169; 187 -> 88; 188 -> 131; 189 -> 19; 190 -> 121; 191 -> 167
          192 -> 6; 193 -> 87; 194 -> 75; 195 -> 241; 196 -> 137; 197 -> 125; 198 -> 251; 199 -> 149
          200 -> 5; 201 -> 236; 202 -> 81; 203 -> 159; 204 -> 61; 205 -> 237; 206 -> 134; 207 -> 225
          208 -> 25; 209 -> 29; 210 -> 153; 211 -> 70; 212 -> 193; 213 -> 78; 214 -> 56; 215 -> 132
          216 -> 253; 217 -> 62; 218 -> 213; 219 -> 219; 220 -> 46; 221 -> 148; 222 -> 231; 223 -> 105
          224 -> 34; 225 -> 242; 226 -> 52; 227 -> 14; 228 -> 20; 229 -> 1; 230 -> 86; 231 -> 196
          232 -> 114; 233 -> 202; 234 -> 181; 235 -> 21; 236 -> 204; 237 -> 214; 238 -> 115; 239 -> 240
          240 -> 156; 241 -> 180; 242 -> 158; 243 -> 254; 244 -> 92; 245 -> 103; 246 -> 102; 247 -> 234
          248 -> 74; 249 -> 229; 250 -> 162; 251 -> 243; 252 -> 226; 253 -> 16; 254 -> 106
          else -> 171
        }
        // The low byte of seed xor mask seeds the key for even positions and the second byte seeds
        // the key for odd positions. Each minus shift wraps into 0..255; for example, a byte of 10
        // with a shift of 30 gives 10 - 30 + 256 = 236.
        val mixed = seed xor mask
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // Rotates the key right by 3 within 8 bits and XORs in the just-decoded char, for
            // example 236 rotates to 157. Each char therefore depends on earlier decoded chars of
            // the same parity, so decoding must run from the start.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Interned and cached, so later calls with the same index return the same instance without
        // decoding again.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
