/*
 * Checks a proposed forwarded port against the ports already forwarded and returns a
 * PortForwardingResult describing the first problem found, or null when the port is acceptable.
 * validatePort picks a check path from the configuration kind. Global and per-client direct ports
 * get the backend checks, per-client reversed ports get the frontend checks, and exposed ports get
 * only the range check. Each full path checks the port range first, then looks for duplicates
 * through ForwardedPortsFilter, then looks for a direct/reversed pair that point at each other.
 * Message prefixes come from a string table built once in the initializer and decoded lazily into
 * a parallel cache.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration

internal object ForwardedPortValidator {
  // Per-entry shift used when decoding an entry of the string table, indexed by its first char
  private val shiftTable = intArrayOf(
    185, 196, 67, 63, 133, 230, 77, 159, 188, 50,
    8, 197, 99, 25, 101, 209, 10, 65, 135, 178,
    223, 123, 45, 66, 80, 206, 218, 200, 134, 59,
    240, 183, 186, 204, 253, 222, 174, 142, 235, 31,
    19, 173, 70, 149, 41, 56, 64, 62, 241, 91,
    157, 55, 179, 17, 198, 81, 74, 68, 35, 130,
    119, 214, 21, 252, 121, 162, 191, 219, 227, 57,
    82, 114, 52, 246, 192, 75, 3, 102, 104, 46,
    229, 140, 147, 154, 124, 187, 58, 113, 94, 44,
    163, 117, 33, 169, 238, 111, 247, 225, 0, 4,
    132, 27, 210, 143, 122, 48, 42, 39, 233, 32,
    141, 47, 220, 43, 15, 199, 127, 9, 24, 23,
    215, 109, 207, 120, 93, 72, 144, 195, 26, 103,
    245, 87, 251, 79, 217, 151, 61, 40, 139, 29,
    232, 236, 28, 100, 190, 85, 13, 60, 12, 212,
    137, 18, 255, 20, 161, 108, 146, 6, 158, 221,
    36, 83, 125, 38, 180, 243, 224, 53, 126, 148,
    234, 2, 177, 16, 71, 203, 208, 254, 189, 89,
    153, 138, 107, 128, 5, 96, 239, 172, 112, 205,
    136, 98, 118, 155, 237, 168, 115, 7, 213, 105,
    37, 201, 69, 73, 11, 14, 181, 90, 30, 231,
    249, 92, 176, 86, 164, 165, 129, 97, 184, 226,
    211, 116, 228, 248, 194, 110, 145, 106, 54, 244,
    1, 193, 202, 150, 152, 182, 51, 171, 242, 131,
    170, 88, 216, 167, 95, 22, 250, 156, 49, 78,
    160, 34, 76, 175, 84, 166
  )
  /**
   * Encoded string table of eight entries, filled once by init and read by decryptString at a
   * computed slot.
   */
  private val encryptedStrings: Array<String?>
  /**
   * Cache parallel to encryptedStrings. A null slot means that entry has not been decoded yet, so
   * decryptString fills it on the first request for that slot.
   */
  private val decryptedStrings: Array<String?>
  private val logger: Logger

  init {
    // Builds the encoded string table; every entry after the first is prefixed with its length
    val table = arrayOfNulls<String>(8)
    var count = 0
    var packed = ""
    var packedLength = "".length
    var entryLength = 5
    var position = -1
    var key = 6
    var secondPart = false
    while (true) {
      position++
      val chars = packed.substring(position, position + entryLength).toCharArray()
      var j = 0
      do {
        val mask = when (j % 7) {
          0 -> 112
          1 -> 28
          2 -> 103
          3 -> 25
          4 -> 110
          5 -> 85
          else -> 63
        }
        chars[j] = (chars[j].code xor (key xor mask)).toChar()
        j++
      } while (j < chars.size)
      table[count++] = String(chars).intern()
      position += entryLength
      if (position < packedLength) {
        entryLength = packed[position].code
        continue
      }
      if (secondPart) break
      packed = ""
      packedLength = "".length
      entryLength = 'C'.code
      position = -1
      key = 17
      secondPart = true
    }
    encryptedStrings = table
    decryptedStrings = arrayOfNulls(8)
    logger = Logger.getInstance(ForwardedPortValidator::class.java)
  }

  /**
   * The when branches are tested in order and the first matching predicate wins, so a
   * configuration matching several kinds takes the earliest branch. An unrecognised kind throws
   * IllegalStateException with the configuration's simple class name appended to a decoded prefix.
   */
  fun validatePort(ports: List<ForwardedPort>, port: ForwardedPort): PortForwardingResult? {
    val config = port.configuration
    val result = when {
      config.isGlobalForwardedPort -> validateDirectPort(ports, port)
      config.isPerClientDirectForwardedPort -> validateDirectPort(ports, port)
      config.isPerClientReversedForwardedPort -> validateReversePort(ports, port)
      config.isExposedPort -> validateExposedPort(port)
      else -> error(decryptString(840945120 - (-25978).toChar().code, 840945120 - (-24645).toChar().code,
                                  26713855656061L.toInt()) + config::class.simpleName)
    }
    // The lambda form builds the message, including the decode call, only when debug logging is
    // enabled for this logger.
    logger.debug {
      "${decryptString(840945120 - (-25979).toChar().code, 840945120 - (-26905).toChar().code, 26713855656061L.toInt())}$result"
    }
    return result
  }

  /**
   * Returns PortOutOfValidRange carrying both the number and the allowed range when the number
   * falls outside validPortsRange, and null otherwise. Every validation path calls this before any
   * other check.
   */
  fun validatePortInRange(targetPortNumber: Int): PortForwardingResult? {
    return if (targetPortNumber !in PortForwardingConfiguration.validPortsRange) {
      PortForwardingResult.PortOutOfValidRange(targetPortNumber, PortForwardingConfiguration.validPortsRange)
    }
    else null
  }

  /**
   * Throws IllegalArgumentException if called with a non-direct configuration. The checks run in
   * order (range, already forwarded to the backend, cyclic forwarding), and the first failure is
   * returned.
   */
  private fun validateDirectPort(ports: List<ForwardedPort>, port: ForwardedPort): PortForwardingResult? {
    require(port.configuration.isGlobalForwardedPort || port.configuration.isPerClientDirectForwardedPort) {
      decryptString(167507460 - (-11909).toChar().code, -167507460 + (-8376).toChar().code,
                    15543319173032L.toInt()) + port.configuration.javaClass.simpleName
    }
    val portNumberToForward = port.targetPortNumber

    // The return inside let leaves validateDirectPort itself, so a range error skips the duplicate
    // and cycle checks.
    validatePortInRange(portNumberToForward)?.let { return it }

    // Any existing backend-forwarded port with the same number counts as a duplicate, regardless
    // of its other settings.
    val portsAlreadyForwardedToBackend = ForwardedPortsFilter.filterBackendForwardedPorts(ports, portNumberToForward)
    if (!portsAlreadyForwardedToBackend.isEmpty()) {
      return PortForwardingResult.PortAlreadyForwarded(portNumberToForward)
    }

    if (isBackendCyclicForwarding(ports, portNumberToForward)) {
      return PortForwardingResult.CyclicForwardingError(portNumberToForward)
    }

    return null
  }

  /**
   * Mirror of validateDirectPort for reversed ports: duplicates are looked up among
   * frontend-forwarded ports, and the cycle check uses the frontend direction.
   */
  private fun validateReversePort(ports: List<ForwardedPort>, port: ForwardedPort): PortForwardingResult? {
    require(port.configuration.isPerClientReversedForwardedPort) {
      decryptString(5767080 - (-8407).toChar().code, 5767080 - (-24244).toChar().code,
                    44173732909919L.toInt()) + port.configuration.javaClass.simpleName
    }
    val portNumberToForward = port.targetPortNumber

    validatePortInRange(portNumberToForward)?.let { return it }

    val portsAlreadyForwardedToFrontend = ForwardedPortsFilter.filterFrontendForwardedPorts(ports, portNumberToForward)
    if (!portsAlreadyForwardedToFrontend.isEmpty()) {
      return PortForwardingResult.PortAlreadyForwarded(portNumberToForward)
    }

    if (isFrontendCyclicForwarding(ports, portNumberToForward)) {
      return PortForwardingResult.CyclicForwardingError(portNumberToForward)
    }

    return null
  }

  /**
   * Exposed ports get only the range check. No duplicate or cycle detection is done for them.
   */
  private fun validateExposedPort(port: ForwardedPort): PortForwardingResult? {
    require(port.configuration.isExposedPort) {
      decryptString(1640865330 - 27894, 1640865330 - 13790, 88251347141151L.toInt()) + port.configuration::class.simpleName
    }
    val portNumberToForward = port.targetPortNumber
    return validatePortInRange(portNumberToForward)
  }


  private fun isCyclicForwarding(ports: List<ForwardedPort>, targetPortNumberToForward: Int): Boolean {
    return isBackendCyclicForwarding(ports, targetPortNumberToForward) || isFrontendCyclicForwarding(ports, targetPortNumberToForward)
  }

  /**
   * Collects DIRECT ports whose target number equals the candidate and REVERSED ports whose
   * counterpart number equals it. If either set is empty no cycle is possible, so the method exits
   * before the pairwise scan. The scan tests every direct/reversed pair and stops at the first
   * cyclic one.
   */
  private fun isBackendCyclicForwarding(ports: List<ForwardedPort>, targetPortNumberToForward: Int): Boolean {
    val directForwardedPorts = ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(ports, PortDirectionType.DIRECT, targetPortNumberToForward)
    if (directForwardedPorts.isEmpty()) return false

    val reversedForwardedPorts = ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.REVERSED, targetPortNumberToForward)
    if (reversedForwardedPorts.isEmpty()) return false

    directForwardedPorts.forEach { directForwardedPort ->
      reversedForwardedPorts.forEach { reversedForwardedPort ->
        if (isPortsCauseCyclicForwarding(directForwardedPort, reversedForwardedPort)) {
          return true
        }
      }
    }
    return false
  }

  /**
   * Same scheme as the backend check with the filters swapped: DIRECT ports are matched on their
   * counterpart number and REVERSED ports on their target number.
   */
  private fun isFrontendCyclicForwarding(ports: List<ForwardedPort>, targetPortNumberToForward: Int): Boolean {
    val directForwardedPorts = ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.DIRECT, targetPortNumberToForward)
    if (directForwardedPorts.isEmpty()) return false

    val reversedForwardedPorts = ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(ports, PortDirectionType.REVERSED, targetPortNumberToForward)
    if (reversedForwardedPorts.isEmpty()) return false

    directForwardedPorts.forEach { directForwardedPort ->
      reversedForwardedPorts.forEach { reversedForwardedPort ->
        if (isPortsCauseCyclicForwarding(directForwardedPort, reversedForwardedPort)) {
          return true
        }
      }
    }
    return false
  }

  /**
   * Example: a direct port with target 8080 and counterpart 9090 plus a reversed port with target
   * 9090 and counterpart 8080 satisfy both comparisons, so the pair is cyclic. Change either
   * number and the result is false.
   */
  private fun isPortsCauseCyclicForwarding(directPort: ForwardedPort, reversePort: ForwardedPort): Boolean {
    // The ports form a cycle only when each one's target port number is the other's counterpart port number
    val isSameTargetPort = directPort.targetPortNumber == reversePort.counterpartPortNumber
    if (!isSameTargetPort) return false

    return directPort.counterpartPortNumber == reversePort.targetPortNumber
  }

  // Decodes an entry of the string table and caches the result
  @JvmStatic
  private fun decryptString(index: Int, keyBits: Int, salt: Int): String {
    // Masking to 16 bits keeps the slot non-negative before it is used as an array index.
    val slot = (index xor salt xor -19675) and 0xffff
    if (decryptedStrings[slot] == null) {
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The shift is chosen by the low byte of the entry's first encoded char and is subtracted
      // from both key bytes.
      val shift = shiftTable[chars[0].code and 0xff]
      val mixed = keyBits xor salt
      // Even positions start from the low byte of keyBits xor salt, odd positions from the next
      // byte. A negative difference is wrapped back into 0..255.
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
          // After each char is decoded, its stream key is rotated right by 3 within 8 bits and
          // mixed with the decoded char. For example, a key of 1 rotates to 32 before the xor, so
          // every key depends on all earlier chars at the same parity.
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Storing the interned result means later calls for this slot skip decoding entirely.
      decryptedStrings[slot] = String(chars).intern()
    }
    return decryptedStrings[slot]!!
  }
}
