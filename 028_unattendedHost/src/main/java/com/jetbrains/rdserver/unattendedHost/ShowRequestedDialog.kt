/*
 * Handles a command-line request to open a named IDE dialog. invoke compares the requested name
 * against strings decoded at runtime and then opens Settings or the plugin manager on the default
 * project, or passes a second decoded name to the starter's invokeAction. Unknown names get an
 * error dialog and a failing result. The companion's init builds the string table once, and
 * decryptString reads it through a cache, so the masks and table must exist before any lookup.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.CommonBundle
import com.intellij.ide.CliResult
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.util.application
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the suspend function type itself, so an instance can be passed wherever a suspend
 * (CoroutineScope) -> CliResult is expected; the scope argument is not used.
 */
internal class ShowRequestedDialog(
  private val requestedDialog: String?,
  private val starter: ShowDialogStarter,
) : suspend (CoroutineScope) -> CliResult
{
  override suspend fun invoke(scope: CoroutineScope): CliResult
  {
    // Truncates the Long constant to its low 32 bits; every lookup below passes this same value as
    // keyLow.
    val key = STRING_KEY.toInt()
    // A null requestedDialog matches no decoded string and so falls through to the else branch.
    when (requestedDialog)
    {
      decryptString(80705866, 80682550, key) ->
      {
        // Fetched through the suspending service call; the default project is used because the
        // request carries no project.
        val projectManager = (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java)
        val project = projectManager.defaultProject
        ShowSettingsUtil.getInstance().showSettingsDialog(project, *ShowSettingsUtilImpl.getConfigurableGroups(project, true))
      }
      decryptString(80705867, -80690605, key) ->
      {
        val projectManager = (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java)
        val project = projectManager.defaultProject
        // Created here rather than inside the settings utility, so the finally block can release
        // its UI resources even when editConfigurable throws.
        val configurable = PluginManagerConfigurable()
        try
        {
          ShowSettingsUtil.getInstance().editConfigurable(project, configurable)
        }
        finally
        {
          configurable.disposeUIResources()
        }
      }
      // Each of these three branches hands a second decoded string to the starter and then returns
      // OK without checking any outcome.
      decryptString(80705864, -80704193, key) ->
        starter.invokeAction(decryptString(80705859, 80680977, key))
      decryptString(80705865, -80678899, key) ->
        starter.invokeAction(decryptString(80705856, -80695503, key))
      decryptString(80705870, -80685795, key) ->
        starter.invokeAction(decryptString(80705857, 80704312, key))
      else ->
      {
        val message = CodeWithMeUnattendedHostBundle.message(
          decryptString(80705862, 80697793, key),
          requestedDialog ?: decryptString(80705863, 80698035, key))
        Messages.showErrorDialog(message, CommonBundle.message(decryptString(80705860, 80697162, key)))
        // Exit code 1 carries the same message, so the command-line caller sees the failure as
        // well as the user.
        return CliResult(1, message)
      }
    }
    return CliResult.OK
  }

  companion object
  {
    private const val STRING_KEY = 6829078683419L

    // Per-character masks, cycled by position modulo their 7 entries.
    private val KEY_MASKS: IntArray
    // Holds 255 entries, indexed by the low byte of a string's first char; the value 255 has no
    // entry and uses 146 instead.
    private val CASE_KEYS: IntArray
    private val encryptedStrings: Array<String?>
    private val decryptedCache: Array<String?>
    init
    {
      KEY_MASKS = kotlin.intArrayOf(7, 4, 80, 56, 82, 111, 76)
      CASE_KEYS = kotlin.intArrayOf(
       59, 52, 193, 117, 33, 71, 119, 149, 114, 245,
       206, 246, 19, 128, 243, 94, 100, 107, 113, 20,
       160, 122, 93, 85, 82, 73, 29, 183, 98, 25,
       7, 116, 41, 55, 223, 112, 254, 151, 249, 42,
       181, 18, 56, 232, 97, 40, 156, 92, 189, 209,
       137, 169, 247, 11, 58, 13, 87, 44, 133, 168,
       199, 157, 24, 10, 145, 196, 235, 111, 78, 75,
       175, 106, 231, 68, 6, 211, 159, 228, 57, 217,
       166, 164, 237, 236, 45, 14, 91, 36, 101, 201,
       251, 191, 210, 186, 72, 222, 198, 167, 171, 105,
       79, 127, 132, 253, 48, 67, 155, 22, 109, 15,
       123, 134, 165, 238, 139, 154, 32, 141, 37, 49,
       148, 179, 241, 135, 138, 185, 51, 153, 95, 74,
       126, 83, 250, 124, 203, 28, 9, 144, 177, 1,
       142, 120, 200, 150, 62, 255, 174, 84, 221, 8,
       4, 103, 161, 227, 152, 252, 224, 70, 207, 53,
       17, 80, 46, 229, 16, 197, 140, 234, 205, 240,
       86, 172, 3, 54, 230, 163, 215, 81, 176, 239,
       88, 43, 212, 170, 218, 96, 187, 34, 102, 129,
       39, 89, 30, 130, 143, 26, 190, 104, 63, 121,
       220, 219, 90, 27, 47, 65, 202, 115, 77, 69,
       64, 21, 99, 244, 184, 248, 118, 60, 194, 178,
       162, 23, 12, 173, 136, 50, 242, 192, 0, 35,
       182, 188, 108, 180, 5, 226, 225, 233, 76, 2,
       147, 131, 204, 214, 31, 61, 208, 158, 216, 38,
       125, 66, 110, 195, 213)
      encryptedStrings = buildEncryptedStrings()
      // Filled lazily by decryptString, with one slot per encoded string.
      decryptedCache = arrayOfNulls<String>(17)
    }

    // Decodes the string at the slot picked by index and keyLow, caching the result
    private fun decryptString(index: Int, keyHigh: Int, keyLow: Int): String
    {
      // Infix operators apply left to right, so this is ((index xor keyLow) xor 0x6651) and
      // 0xFFFF; the result must fall in 0..16 or the array access throws.
      val idx = index xor keyLow xor 0x6651 and 0xFFFF
      if (decryptedCache[idx] == null)
      {
        val encrypted = encryptedStrings[idx]!!
        val chars = encrypted.toCharArray()
        // The starting state is the low byte of keyHigh xor keyLow minus the table entry for the
        // first char; for example, 10 − 30 = −20, which the next check wraps to 236.
        var state = (keyHigh xor keyLow and 0xFF) - run {
          val caseKey = chars[0].code and 0xFF
          if (caseKey < 0xFF)
            return@run CASE_KEYS[caseKey]
          146
        }
        if (state < 0) state = state + 256
        // A second state, taken from bits 8–15 of keyHigh xor keyLow, drives the odd positions,
        // while state drives the even ones.
        var state2 = (keyHigh xor keyLow and 0xFFFF ushr 8) - run {
          val caseKey = chars[0].code and 0xFF
          if (caseKey < 0xFF)
            CASE_KEYS[caseKey]
          else
            146
        }
        if (state2 < 0) state2 = state2 + 256
        var i = 0
        while (i < chars.size)
        {
          chars[i] = run {
            if (i % 2 == 0)
            {
              val tmp = (chars[i].code xor state).toChar()
              // Shifts and ors the state, mixes in the char just decoded, and masks back to
              // 0..255, so each output depends on all earlier chars of the same parity.
              state = state shl 5 or (state ushr 3) xor tmp.code and 0xFF
              tmp
            }
            else
            {
              val tmp = (chars[i].code xor state2).toChar()
              state2 = state2 shl 5 or (state2 ushr 3) xor tmp.code and 0xFF
              tmp
            }
          }
          ++i
        }
        // The result is interned and cached, so later calls for the same slot return that instance
        // without decoding again.
        decryptedCache[idx] = String(chars).intern()
      }
      return decryptedCache[idx]!!
    }

    // Splits the length-prefixed segments of both inputs and unmasks each one
    private fun buildEncryptedStrings(): Array<String?>
    {
      val arr = arrayOfNulls<String>(17)
      var idx = 0
      var input = ""
      var pos = 0
      var len = input.length
      // Length of the first segment; each later length is read from the char just before that
      // segment.
      var segLen = 8
      var key = 103
      while (true)
      {
        val seg = input.substring(pos, pos + segLen)
        val chars = seg.toCharArray()
        var j = 0
        do
        {
          // Each char is xored with the pass key combined with the mask at position j modulo 7.
          chars[j] = (chars[j].code xor (key xor KEY_MASKS[j % 7])).toChar()
          ++j
        }
        while (j < chars.size)
        val decoded = String(chars).intern()
        val k = idx++
        arr[k] = decoded
        pos += segLen
        if (pos < len)
        {
          // When input remains, the next char gives the following segment's length and is then
          // skipped.
          segLen = input[pos].code
          pos++
          continue
        }
        // After the pass with key 103 ends, a second pass starts over another input with first
        // length 2 and key 56. Both passes fill consecutive slots of the 17-slot array.
        if (key == 103)
        {
          input = ""
          pos = 0
          len = input.length
          segLen = 2
          key = 56
          continue
        }
        break
      }
      return arr
    }
  }
}
