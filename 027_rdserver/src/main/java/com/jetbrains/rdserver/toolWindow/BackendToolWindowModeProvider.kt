/*
 * Decides how each tool window is presented to the clients of a remote-development backend session
 * and which ones are safe, returning a ToolWindowExtractorMode per tool window id and session.
 * getBackendToolWindowMode resolves a mode in a fixed order: a registry override from
 * getForcedMode, extension-point declarations, factory type, then the hard-coded table in
 * getDefaultMode. Ids and registry keys are compared against constants that decodeString unmasks
 * lazily from the encodedStrings table, which the init block fills once; the decoded values are
 * cached in decodedStrings under the same slot index.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelExtractor
import com.intellij.ui.viewModel.extraction.ViewModelToolWindowFactory
import com.intellij.util.PlatformUtils
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

object BackendToolWindowModeProvider {
  // Masked string constants, unpacked once when the object is initialized
  private val encodedStrings = arrayOfNulls<String>(22)
  private val decodedStrings = arrayOfNulls<String>(22)

  init {
    val count = unpackStrings("", 7, 88, encodedStrings, 0)
    unpackStrings("", '1'.code, 15, encodedStrings, count)
  }

  /**
   * Resolution order: a null id gives DISABLE; then a forced mode; then a view-model extractor, a
   * matching extension point, or a ViewModelToolWindowFactory (PER_CLIENT); only then
   * getDefaultMode. The result may still be overridden for controller sessions.
   */
  fun getBackendToolWindowMode(id: String?, session: ClientProjectSession): ToolWindowExtractorMode {
    val isTest = BackendToolWindowHost.isTest()
    val mode: ToolWindowExtractorMode? = if (id == null) {
      ToolWindowExtractorMode.DISABLE
    }
    else {
      val forcedMode: ToolWindowExtractorMode? = getForcedMode(id)
      // In test runs only registry-forced modes apply, and every other id resolves to DISABLE
      // without consulting extractors or extension points.
      if (isTest || forcedMode != null) {
        forcedMode ?: ToolWindowExtractorMode.DISABLE
      }
      else {
        val viewModelTwF: ToolWindowViewModelExtractor? = findViewModelExtractor(id, session)
        if (viewModelTwF != null) {
          viewModelTwF.mode
        }
        else {
          val toolWindowEP: ToolWindowExtractorEP? = ToolWindowExtractorEP.EP_NAME.findFirstSafe { it.id == id }
          if (toolWindowEP != null) {
            toolWindowEP.mode
          }
          else if (findToolWindowFactory(id) is ViewModelToolWindowFactory) {
            ToolWindowExtractorMode.PER_CLIENT
          }
          else getDefaultMode(id, session)
        }
      }
    }
    // In tests a controller session always gets DISABLE. Otherwise a controller gets DISABLE only
    // when the resolved mode reports isUnsupported, and every other session keeps the resolved
    // mode.
    if (isTest) {
      if (session.isController) return ToolWindowExtractorMode.DISABLE
    }
    else if (session.isController && mode!!.isUnsupported) {
      return ToolWindowExtractorMode.DISABLE
    }
    return mode!!
  }

  /**
   * Outside the backend app, one id is disabled and every other id depends only on whether the app
   * session is the controller. On the backend app, a fixed id table is checked first, then
   * controller-only rules, then rules for other clients, ending in UNSUPPORTED.
   */
  private fun getDefaultMode(id: String, session: ClientProjectSession): ToolWindowExtractorMode {
    val seed = 62353845510640L
    val isBackendApp = BackendToolWindowHost.isBackendApp()
    if (!isBackendApp) {
      // Same decodeString arguments as the first MIRROR entry below, so this id is disabled
      // outside the backend app but mirrored on it.
      if (decodeString(-489677520 - 12449, -489677520 + -(-31244).toChar().code, seed.toInt()) == id)
        return ToolWindowExtractorMode.DISABLE
      return if (session.appSession.isController)
        ToolWindowExtractorMode.PER_CLIENT
      else
        ToolWindowExtractorMode.UNSUPPORTED
    }
    when (id) {
      decodeString(-489677520 - 12449, -489677520 + -(-31244).toChar().code, seed.toInt()),
      decodeString(-489677520 - 12452, 489677520 + 26764, seed.toInt()),
      decodeString(-489677520 - 12451, 489677520 + 16880, seed.toInt()),
      decodeString(-489677520 - 12454, 489677520 + (-28904).toChar().code, seed.toInt()),
      -> return ToolWindowExtractorMode.MIRROR

      decodeString(-489677520 - 12453, -489677520 - 32578, seed.toInt()) -> return ToolWindowExtractorMode.FALLBACK

      decodeString(-489677520 - 12456, 489677520 + (-30701).toChar().code, seed.toInt()) -> return ToolWindowExtractorMode.DISABLE
    }
    val appSession: ClientAppSession = session.appSession
    // For the controller, every id not matched above ends in PROJECTOR_STEALING unless one of the
    // registry or debugger checks returns earlier.
    if (appSession.isController) {
      when (id) {
        decodeString(-489677520 - 12455, -489677520 - 19874, seed.toInt()) -> {
          if (Registry.`is`(decodeString(-489677520 - 12458, 489677520 + 25809, seed.toInt())))
            return ToolWindowExtractorMode.PROJECTOR_INSTANCING
          else
            return ToolWindowExtractorMode.PER_CLIENT
        }

        // When the registry flag is on, this branch returns nothing, so the id falls through to
        // the debugger check and then to PROJECTOR_STEALING.
        decodeString(-489677520 - 12457, 489677520 + 31020, seed.toInt()) -> {
          if (!Registry.`is`(decodeString(-489677520 - 12460, 489677520 + (-31447).toChar().code, seed.toInt())))
            return ToolWindowExtractorMode.MIRROR
        }
      }
      if (id == decodeString(-489677520 - 12459, -489677520 + -(-32764).toChar().code, seed.toInt())) {
        // FALLBACK when BackendDebuggerHost.useLuxDebugger is false for this app session.
        if (!BackendDebuggerHost.useLuxDebugger(appSession))
          return ToolWindowExtractorMode.FALLBACK
        else
          return ToolWindowExtractorMode.PROJECTOR_STEALING
      }
      return ToolWindowExtractorMode.PROJECTOR_STEALING
    }
    // Non-controller clients: this id is mirrored only when its registry flag is on; otherwise it
    // goes on to the table below and, failing that, to UNSUPPORTED.
    if (id == decodeString(-489677520 - 12462, 489677520 + 10705, seed.toInt()) &&
        Registry.`is`(decodeString(-489677520 - 12461, -489677520 - 16284, seed.toInt()))) {
      return ToolWindowExtractorMode.MIRROR
    }
    when (id) {
      decodeString(-489677520 - 12464, -489677520 - 14534, seed.toInt()) -> return ToolWindowExtractorMode.MIRROR

      decodeString(-489677520 - 12463, 489677520 + 11865, seed.toInt()) -> return ToolWindowExtractorMode.PER_CLIENT

      else -> return ToolWindowExtractorMode.UNSUPPORTED
    }
  }

  /**
   * In tests only the first id counts as safe; otherwise either of two ids matches.
   */
  fun isSafeToolWindow(id: String): Boolean {
    val seed = 19846767314196L
    val isTest = BackendToolWindowHost.isTest()
    val isFirstSafe = decodeString(-276557700 - 2071, 276557700 + 1609, seed.toInt()) == id
    if (isTest) return isFirstSafe
    return isFirstSafe || decodeString(-276557700 - 2049, 276557700 - 23274, seed.toInt()) == id
  }

  /**
   * Reads a registry string of entries such as "A = MIRROR; B=junk", split on ';' and then on the
   * first '='. An empty value on the backend app returns null at once. Outside the backend app any
   * non-empty value returns null, and an empty one yields a single entry with no '=', so null is
   * returned there too.
   */
  private fun getForcedMode(id: String): ToolWindowExtractorMode? {
    val seed = 106629200223843L
    val isBackendApp = BackendToolWindowHost.isBackendApp()
    val forcedModes: String = Registry.stringValue(decodeString(-1952811930 - 24919, -1952811930 - 13279, seed.toInt()))
    if (isBackendApp) {
      if (forcedModes.isEmpty()) return null
    }
    else if (forcedModes.isNotEmpty()) return null
    for (s: String in forcedModes.split(';')) {
      // With limit 2, everything after the first '=' stays in the mode part; entries without '='
      // are skipped.
      val compound = s.split('=', limit = 2)
      if (compound.size != 2) continue
      val forcedId: String = compound[0].trim()
      val modeId: String = compound[1].trim()
      if (id != forcedId) continue
      try {
        // valueOf needs the exact enum constant name, so for id "B" above "junk" throws, is
        // logged, and the loop moves on to later entries.
        return ToolWindowExtractorMode.valueOf(modeId)
      }
      catch (ex: IllegalArgumentException) {
        Logger.getInstance(
          BackendToolWindowModeProvider::class.java).warn(ex)
        if (!isBackendApp) return null
      }
    }
    return null
  }

  /**
   * Chooses between two bundle messages based on PlatformUtils IDE checks; the isAppCode part
   * counts only outside test runs.
   */
  val supportedToolWindowsList: String
    get() {
      val seed = 105170505733765L
      // Taken from BackendToolWindowHost.isTest(), not from a separate headless check.
      val isInHeadlessMode = BackendToolWindowHost.isTest()
      val isCLion: Boolean = PlatformUtils.isCLion() || (PlatformUtils.isAppCode() && !isInHeadlessMode)
      return if (isCLion)
        SplitBackendBundle.message(decodeString(-358476450 - -(-31087).toChar().code, 358476450 - (-24290).toChar().code, seed.toInt()))
      else
        SplitBackendBundle.message(decodeString(-358476450 - -(-31088).toChar().code, 358476450 - (-26235).toChar().code, seed.toInt()))
    }

  // Splits a packed table into length-prefixed chunks and unmasks each chunk into target, returning the next free index
  private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
    // count is the next free slot in target; the return value lets a second call append after the
    // first.
    var count = start
    // Starts at -1 because each pass pre-increments pos to skip the length character before a
    // chunk; the first chunk has no such prefix, its length comes in as firstLength.
    var pos = -1
    var length = firstLength
    while (true) {
      pos++
      val chars = packed.substring(pos, pos + length).toCharArray()
      for (i in chars.indices) {
        // Per-character mask cycles with period 7 and is combined with key, so each character is
        // XORed with key xor mask.
        val mask = when (i % 7) {
          0 -> 84
          1 -> 61
          2 -> 105
          3 -> 103
          4 -> 71
          5 -> 47
          else -> 23
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      target[count++] = String(chars).intern()
      // Example: firstLength 3 reads indices 0..2, leaves pos at 3, takes the next length from
      // packed[3], and the next chunk starts at 4.
      pos += length
      if (pos >= packed.length) return count
      length = packed[pos].code
    }
  }

  // Resolves a masked string constant and caches the result
  private fun decodeString(index: Int, key: Int, seed: Int): String {
    // Slot is index xor seed xor 0xd7e, cut to 16 bits; for example, index xor seed equal to 0xd7a
    // gives slot 4. The slot must be below 22 and already filled in encodedStrings, or the array
    // access or !! throws.
    val slot = (index xor seed xor 0xd7e) and 0xffff
    if (decodedStrings[slot] == null) {
      val chars = encodedStrings[slot]!!.toCharArray()
      // The low byte of the first masked character selects a shift from this 256-entry table;
      // values not listed give 48.
      val shift = when (chars[0].code and 0xff) {
        0 -> 234; 1 -> 0; 2 -> 246; 3 -> 199; 4 -> 180; 5 -> 221; 6 -> 217; 7 -> 105
        8 -> 203; 9 -> 160; 10 -> 36; 11 -> 30; 12 -> 116; 13 -> 34; 14 -> 29; 15 -> 100
        16 -> 189; 17 -> 114; 18 -> 182; 19 -> 158; 20 -> 138; 21 -> 201; 22 -> 16; 23 -> 227
        24 -> 67; 25 -> 139; 26 -> 177; 27 -> 86; 28 -> 195; 29 -> 137; 30 -> 249; 31 -> 83
        32 -> 117; 33 -> 204; 34 -> 9; 35 -> 133; 36 -> 18; 37 -> 193; 38 -> 208; 39 -> 254
        40 -> 6; 41 -> 28; 42 -> 11; 43 -> 159; 44 -> 135; 45 -> 15; 46 -> 123; 47 -> 87
        48 -> 94; 49 -> 89; 50 -> 206; 51 -> 95; 52 -> 49; 53 -> 228; 54 -> 255; 55 -> 161
        56 -> 183; 57 -> 96; 58 -> 24; 59 -> 145; 60 -> 216; 61 -> 51; 62 -> 243; 63 -> 196
        64 -> 231; 65 -> 88; 66 -> 22; 67 -> 232; 68 -> 252; 69 -> 65; 70 -> 2; 71 -> 82
        72 -> 168; 73 -> 127; 74 -> 92; 75 -> 134; 76 -> 165; 77 -> 179; 78 -> 223; 79 -> 154
        80 -> 174; 81 -> 230; 82 -> 211; 83 -> 136; 84 -> 13; 85 -> 56; 86 -> 214; 87 -> 156
        88 -> 122; 89 -> 90; 90 -> 235; 91 -> 176; 92 -> 80; 93 -> 35; 94 -> 185; 95 -> 187
        96 -> 110; 97 -> 190; 98 -> 69; 99 -> 21; 100 -> 103; 101 -> 164; 102 -> 115; 103 -> 132
        104 -> 76; 105 -> 175; 106 -> 241; 107 -> 8; 108 -> 12; 109 -> 74; 110 -> 155; 111 -> 20
        112 -> 210; 113 -> 150; 114 -> 97; 115 -> 142; 116 -> 253; 117 -> 32; 118 -> 54; 119 -> 251
        120 -> 200; 121 -> 46; 122 -> 215; 123 -> 128; 124 -> 209; 125 -> 81; 126 -> 39; 127 -> 111
        128 -> 188; 129 -> 146; 130 -> 60; 131 -> 224; 132 -> 171; 133 -> 126; 134 -> 250; 135 -> 141
        136 -> 192; 137 -> 113; 138 -> 75; 139 -> 157; 140 -> 45; 141 -> 50; 142 -> 108; 143 -> 44
        144 -> 247; 145 -> 63; 146 -> 125; 147 -> 101; 148 -> 3; 149 -> 238; 150 -> 27; 151 -> 144
        152 -> 17; 153 -> 198; 154 -> 245; 155 -> 244; 156 -> 19; 157 -> 149; 158 -> 77; 159 -> 71
        160 -> 38; 161 -> 61; 162 -> 42; 163 -> 93; 164 -> 91; 165 -> 220; 166 -> 163; 167 -> 124
        168 -> 237; 169 -> 152; 170 -> 173; 171 -> 85; 172 -> 167; 173 -> 55; 174 -> 1; 175 -> 218
        176 -> 140; 177 -> 181; 178 -> 62; 179 -> 59; 180 -> 225; 181 -> 107; 182 -> 26; 183 -> 109
        184 -> 186; 185 -> 10; 186 -> 70; 187 -> 172; 188 -> 5; 189 -> 112; 190 -> 120; 191 -> 64
        192 -> 147; 193 -> 162; 194 -> 169; 195 -> 197; 196 -> 37; 197 -> 207; 198 -> 151; 199 -> 23
        200 -> 66; 201 -> 104; 202 -> 240; 203 -> 121; 204 -> 233; 205 -> 170; 206 -> 226; 207 -> 72
        208 -> 229; 209 -> 130; 210 -> 52; 211 -> 194; 212 -> 47; 213 -> 236; 214 -> 57; 215 -> 25
        216 -> 222; 217 -> 58; 218 -> 84; 219 -> 73; 220 -> 4; 221 -> 212; 222 -> 131; 223 -> 242
        224 -> 129; 225 -> 239; 226 -> 33; 227 -> 248; 228 -> 119; 229 -> 166; 230 -> 148; 231 -> 143
        232 -> 102; 233 -> 53; 234 -> 40; 235 -> 7; 236 -> 213; 237 -> 219; 238 -> 99; 239 -> 68
        240 -> 78; 241 -> 106; 242 -> 202; 243 -> 31; 244 -> 98; 245 -> 191; 246 -> 14; 247 -> 79
        248 -> 43; 249 -> 178; 250 -> 205; 251 -> 184; 252 -> 41; 253 -> 153; 254 -> 118
        else -> 48
      }
      val mixed = key xor seed
      // Even positions start from the low byte of key xor seed and odd positions from the second
      // byte, each minus shift and wrapped into 0..255; a low byte of 10 with shift 30 gives -20 +
      // 256 = 236.
      var evenMask = (mixed and 0xff) - shift
      if (evenMask < 0) evenMask += 256
      var oddMask = ((mixed and 0xffff) ushr 8) - shift
      if (oddMask < 0) oddMask += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenMask).toChar()
          // Rotates the 8-bit mask right by 3 and mixes in the just-decoded character, so each
          // character depends on the previous one of the same parity and decoding must run front
          // to back.
          evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddMask).toChar()
          oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Cached, so the masking loop runs once per slot; later calls return the stored string.
      decodedStrings[slot] = String(chars).intern()
    }
    return decodedStrings[slot]!!
  }
}
