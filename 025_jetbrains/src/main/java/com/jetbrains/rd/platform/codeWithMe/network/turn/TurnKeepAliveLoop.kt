/*
 * Keeps a TURN allocation and its channel bindings fresh with a suspend loop. Each round sleeps,
 * then checks the client's active allocation, refreshes it when due and rebinds every channel
 * whose binding is due. The loop marks the client's keep-alive flag on entry and runs while the
 * given lifetime is alive. An error inside a round is logged and the next round still runs, while
 * interruption, cancellation or other failures outside a round end the loop after logging. Log
 * texts come from a companion table whose entries are decoded on first use and cached.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import kotlinx.coroutines.delay
import org.ice4j.Transport
import org.ice4j.TransportAddress
import java.util.concurrent.CancellationException

/**
 * Waits [refreshDelay] between rounds, refreshes the active allocation when required
 * and rebinds the channels that need a refresh, for as long as [lifetime] is alive.
 * Errors inside a round are logged and the loop goes on.
 */
internal class TurnKeepAliveLoop(
  private val turnClient: TurnClient,
  private val lifetime: Lifetime,
  private val refreshDelay: Long
) {
  /**
   * Shares TurnClient's logger, so loop entries appear under the client's logging category.
   */
  val logger = TurnClient.logger

  /**
   * The operator modifier lets the instance be called like a function. It returns only once the
   * lifetime ends or an outer catch handles an exception.
   */
  suspend operator fun invoke() {
    turnClient.isKeepAliveThreadRunning.set(true)
    logger.info(decryptString(-1414114230 - 48781, -1414114230 - 53716, STRING_KEY.toInt()))

    try {
      // The lifetime is checked only at the top of each round, so stopping can lag by up to
      // refreshDelay plus one round's work.
      while (lifetime.isAlive) {
        // Sleeping comes first, so with refreshDelay 30000 the first check happens 30 s after
        // start, not at once.
        delay(refreshDelay)

        try {
          logger.debug { decryptString(-1414114230 - 48782, 1414114230 + 27894, STRING_KEY.toInt()) }
          // A null result skips the round, and continue returns to the lifetime check and the next
          // delay.
          val allocation = turnClient.getActiveAllocationOrNull()
          logger.debug {
            decryptString(-1414114230 - 48779, 1414114230 + 35991, STRING_KEY.toInt()) + allocation?.relayedAddress
          }

          if (allocation === null) {
            logger.info(decryptString(-1414114230 - 48780, 1414114230 + 49168, STRING_KEY.toInt()))
            continue
          }

          if (allocation.lifetime.isNotAlive) {
            logger.info(decryptString(-1414114230 - 48785, 1414114230 + 51567, STRING_KEY.toInt()))
            continue
          }

          // Channel rebinding below runs whether or not the allocation was refreshed in this
          // round.
          if (allocation.isRefreshRequired()) {
            turnClient.refreshAllocation()
          }

          logger.debug { decryptString(-1414114230 - 48786, -1414114230 - 38951, STRING_KEY.toInt()) }

          // Rebind TURN channels that need a refresh
          for (channelInfo in turnClient.socket.peersByChannel.values) {
            // Each binding in the socket's map is checked on its own, and only due ones are
            // rebound.
            if (channelInfo.isRefreshRequired()) {
              val channelNumber = channelInfo.channelNumber
              // The rebind always targets the peer over UDP.
              val address = TransportAddress(channelInfo.peerAddress, Transport.UDP)

              turnClient.channelBind(channelNumber, address)
            }
          }
        } catch (e: TurnError) {
          // TurnError is caught before the general Throwable case, and both let the loop go on to
          // the next round.
          logger.error(decryptString(-1414114230 - 48784, -1414114230 - 49102, STRING_KEY.toInt()) + e.message, e)
        } catch (e: Throwable) {
          logger.error(decryptString(-1414114230 - 48789, -1414114230 - 40659, STRING_KEY.toInt()) + e.message, e)
        }
      }

      // Reached only when the lifetime is no longer alive at the top of the loop.
      logger.info(decryptString(-1414114230 - 48790, -1414114230 - 25655, STRING_KEY.toInt()))
    } catch (e: InterruptedException) {
      logger.info(decryptString(-1414114230 - 48787, 1414114230 + 27825, STRING_KEY.toInt()))
    } catch (e: CancellationException) {
      // kotlinx.coroutines cancellation uses this java.util.concurrent type, so a cancelled delay
      // ends the loop here after logging instead of rethrowing.
      logger.info(decryptString(-1414114230 - 48788, -1414114230 - 33930, STRING_KEY.toInt()))
    } catch (e: Throwable) {
      logger.error(decryptString(-1414114230 - 48793, -1414114230 - 44939, STRING_KEY.toInt()) + e.message, e)
    }
  }

  private companion object {
    private const val STRING_KEY = 89371093662546L

    /**
     * Cycled by position modulo 7 in init and combined with each part's key.
     */
    private val CHUNK_KEYS = intArrayOf(127, 94, 100, 68, 13, 81, 42)

    /**
     * Holds 256 entries, indexed by the low byte of an entry's first character, and gives the
     * shift taken from both decode keys.
     */
    private val SHIFT_TABLE = intArrayOf(
      108, 128, 65, 184, 63, 77, 8, 86, 80, 39,
      251, 92, 177, 220, 13, 185, 106, 240, 219, 181,
      93, 149, 210, 97, 132, 30, 156, 206, 116, 203,
      33, 212, 217, 176, 192, 79, 41, 248, 167, 178,
      56, 197, 160, 250, 222, 50, 223, 10, 195, 213,
      0, 193, 173, 105, 208, 238, 76, 58, 180, 110,
      218, 174, 42, 45, 85, 34, 27, 31, 11, 157,
      189, 51, 209, 4, 47, 242, 104, 49, 143, 183,
      172, 191, 83, 7, 29, 152, 23, 36, 237, 182,
      123, 205, 120, 60, 194, 98, 201, 154, 140, 247,
      112, 230, 67, 59, 200, 225, 129, 87, 35, 82,
      232, 122, 243, 111, 17, 227, 226, 216, 20, 148,
      15, 245, 89, 24, 231, 117, 241, 246, 100, 159,
      107, 207, 16, 44, 221, 153, 211, 249, 164, 170,
      175, 187, 115, 146, 199, 78, 145, 125, 61, 114,
      18, 202, 22, 72, 88, 109, 165, 66, 14, 43,
      118, 103, 3, 1, 75, 126, 68, 150, 46, 54,
      25, 121, 139, 5, 70, 254, 124, 57, 73, 55,
      136, 32, 188, 12, 62, 19, 90, 162, 168, 99,
      190, 142, 74, 169, 252, 113, 37, 214, 134, 96,
      186, 144, 204, 253, 81, 138, 133, 95, 235, 236,
      21, 102, 40, 69, 215, 161, 244, 198, 224, 9,
      53, 84, 91, 151, 52, 255, 158, 101, 234, 137,
      147, 196, 2, 229, 127, 64, 233, 166, 26, 228,
      94, 171, 28, 130, 135, 163, 71, 38, 131, 141,
      155, 179, 239, 119, 6, 48
    )

    private val encryptedStrings: Array<String?>
    /**
     * Parallel to encryptedStrings. An entry stays null until decryptString first decodes it.
     */
    private val decryptedStrings: Array<String?>

    // Unpacks the length-prefixed string table, decoding each chunk with its part's key
    init {
      val strings = arrayOfNulls<String>(14)
      var count = 0
      var data = ""
      var length = data.length
      var chunkLength = '8'.code
      // Starts at -1 so the increment at the loop top lands on 0. Later increments step past the
      // length character.
      var position = -1
      var key = 99
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // With key 99 and CHUNK_KEYS[0] = 127, the first character is xored with 99 xor 127 =
          // 28.
          chars[index] = (chars[index].code xor (key xor CHUNK_KEYS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < length) {
          chunkLength = data[position].code
          continue
        }
        // After the first part is used up, the second part starts with its own key and starting
        // length. lastPart stops the loop after it.
        if (lastPart) break
        data = ""
        length = data.length
        chunkLength = '='.code
        position = -1
        key = 28
        lastPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(14)
    }

    // Decodes a table entry on first use and caches the result
    private fun decryptString(id: Int, seed: Int, salt: Int): String {
      // Only the low 16 bits are kept, and the result must fall within 0..13 or the array access
      // throws.
      val index = (id xor salt xor 0xffffeeef.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val mixed = seed xor salt
        var evenKey = (mixed and 0xff) - shift
        // Wraps the key back into 0..255: a low byte of 10 with shift 20 gives -10 + 256 = 246.
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each character the key is
        // rotated right by 3 within a byte and xored with the decoded character, so 1 becomes 32
        // before that xor.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Caching means later calls with the same id skip decoding.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
