/*
 * Holds the reactive state of a port-forwarding tab: flags kept in rd properties, and forwarded
 * ports split into three ViewableLists by the port's runtime type (reverse, direct, exposed).
 * Adding and removing a port picks its list by type. Any change to one of the three lists rebuilds
 * allForwardedPorts as their concatenation in reverse, direct, exposed order, and
 * removeForwardedPortAt walks the lists in that same order. The rebuild subscription is made in
 * init with an eternal lifetime. The label text for toString and the error message is read from a
 * string table in the companion that is filled lazily.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedDirectPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedExposedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedReversePortUiData

/**
 * A data class whose equals, hashCode and toString are written out by hand over the same ten
 * constructor fields, so the generated copy and componentN functions still exist. Equality uses
 * each field's own equals.
 */
data class PortForwardingTabState(
  var isSaving: Boolean = false,
  val hasPorts: Property<Boolean> = Property<Boolean>(false),
  val selectedPort: Property<ForwardedPortUiData?> = Property<ForwardedPortUiData?>(null),

  val reverseForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val directForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val exposedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),

  val allForwardedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val isRemote: Property<Boolean> = Property<Boolean>(false),
  val hasUnsavedChanges: OptProperty<Boolean> = OptProperty<Boolean>(false),
  var hasNoInputErrors: Property<Boolean> = Property<Boolean>(true),
) {

  /**
   * The order here (reverse, direct, exposed) must match updateAllForwardedPortsList, so that an
   * index into allForwardedPorts maps to the same element in removeForwardedPortAt.
   */
  private val allListsForForwardedPorts: List<ViewableList<ForwardedPortUiData>> = listOf(reverseForwardPorts, directForwardPorts, exposedPorts)


  /**
   * Returns the internal list object itself, and the three ViewableLists in it stay mutable by the
   * caller.
   */
  fun getAllListsForForwardedPorts(): List<ViewableList<ForwardedPortUiData>> = allListsForForwardedPorts


  /**
   * Treats the index as a position in the concatenated lists. With sizes 2, 3, 1 and index 4: 4 is
   * not below 2, so it becomes 2; 2 is below 3, so directForwardPorts[2] is removed. With index 6
   * it goes 6, 4, 1, 0 and runs past every list, so the result is null.
   */
  fun removeForwardedPortAt(index: Int): ForwardedPortUiData? {
    var tempIndex = index
    for (list in allListsForForwardedPorts) {
      if (tempIndex < list.size) {
        return list.removeAt(tempIndex)
      }
      // Skips the current list by moving the index past its elements.
      tempIndex -= list.size
    }

    return null
  }

  /**
   * The add fires a list event, and the subscription in init then rebuilds allForwardedPorts.
   */
  fun addForwardedPort(portData: ForwardedPortUiData) {
    val targetList: ViewableList<ForwardedPortUiData> = findTargetForwardedPortsList(portData)
    targetList.add(portData)
  }

  /**
   * Each port is added separately, so allForwardedPorts is rebuilt once per port and not once per
   * batch.
   */
  fun addForwardedPorts(portsData: List<ForwardedPortUiData>) {
    for (portData in portsData) {
      addForwardedPort(portData)
    }
  }

  /**
   * Only the list for the port's kind is searched, so a port stored in a list of another kind is
   * not removed.
   */
  fun removeForwardedPort(portData: ForwardedPortUiData) {
    val targetList = findTargetForwardedPortsList(portData)
    targetList.remove(portData)
  }


  /**
   * Kotlin runs initializers in the order they are written, so allListsForForwardedPorts above is
   * already set here. Lists passed to the constructor with contents are merged only through what
   * the subscription delivers.
   */
  init {
    for (list in allListsForForwardedPorts) {
      list.advise(Lifetime.Eternal, { _: IViewableList.Event<ForwardedPortUiData> -> updateAllForwardedPortsList() })
    }
  }


  /**
   * The checks run in order, so a type that matches more than one of these goes to the first list
   * that matches. Any other subclass of ForwardedPortUiData is rejected.
   */
  private fun findTargetForwardedPortsList(portUiData: ForwardedPortUiData): ViewableList<ForwardedPortUiData> {
    if (portUiData is ForwardedReversePortUiData) {
      return reverseForwardPorts
    }
    if (portUiData is ForwardedExposedPortUiData) {
      return exposedPorts
    }
    if (portUiData is ForwardedDirectPortUiData) {
      return directForwardPorts
    }
    // The message is a prefix from the string table followed by the simple class name of the
    // rejected object.
    throw IllegalStateException(decryptString(-1578607080 - 18515, -1578607080 - -6083, 98725696882535L.toInt()) + portUiData.javaClass.simpleName)
  }


  /**
   * The list is rebuilt from nothing, not patched, so its observers see it cleared and then
   * refilled. The order must stay the same as allListsForForwardedPorts.
   */
  private fun updateAllForwardedPortsList() {
    allForwardedPorts.clear()
    allForwardedPorts.addAll(reverseForwardPorts)
    allForwardedPorts.addAll(directForwardPorts)
    allForwardedPorts.addAll(exposedPorts)
  }

  /**
   * Each label comes from the table with one shared seed. Every decoded entry is cached, so only
   * the first call pays for decoding.
   */
  override fun toString(): String {
    val seed = 27929160213835L.toInt()
    return decryptString(1012122540 - 3001, -1012122540 - -5654, seed) + isSaving +
           decryptString(1012122540 - 2992, -1012122540 - -15941, seed) + hasPorts +
           decryptString(1012122540 - 2991, 1012122540 + 4720, seed) + selectedPort +
           decryptString(1012122540 - 2990, -1012122540 - 4717, seed) + this.reverseForwardPorts +
           decryptString(1012122540 - 2989, -1012122540 - 423, seed) + this.directForwardPorts +
           decryptString(1012122540 - 2996, -1012122540 - -1629, seed) + this.exposedPorts +
           decryptString(1012122540 - 2995, 1012122540 - 4264, seed) + this.allForwardedPorts +
           decryptString(1012122540 - 2994, -1012122540 - -7433, seed) + isRemote +
           decryptString(1012122540 - 2993, -1012122540 - -9485, seed) + hasUnsavedChanges +
           decryptString(1012122540 - 3048, -1012122540 - 13060, seed) + hasNoInputErrors +
           ""
  }

  /**
   * Combines the same fields as equals with the usual multiply-by-31 scheme, which keeps equal
   * objects at equal hashes.
   */
  override fun hashCode(): Int {
    var result = isSaving.hashCode()
    result = result * 31 + hasPorts.hashCode()
    result = result * 31 + selectedPort.hashCode()
    result = result * 31 + reverseForwardPorts.hashCode()
    result = result * 31 + directForwardPorts.hashCode()
    result = result * 31 + exposedPorts.hashCode()
    result = result * 31 + allForwardedPorts.hashCode()
    result = result * 31 + isRemote.hashCode()
    result = result * 31 + hasUnsavedChanges.hashCode()
    result = result * 31 + hasNoInputErrors.hashCode()
    return result
  }

  /**
   * Compares every field, including the derived allForwardedPorts. It checks the type with is, so
   * a subclass instance can compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is PortForwardingTabState) {
      return false
    }

    return isSaving == other.isSaving &&
           hasPorts == other.hasPorts &&
           selectedPort == other.selectedPort &&
           reverseForwardPorts == other.reverseForwardPorts &&
           directForwardPorts == other.directForwardPorts &&
           exposedPorts == other.exposedPorts &&
           allForwardedPorts == other.allForwardedPorts &&
           isRemote == other.isRemote &&
           hasUnsavedChanges == other.hasUnsavedChanges &&
           hasNoInputErrors == other.hasNoInputErrors
  }

  companion object {

    // Encoded string table; entries are decoded lazily by decryptString
    private val encryptedStrings: Array<String?>
    /**
     * Cache parallel to encryptedStrings. A null entry means the string at that index has not been
     * decoded yet.
     */
    private val decryptedStrings: Array<String?>

    init {
      // Holds 34 entries. An index from decryptString outside 0..33 would fail on these arrays.
      val strings = arrayOfNulls<String>(34)
      var count = 0
      // Each segment packs chunks, every chunk after the first prefixed by its length
      val segments = arrayOf("", "")
      val firstChunkLengths = intArrayOf(8, 19)
      val segmentKeys = intArrayOf(14, 29)
      // Each segment has its own first-chunk length and key. The chunks from all segments go into
      // one running slot, count.
      for (segment in segments.indices) {
        val data = segments[segment]
        val length = data.length
        var chunkLength = firstChunkLengths[segment]
        // Starts at -1 because the loop increments before reading. The first chunk then begins at
        // 0, and later increments step over the length character.
        var pos = -1
        while (true) {
          pos++
          val chars = data.substring(pos, pos + chunkLength).toCharArray()
          for (j in chars.indices) {
            // The mask repeats every 7 characters within a chunk and is xored with the segment key
            // before it is applied.
            val mask = when (j % 7) {
              0 -> 118
              1 -> 120
              2 -> 45
              3 -> 1
              4 -> 121
              5 -> 44
              else -> 63
            }
            chars[j] = (chars[j].code xor (segmentKeys[segment] xor mask)).toChar()
          }
          // Stored in read order, so a chunk's position across all segments becomes its table
          // index.
          strings[count++] = String(chars).intern()
          pos += chunkLength
          if (pos >= length) {
            break
          }
          // After a chunk, pos rests on its length prefix, and that character's code sets the next
          // chunk's length.
          chunkLength = data[pos].code
        }
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(34)
    }

    /**
     * Maps the id to a table index, decodes that entry on first use and caches it. Calls that give
     * the same index share one cached string, whatever their salt.
     */
    private fun decryptString(id: Int, salt: Int, seed: Int): String {
      // Only the low 16 bits are kept after xoring the id with the seed and a fixed constant.
      val index = (id xor seed xor 0xffffd2af.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first character's low byte selects a base from a 256-way table, and the base offsets
        // both keys.
        val base: Int = when (chars[0].code and 0xff) {
          0 -> 158
          1 -> 198
          2 -> 186
          3 -> 242
          4 -> 23
          5 -> 111
          6 -> 191
          7 -> 28
          8 -> 4
          9 -> 122
          10 -> 196
          11 -> 48
          12 -> 10
          13 -> 185
          14 -> 77
          15 -> 31
          16 -> 22
          17 -> 189
          18 -> 21
          19 -> 187
          20 -> 183
          21 -> 3
          22 -> 66
          23 -> 240
          24 -> 203
          25 -> 63
          26 -> 64
          27 -> 239
          28 -> 32
          29 -> 194
          30 -> 59
          31 -> 80
          32 -> 139
          33 -> 103
          34 -> 119
          35 -> 157
          36 -> 2
          37 -> 65
          38 -> 43
          39 -> 250
          40 -> 34
          41 -> 37
          42 -> 49
          43 -> 167
          44 -> 161
          45 -> 229
          46 -> 41
          47 -> 99
          48 -> 82
          49 -> 205
          50 -> 30
          51 -> 126
          52 -> 227
          53 -> 54
          54 -> 238
          55 -> 249
          56 -> 7
          57 -> 55
          58 -> 190
          59 -> 142
          60 -> 201
          61 -> 93
          62 -> 147
          63 -> 202
          64 -> 172
          65 -> 254
          66 -> 50
          67 -> 184
          68 -> 12
          69 -> 165
          70 -> 152
          71 -> 163
          72 -> 130
          73 -> 40
          74 -> 85
          75 -> 46
          76 -> 5
          77 -> 166
          78 -> 160
          79 -> 90
          80 -> 175
          81 -> 78
          82 -> 118
          83 -> 17
          84 -> 219
          85 -> 72
          86 -> 14
          87 -> 145
          88 -> 117
          89 -> 173
          90 -> 228
          91 -> 36
          92 -> 162
          93 -> 135
          94 -> 6
          95 -> 97
          96 -> 116
          97 -> 92
          98 -> 177
          99 -> 244
          100 -> 129
          101 -> 123
          102 -> 235
          103 -> 141
          104 -> 174
          105 -> 206
          106 -> 110
          107 -> 171
          108 -> 192
          109 -> 15
          110 -> 11
          111 -> 213
          112 -> 56
          113 -> 252
          114 -> 178
          115 -> 107
          116 -> 179
          117 -> 148
          118 -> 106
          119 -> 62
          120 -> 27
          121 -> 44
          122 -> 47
          123 -> 140
          124 -> 113
          125 -> 83
          126 -> 168
          127 -> 225
          128 -> 151
          129 -> 51
          130 -> 180
          131 -> 33
          132 -> 170
          133 -> 243
          134 -> 0
          135 -> 159
          136 -> 199
          137 -> 218
          138 -> 100
          139 -> 144
          140 -> 112
          141 -> 193
          142 -> 96
          143 -> 67
          144 -> 120
          145 -> 247
          146 -> 109
          147 -> 35
          148 -> 156
          149 -> 143
          150 -> 127
          151 -> 128
          152 -> 29
          153 -> 42
          154 -> 76
          155 -> 216
          156 -> 223
          157 -> 217
          158 -> 164
          159 -> 115
          160 -> 188
          161 -> 137
          162 -> 71
          163 -> 237
          164 -> 79
          165 -> 9
          166 -> 153
          167 -> 69
          168 -> 98
          169 -> 155
          170 -> 236
          171 -> 150
          172 -> 45
          173 -> 8
          174 -> 232
          175 -> 105
          176 -> 234
          177 -> 24
          178 -> 215
          179 -> 70
          180 -> 146
          181 -> 176
          182 -> 131
          183 -> 230
          184 -> 220
          185 -> 133
          186 -> 248
          187 -> 86
          188 -> 211
          189 -> 233
          190 -> 88
          191 -> 26
          192 -> 87
          193 -> 102
          194 -> 204
          195 -> 255
          196 -> 222
          197 -> 224
          198 -> 95
          199 -> 1
          200 -> 73
          201 -> 114
          202 -> 16
          203 -> 226
          204 -> 124
          205 -> 25
          206 -> 253
          207 -> 108
          208 -> 89
          209 -> 125
          210 -> 13
          211 -> 18
          212 -> 138
          213 -> 210
          214 -> 149
          215 -> 221
          216 -> 101
          217 -> 181
          218 -> 57
          219 -> 169
          220 -> 61
          221 -> 195
          222 -> 209
          223 -> 68
          224 -> 121
          225 -> 58
          226 -> 134
          227 -> 60
          228 -> 207
          229 -> 91
          230 -> 241
          231 -> 74
          232 -> 20
          233 -> 136
          234 -> 154
          235 -> 94
          236 -> 84
          237 -> 81
          238 -> 39
          239 -> 231
          240 -> 104
          241 -> 245
          242 -> 53
          243 -> 212
          244 -> 182
          245 -> 38
          246 -> 208
          247 -> 75
          248 -> 200
          249 -> 214
          250 -> 197
          251 -> 132
          252 -> 251
          253 -> 246
          254 -> 19
          else -> 52
        }
        // The low byte of salt xor seed gives the key for even positions and the next byte gives
        // the key for odd ones. Each has base subtracted and is wrapped into 0..255.
        val mixed = salt xor seed
        var evenKey = (mixed and 0xff) - base
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - base
        if (oddKey < 0) {
          oddKey += 256
        }
        // Each key evolves on its own. After a character is decoded, its key is rotated right by 3
        // within 8 bits and xored with the decoded character, so key 11 (00001011) rotates to 97
        // (01100001) before that xor.
        for (pos in chars.indices) {
          val c = chars[pos]
          if (pos % 2 == 0) {
            chars[pos] = (c.code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].code) and 0xff
          } else {
            chars[pos] = (c.code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      // At this point the entry has been filled by this call or an earlier one.
      return decryptedStrings[index]!!
    }

  }
}
