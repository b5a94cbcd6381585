/*
 * Turns a Swing JComboBox into a remote UI control: a BeComboBox when the box is not editable, or
 * a BeEditorComboBox built around its editor component when it is. Each item is drawn by the
 * combo's own cell renderer and converted with toBeModel. A pick made on the remote side is
 * written back to the Swing selectedIndex between the optional before/after callbacks in
 * TrackOptions. For the non-editable form, a ListDataListener can rebuild the items while the
 * lifetime lasts. The companion object holds a string table that is unpacked once and decoded on
 * demand, with each decoded entry cached.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeEditorComboBox
import com.jetbrains.ide.model.uiautomation.BeEmptyBorder
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

internal class JComboBoxConverter<T> : RdConverter<JComboBox<T>> {
    override fun convert(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
      // Every decrypt call in convert passes this seed; it is XORed into the table slot and into
      // the decoding key.
      val seed = 46598155832779L
      val beControl = with(component) {
        // The editable or non-editable form is chosen only here, at conversion; nothing in this
        // class checks isEditable again afterwards.
        if (!isEditable) {
          getNonEditable(component, lifetime, trackOptions)
        }
        else {
          getEditable(component, lifetime, trackOptions)
        }
      }.apply { enabled.set(component.isEnabled) }
        .also { ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(component, trackOptions, it, lifetime) }
        .also { ComponentPropertiesTrackerUtil.trackComponentNamedProperty(component, decrypt(2055701880 - (-27630).toChar().code, -2055701880 - -(-3303).toChar().code, seed.toInt()), trackOptions, lifetime) { value ->
          val lambdaSeed = 74627704421851L
          // The when has no else branch, so a non-null value other than the two matched strings
          // leaves validationResult as it was.
          when (value) {
            decrypt(-1647287760 + -(-8002).toChar().code, 1647287760 + (-20828).toChar().code, lambdaSeed.toInt()) -> it.validationResult.set(ValidationResult(ValidationStates.validationError))
            decrypt(-1647287760 + -(-8013).toChar().code, -1647287760 + -(-30580).toChar().code, lambdaSeed.toInt()) -> it.validationResult.set(ValidationResult(ValidationStates.validationWarning))
            // A null value, meaning the property was cleared, puts the control back to the passed
            // state.
            null -> it.validationResult.set(ValidationResult(ValidationStates.validationPassed))
          }
        } }
      // The property is compared with == true, so only a Boolean true adds the empty border; null
      // or any other value returns the control unchanged.
      return if (component.getClientProperty(decrypt(2055701880 - (-27625).toChar().code, -2055701880 - -(-12427).toChar().code, seed.toInt())) == true) {
          beControl.withBorder(BeEmptyBorder()) }
        else beControl
    }

    private fun getEditable(
      component: JComboBox<T>,
      lifetime: Lifetime,
      trackOptions: TrackOptions
    ): BeEditorComboBox {
      // Each item is rendered into a throwaway JList, unselected and without focus, and converted
      // with a TrackOptions that keeps the session and passes false as its second argument.
      val listComp = convertItems(component) { item, it -> (component.renderer
        .getListCellRendererComponent(JList(), item, it, false, false) )
        .toBeModel(TrackOptions(trackOptions.session, false), lifetime) }
      return BeEditorComboBox(component.editor.editorComponent.toBeModel(trackOptions, lifetime))
        .also { control ->
          control.values.addAll(listComp)
          // Validation results set by convert are shown as a border on this control.
          control.validationStyle.set(ValidationStyle.Border)
          // Unlike the non-editable path, this write-back is not gated on modelChangeTrack, and
          // the values list is built only once.
          control.selectedIndex.change.advise(lifetime) {
            trackOptions.beforeModelChange?.invoke()
            component.selectedIndex = it
            trackOptions.afterModelChange?.invoke()
          }
        }
    }

  private fun getNonEditable(
    component: JComboBox<T>,
    lifetime: Lifetime,
    trackOptions: TrackOptions
  ): BeComboBox {
    // Declared as a local function so the listener's refresh can redo exactly the same rendering.
    fun convertNonEditableItems() = convertItems(component) { item, index -> (component.renderer
      .getListCellRendererComponent(JList(), item, index, false, false) )
      .toBeModel(TrackOptions(trackOptions.session, false), lifetime) }

    val listComp = convertNonEditableItems()
    // Fallback order: the selected item, then the first item, then a renderer drawing of null. For
    // example, selectedIndex -1 with three items gives getOrNull a null, so item 0 is used; an
    // empty model ends in the null rendering.
    var selectedItem = listComp.getOrNull(component.selectedIndex)
    if (selectedItem == null) {
      selectedItem = listComp.firstOrNull()
    }
    if (selectedItem == null) {
      val renderComp = component
        .renderer
        .getListCellRendererComponent(JList(), null, 0, false, false)
      // Only this fallback is converted with the caller's full trackOptions rather than the
      // reduced copy used for items.
      selectedItem = renderComp.toBeModel(trackOptions, lifetime)
    }


    // The chosen control is mapped back to an index by identity lookup in listComp, so listComp
    // must hold the same instances as the dropdown's values; if none matches, indexOf gives -1 and
    // the Swing selection is cleared.
    val dropDownBox = lifetime.combobox(listComp, selectedItem, "", {
      if (trackOptions.modelChangeTrack) {
        trackOptions.beforeModelChange?.invoke()
        // The provider may supply a different combo box; if it returns null or a non-JComboBox,
        // the original component is used.
        val actualComponent = trackOptions.modelChangeComponentProvider?.invoke() as? JComboBox<*> ?: component
        actualComponent.selectedIndex = listComp.indexOf(it)
        trackOptions.afterModelChange?.invoke()
      }
    }, {it})
    // Without componentChangeTrack, later changes to the Swing model never reach the remote items.
    if (trackOptions.componentChangeTrack) {
      val listener = object : ListDataListener {
        override fun intervalAdded(e: ListDataEvent?) = refresh()
        override fun intervalRemoved(e: ListDataEvent?) = refresh()
        override fun contentsChanged(e: ListDataEvent?) = refresh()

        // Rebuilds the remote items, and the list a remote pick is looked up in, from the current Swing model
        private fun refresh() {
          // The items are converted once and the same instances go into both lists, so the indexOf
          // lookup in the selection callback keeps matching after a refresh.
          val items = convertNonEditableItems()
          listComp.clear()
          listComp.addAll(items)
          dropDownBox.values.clear()
          dropDownBox.values.addAll(items)
        }
      }
      // Registration is tied to the lifetime, so the model listener is removed when the lifetime
      // ends.
      lifetime.bracketIfAlive(
        { component.model.addListDataListener(listener) },
        {
          component.model.removeListDataListener(listener)
        },
      )
    }
    return dropDownBox
  }

  /**
   * Walks model indices from 0 up to size and passes each element with its index, so result
   * position i always matches model index i; an empty model gives an empty list.
   */
  private fun <R> convertItems(component: JComboBox<T>, itemConverter: (T, Int) -> R): ArrayList<R> {
    val size = component.model.size
    val listComp = ArrayList<R>()
    for (it in 0 until size) {
      listComp.add(itemConverter(component.model.getElementAt(it), it))
    }
    return listComp
  }

  /**
   * The string table is filled once, when the class is loaded; decrypt then decodes and caches
   * single entries.
   */
  companion object {
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Unpacks the length-prefixed string table, XOR-masking every chunk
    init {
      // The table has 11 slots, and decrypt's slot must fall in that range.
      val strings = arrayOfNulls<String>(11)
      var count = 0
      var data = ""
      var length = data.length
      var chunkLength = '\t'.code
      var position = -1
      var key = 111
      var lastPart = false
      // Each pass XORs one chunk and stores it, then reads the next chunk's length from the char
      // that follows. When the current data is used up, a second block is processed with key 3 and
      // a first chunk length of 2, and the loop stops after it.
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // The mask cycles with period 7 over the chunk positions and is combined with the block
          // key.
          val mask = when (j % 7) {
            0 -> 6
            1 -> 106
            2 -> 8
            3 -> 32
            4 -> 44
            5 -> 21
            else -> 83
          }
          chars[j] = (chars[j].code xor (key xor mask)).toChar()
          j++
        } while (j < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < length) {
          chunkLength = data[position].code
          continue
        }
        if (lastPart) break
        data = ""
        length = data.length
        chunkLength = 2
        position = -1
        key = 3
        lastPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(11)
    }

    // Resolves one entry of the string table and caches the decoded value
    private fun decrypt(id: Int, key: Int, seed: Int): String {
      // The slot comes from id, seed and a fixed constant, masked to 16 bits; a result outside
      // 0..10 fails on the array access.
      val slot = (id xor seed xor 0x7cae) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the entry's first char selects an offset from this fixed byte table.
        val offset = when (chars[0].code and 0xff) {
          0 -> 133; 1 -> 55; 2 -> 212; 3 -> 254; 4 -> 22; 5 -> 160; 6 -> 27; 7 -> 125; 8 -> 91; 9 -> 2
          10 -> 37; 11 -> 77; 12 -> 83; 13 -> 199; 14 -> 237; 15 -> 162; 16 -> 210; 17 -> 45; 18 -> 241; 19 -> 100
          20 -> 40; 21 -> 32; 22 -> 50; 23 -> 119; 24 -> 140; 25 -> 19; 26 -> 67; 27 -> 15; 28 -> 186; 29 -> 161
          30 -> 225; 31 -> 202; 32 -> 235; 33 -> 122; 34 -> 47; 35 -> 177; 36 -> 233; 37 -> 201; 38 -> 35; 39 -> 46
          40 -> 181; 41 -> 6; 42 -> 23; 43 -> 39; 44 -> 87; 45 -> 194; 46 -> 247; 47 -> 164; 48 -> 137; 49 -> 227
          50 -> 51; 51 -> 69; 52 -> 134; 53 -> 207; 54 -> 229; 55 -> 24; 56 -> 248; 57 -> 94; 58 -> 123; 59 -> 242
          60 -> 146; 61 -> 205; 62 -> 10; 63 -> 128; 64 -> 151; 65 -> 14; 66 -> 103; 67 -> 65; 68 -> 57; 69 -> 90
          70 -> 86; 71 -> 152; 72 -> 98; 73 -> 42; 74 -> 129; 75 -> 250; 76 -> 139; 77 -> 245; 78 -> 21; 79 -> 58
          80 -> 219; 81 -> 105; 82 -> 132; 83 -> 18; 84 -> 188; 85 -> 120; 86 -> 213; 87 -> 176; 88 -> 79; 89 -> 208
          90 -> 166; 91 -> 4; 92 -> 191; 93 -> 163; 94 -> 92; 95 -> 184; 96 -> 195; 97 -> 110; 98 -> 185; 99 -> 175
          100 -> 230; 101 -> 173; 102 -> 218; 103 -> 60; 104 -> 131; 105 -> 118; 106 -> 165; 107 -> 1; 108 -> 148; 109 -> 179
          110 -> 157; 111 -> 168; 112 -> 36; 113 -> 149; 114 -> 112; 115 -> 114; 116 -> 142; 117 -> 31; 118 -> 252; 119 -> 64
          120 -> 158; 121 -> 104; 122 -> 13; 123 -> 217; 124 -> 174; 125 -> 197; 126 -> 48; 127 -> 150; 128 -> 5; 129 -> 71
          130 -> 236; 131 -> 198; 132 -> 8; 133 -> 249; 134 -> 171; 135 -> 93; 136 -> 75; 137 -> 232; 138 -> 76; 139 -> 73
          140 -> 84; 141 -> 239; 142 -> 53; 143 -> 153; 144 -> 200; 145 -> 251; 146 -> 169; 147 -> 215; 148 -> 156; 149 -> 81
          150 -> 206; 151 -> 78; 152 -> 178; 153 -> 216; 154 -> 96; 155 -> 192; 156 -> 224; 157 -> 172; 158 -> 124; 159 -> 0
          160 -> 231; 161 -> 52; 162 -> 43; 163 -> 108; 164 -> 3; 165 -> 183; 166 -> 228; 167 -> 115; 168 -> 41; 169 -> 155
          170 -> 180; 171 -> 121; 172 -> 80; 173 -> 70; 174 -> 167; 175 -> 82; 176 -> 66; 177 -> 226; 178 -> 113; 179 -> 68
          180 -> 9; 181 -> 17; 182 -> 88; 183 -> 145; 184 -> 143; 185 -> 253; 186 -> 7; 187 -> 95; 188 -> 126; 189 -> 106
          190 -> 111; 191 -> 62; 192 -> 203; 193 -> 255; 194 -> 54; 195 -> 211; 196 -> 138; 197 -> 117; 198 -> 147; 199 -> 222
          200 -> 220; 201 -> 72; 202 -> 182; 203 -> 234; 204 -> 59; 205 -> 89; 206 -> 11; 207 -> 221; 208 -> 141; 209 -> 223
          210 -> 12; 211 -> 240; 212 -> 49; 213 -> 38; 214 -> 44; 215 -> 99; 216 -> 29; 217 -> 97; 218 -> 63; 219 -> 196
          220 -> 25; 221 -> 20; 222 -> 214; 223 -> 159; 224 -> 16; 225 -> 136; 226 -> 33; 227 -> 209; 228 -> 244; 229 -> 187
          230 -> 144; 231 -> 34; 232 -> 101; 233 -> 130; 234 -> 243; 235 -> 170; 236 -> 28; 237 -> 74; 238 -> 109; 239 -> 238
          240 -> 190; 241 -> 85; 242 -> 189; 243 -> 127; 244 -> 246; 245 -> 26; 246 -> 102; 247 -> 56; 248 -> 116; 249 -> 193
          250 -> 107; 251 -> 154; 252 -> 61; 253 -> 135; 254 -> 204
          else -> 30
        }
        // Two rolling keys are formed from the low and high bytes of key xor seed, minus the
        // offset and wrapped into 0..255. For example, a low byte of 10 with offset 30 gives -20,
        // which becomes 236.
        val mixed = key xor seed
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each char, its key is rotated right by 3
        // within a byte and XORed with the decoded char. For example, a key of 1 becomes 32 xor
        // char, so each char depends on the earlier chars of the same parity.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // The cached interned string means later calls with the same slot return it without
        // decoding again.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
