/*
 * Converts a Swing new-item popup panel into a remote UI model control. It walks the Swing
 * component tree depth first, converts each component and collects every model control, then takes
 * the first text box and the first tree grid. Enter in the text box runs the panel's apply action.
 * When the tree has two or more top-level items, up and down keys in the text box cycle the
 * selection through the tree lines, a double-click on the tree also applies, and the text box is
 * stacked above the tree. The private helpers unpack stored string tables and cache each decoded
 * string per slot.
 */
package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeScrollSettings
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.ui.bedsl.withCustomShortcut
import com.jetbrains.rd.ui.bedsl.withDoubleClick
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.ui.converters.RdConverter
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import javax.swing.JComponent

class NewItemSimplePopupPanelConverter : RdConverter<NewItemSimplePopupPanel> {
  override fun convert(component: NewItemSimplePopupPanel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val converted =
      TreeTraverse.descendantsDfs(component) { it.components.filterIsInstance<JComponent>().asSequence() }.map {
        // Each converted component is flattened with its own model descendants, so controls nested
        // inside converted wrappers are found too.
        it.toBeModel(trackOptions, lifetime).descendants()
      }.flatten()

    // Only the first text box in depth-first order gets the inner-border validation style and the
    // Enter shortcut.
    val textBox = converted.filterIsInstance<BeTextBox>().firstOrNull()
    textBox?.validationStyle?.set(ValidationStyle.InnerBorder)
    val tree = converted.filterIsInstance<BeTreeGrid>().firstOrNull()


    val textBoxBehaviorWrapper = textBox?.let {
      it.withCustomShortcut(lifetime, CommonShortcuts.ENTER, true) {
        component.applyAction.consume(null)
      }
    }
    // With no tree, or a tree with fewer than two top-level items, there is no list to navigate.
    // The text box is returned alone, or a label if no text box exists.
    if (tree == null || tree.fakeRoot.children.isEmpty() || tree.fakeRoot.children.size == 1) {
      return textBoxBehaviorWrapper
             ?: label(SplitBackendBundle.message(decodeString(1448978850 - 6032, 1448978850 - 6823, 118780166545584L.toInt())))
    }

    // A tree without a text box is returned with neither double-click handling nor auto-scroll.
    if (textBoxBehaviorWrapper == null) return tree

    tree.configuration.autoScroll.set(BeScrollSettings.AUTOSCROLL_TO_SELECTION)
    // The tree lines are copied once here, so both shortcuts index into this fixed list.
    val treeLines = tree.descendantsOfType<BeTreeGridLine>().toList()
    textBoxBehaviorWrapper.withCustomShortcut(lifetime, CommonShortcuts.moveUp, true) {
      // If no line is selected, the key does nothing. Otherwise the selection wraps: with 4 lines
      // and index 0 selected, moving up clears index 0 and selects index 3.
      val selIndex = treeLines.indexOfFirst { it.isSelected().value }
      if (selIndex < 0) return@withCustomShortcut
      treeLines[selIndex].isSelected().value = false
      if (selIndex != 0) {
        treeLines[selIndex - 1].isSelected().value = true
      }
      else {
        treeLines[treeLines.size - 1].isSelected().value = true
      }
    }.withCustomShortcut(lifetime, CommonShortcuts.moveDown, true) {
      // Moving down from the last line wraps to the first: with 4 lines, index 3 goes to index 0.
      val selIndex = treeLines.indexOfFirst { it.isSelected().value }
      if (selIndex < 0) return@withCustomShortcut
      treeLines[selIndex].isSelected().value = false
      if (selIndex != treeLines.size - 1) {
        treeLines[selIndex + 1].isSelected().value = true
      }
      else {
        treeLines[0].isSelected().value = true
      }
    }
    // A double-click runs the same apply action as Enter in the text box.
    val listBehaviorWrapper = tree.withDoubleClick(lifetime) {
      component.applyAction.consume(null)
    }
    return verticalGrid {
      row { textBoxBehaviorWrapper }

      row { listBehaviorWrapper }
    }
  }
}

// Per-position XOR values applied when unpacking the stored string segments.
private val SEGMENT_KEYS = intArrayOf(57, 92, 120, 33, 115, 44, 42)

// Substitution table selected by the first character of a stored string.
private val SUBSTITUTION = intArrayOf(
  75, 56, 47, 6, 158, 54, 200, 151, 184, 28,
  180, 209, 157, 74, 91, 189, 105, 15, 111, 171,
  145, 186, 115, 99, 63, 103, 220, 76, 253, 191,
  82, 94, 41, 229, 222, 81, 183, 227, 250, 78,
  128, 254, 211, 17, 80, 38, 154, 7, 237, 77,
  146, 119, 45, 33, 198, 32, 242, 61, 196, 101,
  236, 66, 221, 205, 49, 174, 230, 228, 30, 69,
  204, 109, 163, 164, 185, 124, 192, 162, 4, 120,
  14, 208, 92, 35, 231, 206, 160, 137, 194, 90,
  9, 181, 84, 150, 118, 21, 177, 142, 202, 23,
  193, 199, 88, 210, 26, 39, 252, 216, 55, 201,
  195, 139, 58, 167, 106, 70, 173, 31, 155, 107,
  59, 131, 144, 96, 44, 22, 5, 147, 8, 123,
  176, 48, 166, 215, 247, 127, 223, 116, 214, 36,
  178, 179, 12, 141, 110, 83, 153, 117, 218, 37,
  232, 134, 122, 235, 226, 85, 11, 249, 79, 203,
  136, 125, 138, 170, 16, 100, 130, 64, 52, 67,
  245, 133, 0, 113, 46, 239, 135, 71, 53, 224,
  57, 34, 3, 60, 159, 43, 129, 25, 207, 10,
  65, 89, 152, 241, 172, 13, 217, 225, 29, 42,
  248, 187, 243, 87, 148, 197, 213, 1, 112, 219,
  20, 126, 251, 246, 165, 73, 182, 98, 24, 72,
  102, 175, 190, 161, 168, 40, 143, 104, 244, 140,
  255, 240, 121, 18, 97, 149, 233, 132, 93, 51,
  169, 50, 27, 188, 19, 156, 62, 114, 212, 95,
  234, 86, 2, 68, 238, 108
)

// Each blob holds a first segment of the given length, then repeated [length char][segment].
private val encryptedStrings: Array<String?> = run {
  val strings = arrayOfNulls<String>(11)
  var count = 0
  // Strings from both blobs fill one array in order, because count carries over from the first
  // blob to the second.
  for ((blob, firstLength, blobKey) in listOf(Triple("", 9, 51), Triple("", 2, 60))) {
    var length = firstLength
    var pos = 0
    while (true) {
      val chars = blob.substring(pos, pos + length).toCharArray()
      for (j in chars.indices) {
        // Each char is XORed with the blob key and a per-position key. The position j restarts at
        // 0 for every segment.
        chars[j] = (chars[j].code xor (blobKey xor SEGMENT_KEYS[j % 7])).toChar()
      }
      strings[count++] = String(chars).intern()
      pos += length
      if (pos >= blob.length) break
      // The char after a segment gives the length of the next segment, and pos then skips past it.
      length = blob[pos].code
      pos++
    }
  }
  strings
}

/**
 * This cache runs parallel to encryptedStrings, so each slot is decoded at most once.
 */
private val decodedStrings = arrayOfNulls<String>(11)

private fun decodeString(index: Int, key: Int, seed: Int): String {
  // The slot comes from index and seed combined with a fixed mask, keeping only the low 16 bits.
  val slot = (index xor seed xor 0xffffb2a6.toInt()) and 0xffff
  decodedStrings[slot]?.let { return it }
  val chars = encryptedStrings[slot]!!.toCharArray()
  // The low byte of the first stored char picks a shift from the substitution table.
  val shift = SUBSTITUTION[chars[0].code and 0xff]
  val mixed = key xor seed
  // The low byte and the second byte of key xor seed seed two lane keys, each reduced by the shift
  // and wrapped into 0..255. For example, a low byte of 10 with shift 20 gives 246.
  var even = (mixed and 0xff) - shift
  if (even < 0) even += 256
  var odd = ((mixed and 0xffff) ushr 8) - shift
  if (odd < 0) odd += 256
  // Even and odd positions use separate rolling keys. After each char, its lane key is rotated
  // right by 3 within 8 bits and XORed with the decoded char, so each key depends on every earlier
  // char in its lane.
  for (j in chars.indices) {
    if (j % 2 == 0) {
      chars[j] = (chars[j].code xor even).toChar()
      even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
    }
    else {
      chars[j] = (chars[j].code xor odd).toChar()
      odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
    }
  }
  // The result is stored in the cache, so later calls for the same slot return this interned
  // instance.
  val result = String(chars).intern()
  decodedStrings[slot] = result
  return result
}
