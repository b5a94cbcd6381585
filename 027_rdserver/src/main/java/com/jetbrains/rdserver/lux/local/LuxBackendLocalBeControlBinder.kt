/*
 * Decides which Swing components of a Lux-adapted window are handed over as single backend
 * controls, and builds the binding for each one. The caller asks accept about a component first;
 * it claims well-be-controlizable components, eligible console views and editors, and JCEF browser
 * panels, and rejects everything else. bind then converts the component to a be-model under the
 * adapter's session, turns off local editor painting for the binding's lifetime, and wraps the
 * model in an LxLocalBeControl with a host component. The companion builds a string pool when the
 * class loads and decodes its entries into a cache for log messages.
 */
package com.jetbrains.rdserver.lux.local

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.ui.RemoteTransferUIManager
import com.intellij.ui.jcef.JBCefBrowser
import com.jetbrains.rd.ide.model.LxLocalBeControl
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel

import java.awt.Component
import java.awt.Dialog
import java.awt.Window

import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.RootPaneContainer

class LuxBackendLocalBeControlBinder : LuxBackendLocalBinder {

  /**
   * The checks run in order and the first match wins, so a component that RemoteTransferUIManager
   * reports as well be-controlizable is accepted before the editor filters are applied, even if it
   * is a diff editor.
   */
  override fun accept(component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.AcceptBehavior {
    if (RemoteTransferUIManager.isWellBeControlizable(component)) {
      return LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
    }

    if (component is ConsoleViewImpl && shouldAcceptComponent(component)) {
      return LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
    }

    if (component is EditorComponentImpl && shouldAcceptEditor(component, adapter)) {
      return LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
    }

    if (component is JBCefBrowser.MyPanel) { // part of JCEF browser
      return LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
    }

    return LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
  }

  /**
   * If the adapter has no session, nothing is converted, an error is logged and null is returned.
   * Otherwise the conversion and the painting suppression are both tied to the same lifetime.
   */
  override fun bind(lifetime: Lifetime, component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.BindingInfo? {
    val session = adapter.session
    if (session != null) {
      val beControl = toBeModel(component, TrackOptions(session, beConversionContext = BeConversionContext.LUX), lifetime)
      suppressPainting(component, lifetime)
      val localComponent = LxLocalBeControl(beControl)
      return LuxBackendLocalBinder.BindingInfo(localComponent, getHostComponent(component))
    }
    else {
      LOG.error(decodeString(-995607720 - -749, 995607720 - 7478, 48240243011L.toInt()) + adapter)
      return null
    }
  }

  /**
   * Each branch only turns off local painting, and the lifetime turns it back on. A language
   * console has two editors, and both are suppressed. Any other accepted type is only logged and
   * keeps painting. The when checks its branches from top to bottom, so the more specific console
   * type is listed first.
   */
  private fun suppressPainting(component: JComponent, lifetime: Lifetime) {
    when {
      component is EditorComponentImpl -> {
        suppressEditorPainting(component.editor, lifetime)
      }
      component is LanguageConsoleImpl -> {
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
        suppressEditorPainting(component.consoleEditor as EditorImpl, lifetime)
      }
      component is ConsoleViewImpl -> {
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
      }
      component is JBCefBrowser.MyPanel -> {
        // nothing to suppress for a JCEF browser panel
      }
      else -> {
        LOG.warn(decodeString(712496520 + 18890, -712496520 - 12479, 100711975587928L.toInt()) + component)
      }
    }
  }

  /**
   * An editor is rejected if it is forbidden in Lux, if it is a diff editor, if its window hosts
   * the backend settings, if its window or any owner window is modal, or if it sits inside a
   * scroll pane.
   */
  private fun shouldAcceptEditor(component: EditorComponentImpl, adapter: LuxComponentAdapter): Boolean {
    val editor = component.editor
    if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(editor)) {
      return false
    }
    if (EditorKind.DIFF == editor.editorKind) {
      return false
    }
    // windows hosting the backend settings are not bound
    val isSettingsHostWindow = (adapter.window as? RootPaneContainer)?.rootPane
      ?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true
    // The settings flag counts only when the client property equals true. A missing property, or a
    // window without a root pane, counts as not hosting the settings.
    return !isSettingsHostWindow
           && !isWindowOrItsAncestorModal(adapter.window)
           && !isInsideScrollPane(component.editor.component)
  }

  private fun shouldAcceptComponent(component: JComponent): Boolean {
    return !RemoteTransferUIManager.isBeControlizationForbiddenInLux(component)
  }

  /**
   * Walks the parent chain up to the root. The first JScrollPane found on that path gives true.
   */
  private fun isInsideScrollPane(component: Component): Boolean {
    return TreeTraverse.pathToRoot(component) { it.parent }.any { it is JScrollPane }
  }

  private fun suppressEditorPainting(editor: EditorImpl, lifetime: Lifetime) {
    // The editor's painting is switched off now and switched back on when the lifetime ends. If
    // the lifetime has already ended, the editor is left unchanged.
    lifetime.bracketIfAlive({ editor.suppressPainting(true) }) {
      editor.suppressPainting(false)
    }
  }

  private fun getHostComponent(component: JComponent): JComponent = when {
    component is EditorComponentImpl -> {
      // the editor's scroll pane hosts the component instead of the EditorComponentImpl itself
      component.editor.scrollPane
    }
    else -> {
      component
    }
  }

  /**
   * Climbs the owner chain recursively. Only a Dialog can be modal here; any other window just
   * passes the question to its owner. For example, a non-modal dialog owned by a modal dialog
   * gives true, and the chain gives false once an owner is null.
   */
  private fun isWindowOrItsAncestorModal(window: Window): Boolean {
    val next = when (window) {
      is Dialog -> {
        if (window.isModal) {
          return true
        }
        window.owner
      }
      else -> {
        window.owner
      }
    }
    return next != null && isWindowOrItsAncestorModal(next)
  }


  companion object {
    /**
     * These masks and the table below must be declared above encodedStrings, because the companion
     * initializes its properties in textual order and decodeStringPool reads POOL_MASKS.
     */
    private val POOL_MASKS = intArrayOf(49, 12, 3, 102, 5, 44, 19)

    /**
     * The table has 256 entries, so the low byte of any character can index it.
     */
    private val SHIFT_TABLE = intArrayOf(
      2, 67, 237, 113, 211, 11, 45, 85, 106, 56,
      166, 172, 4, 149, 124, 153, 235, 52, 227, 143,
      192, 200, 88, 77, 163, 27, 226, 55, 1, 221,
      93, 204, 62, 150, 213, 136, 103, 19, 171, 66,
      96, 48, 214, 28, 79, 210, 118, 33, 224, 196,
      102, 155, 89, 34, 216, 159, 13, 242, 165, 84,
      12, 68, 197, 78, 215, 116, 63, 125, 101, 162,
      61, 130, 144, 127, 87, 228, 208, 193, 37, 80,
      134, 190, 23, 220, 202, 31, 22, 54, 8, 142,
      26, 21, 81, 110, 146, 212, 30, 243, 72, 189,
      248, 169, 152, 239, 6, 250, 10, 42, 70, 145,
      107, 185, 234, 3, 198, 175, 160, 0, 105, 14,
      137, 94, 246, 245, 129, 51, 90, 180, 135, 148,
      32, 177, 35, 191, 233, 99, 167, 73, 218, 40,
      223, 240, 97, 206, 232, 82, 141, 60, 76, 187,
      75, 25, 183, 47, 98, 36, 254, 173, 164, 64,
      194, 151, 238, 20, 15, 49, 91, 83, 225, 209,
      179, 108, 241, 69, 121, 154, 229, 133, 41, 43,
      201, 181, 92, 58, 156, 222, 100, 158, 74, 182,
      139, 231, 86, 178, 207, 119, 253, 16, 114, 176,
      112, 128, 65, 252, 161, 57, 50, 120, 217, 186,
      109, 230, 29, 195, 174, 249, 251, 247, 157, 59,
      184, 132, 38, 104, 219, 5, 24, 255, 18, 71,
      115, 117, 244, 203, 123, 122, 7, 147, 17, 170,
      111, 199, 44, 53, 9, 236, 46, 39, 168, 205,
      138, 188, 126, 95, 131, 140
    )

    private val encodedStrings: Array<String?> = decodeStringPool()
    /**
     * This cache has one slot per pool entry. A slot is filled on first use and returned as is
     * after that.
     */
    private val decodedStrings = arrayOfNulls<String>(15)

    private val LOG = logger<LuxBackendLocalBeControlBinder>()

    // splits the two encoded segments into length-prefixed chunks and unmasks each chunk
    private fun decodeStringPool(): Array<String?> {
      // Each chunk starts after a one-character prefix whose code gives the chunk's length. A
      // segment's first chunk uses a fixed length instead: 14 in the first segment, 2 in the
      // second.
      val pool = arrayOfNulls<String>(15)
      var count = 0
      var data = ""
      var length = data.length
      var chunkLength = 14
      var offset = -1
      var key = 28
      var secondPart = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        for (j in chars.indices) {
          // The mask cycles every seven characters, so characters 0 and 7 of a chunk are masked
          // with the same value.
          chars[j] = (chars[j].code xor (key xor POOL_MASKS[j % 7])).toChar()
        }
        pool[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < length) {
          chunkLength = data[offset].code
          continue
        }
        if (secondPart) {
          break
        }
        // After the first segment is used up, the loop reruns once over a second segment with its
        // own key and starting length. The second time it reaches the end, it stops.
        secondPart = true
        data = ""
        length = data.length
        chunkLength = 2
        offset = -1
        key = 101
      }
      return pool
    }

    private fun decodeString(index: Int, key: Int, seed: Int): String {
      // Only the low 16 bits of the mixed arguments pick the slot, and the result must fall below
      // 15 for both arrays.
      val slot = (index xor seed xor 0xffff8f01.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val mixed = key xor seed
        // The key's low byte serves even positions and its second byte serves odd positions, each
        // reduced by the table value and wrapped into 0..255. For example, mixed 0x1234 with shift
        // 0x10 gives even key 0x24 and odd key 0x02; a low byte of 10 with shift 20 gives even key
        // 246.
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
            // The key is rotated right by three bits within a byte, then mixed with the character
            // just decoded. For example, key 1 rotates to 32. Because of this chaining, each
            // character depends on the ones before it at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
