/*
 * Shows guest-side dialogs when a connection or session ends. State changes arrive through u: one
 * state type is turned into a code plus reason and passed to the inherited M overload, and another
 * is unpacked into its two parts. The suspend M(exitCode, message) switches to the event dispatch
 * thread, then calls showConnectionDialog, which picks one dialog per code. The companion fills a
 * small string table in its initializer, and decryptString reads and caches entries from it on
 * demand.
 */
package com.intellij.cwm.frontend.guest

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.M.x.a
import com.jetbrains.rd.platform.codeWithMe.M.x.s
import com.jetbrains.rd.platform.codeWithMe.M.x.x
import com.jetbrains.thinclient.M.uz
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GuestConnectionHandler(scope: CoroutineScope) : com.jetbrains.thinclient.M.k.x(scope) {
  /**
   * Built once per handler from a prefix plus the client id of the application's current session,
   * so it stays fixed for the handler's lifetime.
   */
  private val sessionId = "${decryptString(-290814825, 290801050, 290787480)}${ClientSessionsUtil.getCurrentSession(application).clientId.value}"

  /**
   * Returns the id built at construction; it is also the prefix of the error text for unhandled
   * codes.
   */
  override fun M(): String = sessionId

  /**
   * States that match neither branch are ignored without any effect.
   */
  override suspend fun u(state: x) {
    when {
      state is s -> {
        M(state.toCloseState())
      }

      state is a -> {
        M(state.M(), state.u())
      }

      else -> {
      }
    }
  }


  override suspend fun M(exitCode: Int, message: String?) {
    // ModalityState.any() lets the dialog show even while another modal dialog is open, and the
    // EDT dispatcher satisfies the thread assertion in showConnectionDialog.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      showConnectionDialog(M(exitCode), message)
    }
  }

  /**
   * onClose is forwarded to most dialogs; the only caller in this class passes none, so it is null
   * there.
   */
  private fun showConnectionDialog(connectionCode: uz, message: String?, onClose: (() -> Unit)? = null) {
    ThreadingAssertions.assertEventDispatchThread()

    when (connectionCode) {
      // These codes show nothing and do not run onClose.
      uz.SESSION_USED,
      uz.SESSION_RESTARTING -> {
      }

      uz.CWM_DISCONNECTED,
      uz.CONNECTION_DISCONNECTED -> {
        // Disconnects show no dialog; they only run the callback if one was given.
        onClose?.invoke()
      }

      uz.GUEST_LIMIT_REACHED -> {
        GuestNotifications.showGuestLimitReachedDialog(onClose = onClose)
      }

      uz.CONNECTION_ERROR -> {
        // This branch alone never runs onClose.
        Messages.showErrorDialog(
          com.jetbrains.thinclient.PlatformFrontendSplitBundle.message(decryptString(-747435010, -747437633, 747413491)),
          com.jetbrains.thinclient.PlatformFrontendSplitBundle.message(decryptString(-747435015, 747426348, 747413491)),
        )
      }


      uz.NO_RETRIES_LEFT -> {
        GuestNotifications.showNoRetriesLeftDialog(onClose = onClose)
      }

      uz.SESSION_NOT_FOUND -> {
        // Throws IllegalArgumentException when message is null, because this dialog needs the
        // text.
        GuestNotifications.showSessionNotFoundDialog(requireNotNull(message) { decryptString(-747435016, -747436258, 747413491) }, onClose)
      }

      uz.CONNECTION_DECLINED -> {
        GuestNotifications.showCwmConnectionDeclinedDialog(message, onClose = onClose)
      }

      uz.FREE_SESSION_ENDED -> {
        GuestNotifications.showFreeSessionEndedDialog(onClose = onClose)
      }

      uz.KICKED_BY_HOST -> {
        GuestNotifications.showKickedByHostDialog(onClose = onClose)
      }

      uz.SESSION_ENDED_BY_HOST -> {
        GuestNotifications.showSessionEndedByHostDialog(message, onClose = onClose)
      }

      uz.CWM_HOST_IS_EXITING -> {
        GuestNotifications.showCwmHostExitingDialog(message, onClose = onClose)
      }

      uz.CWM_ERROR,
      uz.OTHER_CONTROLLER_LAUNCHED -> {
        // A null message falls back to a generic bundle text, so the error dialog always has a
        // reason.
        val reason = message ?: CodeWithMeCommonBundle.message(decryptString(-747435013, -747429861, 747413491))
        GuestNotifications.showCwmErrorDialog(reason, onClose = onClose)
      }

      else -> error("${M()}${decryptString(-747435014, 747436841, 747413491)}$connectionCode")
    }
  }

  /**
   * Maps three known values of u() to a code and its reason text, then builds an a from code.M()
   * and that reason; any other value throws.
   */
  private fun s.toCloseState(): a = when (u()) {
    com.jetbrains.rd.platform.codeWithMe.u.a.UserDeclined ->
      uz.CONNECTION_DECLINED to com.jetbrains.thinclient.M.x.b(com.jetbrains.rd.platform.codeWithMe.u.a.UserDeclined).M()
    com.jetbrains.rd.platform.codeWithMe.u.a.GuestLimitReached ->
      uz.GUEST_LIMIT_REACHED to com.jetbrains.thinclient.M.x.b(com.jetbrains.rd.platform.codeWithMe.u.a.GuestLimitReached).M()
    com.jetbrains.rd.platform.codeWithMe.u.a.OtherControllerLaunched ->
      uz.OTHER_CONTROLLER_LAUNCHED to com.jetbrains.thinclient.M.x.b(com.jetbrains.rd.platform.codeWithMe.u.a.OtherControllerLaunched).M()
    else -> error(decryptString(2011102447, 2011091850, -2011076375) + u())
  }.let { (code, reason) -> a(code.M(), reason) }

  /**
   * Holds the string tables used by the decryptString calls above.
   */
  companion object {
    // per-position masks applied while unpacking the packed string blobs
    private val SEGMENT_MASKS = intArrayOf(90, 62, 5, 51, 80, 42, 42)

    // key shift chosen by the first character of an encrypted string
    private val DECRYPTION_SHIFTS = intArrayOf(
      181, 76, 30, 251, 224, 243, 140, 209, 52, 29, 221, 222, 3, 185, 68, 155,
      50, 205, 170, 189, 213, 186, 231, 142, 201, 13, 255, 215, 198, 98, 247, 31,
      161, 234, 253, 188, 206, 101, 89, 121, 126, 166, 202, 46, 78, 60, 239, 73,
      149, 94, 88, 56, 4, 28, 110, 17, 238, 171, 22, 64, 9, 0, 39, 86,
      49, 79, 95, 226, 168, 138, 115, 57, 236, 61, 152, 173, 97, 180, 154, 8,
      164, 230, 93, 219, 131, 197, 37, 190, 130, 187, 133, 223, 141, 199, 71, 25,
      99, 20, 210, 153, 136, 159, 129, 235, 108, 12, 217, 172, 137, 184, 203, 23,
      220, 125, 193, 10, 245, 147, 66, 237, 67, 151, 45, 85, 144, 139, 14, 111,
      127, 135, 148, 208, 195, 81, 48, 174, 41, 117, 194, 21, 212, 103, 242, 72,
      44, 162, 156, 182, 70, 87, 5, 83, 112, 33, 122, 145, 15, 62, 216, 179,
      77, 16, 2, 74, 24, 225, 124, 214, 176, 244, 229, 109, 200, 1, 119, 120,
      59, 102, 191, 165, 107, 232, 177, 106, 63, 75, 167, 118, 26, 100, 35, 80,
      169, 204, 96, 53, 241, 69, 114, 92, 91, 252, 146, 178, 32, 143, 192, 163,
      240, 51, 113, 207, 250, 65, 47, 123, 19, 54, 128, 84, 6, 105, 249, 175,
      248, 90, 7, 40, 42, 254, 227, 104, 36, 246, 196, 233, 157, 18, 218, 228,
      158, 211, 55, 150, 43, 58, 183, 34, 38, 82, 132, 116, 27, 134, 160, 11,
    )

    /**
     * Both arrays have nine slots, so every index produced by decryptString must be below 9.
     */
    private val encryptedStrings = arrayOfNulls<String>(9)
    private val decryptedStrings = arrayOfNulls<String>(9)

    init {
      // The second pass starts at the count returned by the first, so the two blobs fill adjacent
      // slots.
      val count = unpackStrings("", '\u0002', 13, 0)
      unpackStrings("", '\u001e', 123, count)
    }

    // Splits a blob of length-prefixed segments, unmasks each one and stores it from the given slot on
    private fun unpackStrings(blob: String, firstLength: Char, key: Int, start: Int): Int {
      var count = start
      // The first segment's length comes from the parameter, and each later length is the char
      // that follows the previous segment.
      var segmentLength = firstLength.code
      var position = -1
      while (true) {
        // A segment of length 2 occupies positions 0 and 1; position then becomes 2, the next
        // length char, and this increment moves past it to 3.
        position++
        val chars = blob.substring(position, position + segmentLength).toCharArray()
        var index = 0
        do {
          // Each char is XORed with the key and a mask that repeats every seven positions, so
          // index 8 uses SEGMENT_MASKS[1].
          chars[index] = (chars[index].code xor (key xor SEGMENT_MASKS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        encryptedStrings[count++] = String(chars).intern()
        position += segmentLength
        if (position >= blob.length) return count
        segmentLength = blob[position].code
      }
    }

    // Decrypts the string selected by id and key once and caches the result
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of id XOR key XOR the constant select the slot.
      val index = (id xor key xor 0xffff940e.toInt()) and 0xffff
      // A cached result is returned at once, so each slot is decoded at most once.
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The shift comes from the low byte of the stored string's first char.
      val shift = DECRYPTION_SHIFTS[chars[0].code and 0xff]
      val mixed = seed xor key
      // The even key is the low byte of seed XOR key minus the shift, wrapped into 0–255; a byte
      // of 10 with shift 30 gives -20, then 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd key uses the second byte of the same value, wrapped the same way.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Rotates the 8-bit key right by 3 (1 becomes 32) and XORs in the decoded char, so each
          // key depends on all earlier decoded chars in its stream.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decrypted = String(chars).intern()
      decryptedStrings[index] = decrypted
      return decrypted
    }
  }
}
