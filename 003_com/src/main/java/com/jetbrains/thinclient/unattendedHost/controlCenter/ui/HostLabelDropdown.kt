/*
 * Shows a toolbar widget as a horizontal row of an icon label, a status label and a host label
 * that mirror a Presentation, and runs an AnAction on a left click. The constructor copies the
 * presentation's current text, icon and status into the labels, then a property listener keeps
 * them in step. Mouse events on the panel, and in one toolbar place also those on its child
 * labels, set the rollover and pressed flags. getPopState turns those flags into the state that
 * picks the painted background, and a release while still hovered calls performAction. The
 * property names and keys it compares against come from decodeString, which decodes companion
 * table entries and caches them on first use.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.HelpTooltip
import com.intellij.ide.ui.UISettings
import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionButtonLook
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar.getHeaderBackgroundColor
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.accessibility.ScreenReader
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction

import java.awt.AWTEvent
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D

import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JPanel

import org.jetbrains.annotations.Nls

/**
 * Acts as an ActionButtonComponent, so toolbar looks can query its pop state, while the action,
 * place and presentation are fixed for the component's lifetime.
 */
internal class HostLabelDropdown(
    private val action: AnAction,
    private val place: String,
    private val presentation: Presentation,
) : JPanel(), ActionButtonComponent {
    /**
     * Tracks whether hostLabel is currently a child; it starts true because init adds it.
     */
    private var _shouldShow: Boolean = true
    internal val newUiBorders: Insets = JBUI.CurrentTheme.MainToolbar.Dropdown.borderInsets()
    /**
     * Each child label passes its mouse events through fixHoveringOnMainToolbar, so the panel's
     * hover and press tracking can also see events that land on the label.
     */
    private val iconLabel = object : JBLabel(AllIcons.Debugger.Console) {
        override fun processMouseEvent(e: MouseEvent) {
            super.processMouseEvent(e)
            fixHoveringOnMainToolbar(e)
        }
    }
    private val hostLabel = object : JBLabel() {
        override fun processMouseEvent(e: MouseEvent) {
            super.processMouseEvent(e)
            fixHoveringOnMainToolbar(e)
        }
    }
    private val statusLabel: StatusLabel = object : StatusLabel() {
        override fun processMouseEvent(e: MouseEvent) {
            super.processMouseEvent(e)
            fixHoveringOnMainToolbar(e)
        }
    }

    init {
        layout = BoxLayout(this, BoxLayout.X_AXIS)
        isOpaque = false
        border = BorderFactory.createEmptyBorder()
        // In the new UI the empty border is replaced by a 3-pixel top inset.
        if (ExperimentalUI.isNewUI()) {
            border = JBUI.Borders.emptyTop(3)
        }
        background = JBColor.PanelBackground
        // Focusability is set once, here, so at construction the FOCUSED pop state can only arise
        // while a screen reader is active.
        isFocusable = ScreenReader.isActive()
        // Enabling mouse events makes processMouseEvent receive them even though no mouse listener
        // is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK)

        presentation.text?.let { text = it }
        iconLabel.icon = presentation.icon
        (presentation.getClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY) as StatusLabelUpdate?)
            ?.let { (status, color) ->
                statusLabel.updateStatus(status, color)
            }
        // Keep the labels in sync with presentation changes
        presentation.addPropertyChangeListener {
            // Each branch matches one property name: a String value replaces the host label text,
            // any value (null included) becomes the tooltip, and an Icon replaces the icon.
            when (it.propertyName) {
                decodeString(1154386950, 1154393141, 128272338876123L.toInt()) -> {
                    (it.newValue as? String)?.let { value -> text = value }
                }
                decodeString(1154386951, 1154398884, 128272338876123L.toInt()) -> {
                    tooltipText = it.newValue as? String
                }
                decodeString(1154386944, 1154391173, 128272338876123L.toInt()) -> {
                    val icon = it.newValue as? Icon
                    // A null icon is ignored and the old icon stays, whereas a null tooltip value
                    // clears the tooltip.
                    if (icon != null) {
                        iconLabel.setIcon(icon)
                    }
                }
                // The status key is matched through its toString form, because property names
                // arrive as strings.
                UnattendedHostMenuLabelAction.STATUS_KEY.toString() -> {
                    (it.newValue as? StatusLabelUpdate)?.let { (status, color) ->
                        statusLabel.updateStatus(status, color)
                    }
                }
            }
        }
        // No hover has happened yet, so this resolves to the named color branch of
        // getBackgroundColor.
        background = getBackgroundColor()
        // Adding in this order puts the icon first and the host label last, which lets
        // updateShowState re-add the host label at the end without changing the order.
        add(iconLabel)
        add(statusLabel)
        add(hostLabel)
    }

    // Text is held by the host label; tooltip changes go through updateToolTipText
    private var text: String
        get() = hostLabel.text
        set(value) {
            hostLabel.text = value
        }

    private var tooltipText: String?
        get() = hostLabel.toolTipText
        set(value) {
            updateToolTipText(value)
        }

    internal fun fixHoveringOnMainToolbar(e: MouseEvent) {
        // Only in the one place that decodeString yields is a child's event re-run through this
        // panel's processMouseEvent; everywhere else it stays with the child.
        if (place != decodeString(-1680733804, 1680731656, 121656629392198L.toInt())) return
        processMouseEvent(e)
    }

    /**
     * Adds or removes the label only when the state changes, so calling with false twice removes
     * it once and avoids removing a child that is already gone.
     */
    fun updateShowState(shouldShow: Boolean) {
        if (shouldShow) {
            if (!_shouldShow) {
                add(hostLabel)
            }
        } else {
            if (_shouldShow) {
                remove(hostLabel)
            }
        }
        _shouldShow = shouldShow
    }


    /**
     * The new UI paints its own rounded hover shape, while the old UI leaves the background to the
     * shared button look.
     */
    override fun paintComponent(g: Graphics) {
        if (ExperimentalUI.isNewUI()) {
            paintBackgroundNewUi(g)
        } else {
            look.paintBackground(g, this)
        }
    }

    private fun paintBackgroundNewUi(g: Graphics) {
        // In the NORMAL state nothing is painted, and since the panel is not opaque the header
        // shows through.
        if (getPopState() == NORMAL) return

        val bounds = Rectangle(size)
        val background: Color = getBackgroundColor() ?: return

        // Drawing on a copy keeps the rendering hints from leaking into the caller's Graphics, and
        // the finally block disposes the copy even if fill throws.
        val g2d = g.create() as Graphics2D
        try {
            // rendering
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)

            // The corner arc comes from the theme's hover arc, which keeps this shape the same as
            // other main-toolbar buttons.
            val arcSize = JBUI.CurrentTheme.MainToolbar.Button.hoverArc()
            val arc = arcSize.float

            // paint
            g2d.color = background
            g2d.fill(
                RoundRectangle2D.Float(
                    bounds.x.toFloat(),
                    bounds.y.toFloat(),
                    bounds.width.toFloat(),
                    bounds.height.toFloat(),
                    arc, arc
                )
            )
        } finally {
            g2d.dispose()
        }
    }


    /**
     * The JPanel constructor calls updateUI before look's initializer runs, so look is still null
     * then and the safe call skips it.
     */
    override fun updateUI() {
        if (ExperimentalUI.isNewUI()) {
            super.updateUI()
        } else {
            look?.updateUI()
        }
    }

    /**
     * With IDE help tooltips turned off a plain Swing tooltip is set; otherwise any earlier
     * HelpTooltip is removed, and a new one is installed only when the text is non-empty.
     */
    private fun updateToolTipText(@Nls description: String?) {
        if (!UISettings.isIdeHelpTooltipEnabled()) {
            toolTipText = description
        } else {
            HelpTooltip.dispose(this)
            if (!description.isNullOrEmpty()) {
                HelpTooltip()
                    .setDescription(description)
                    .installOn(this)
            }
        }
    }


    /**
     * Returns true for a press that should not count: a right-button click, which also sets the
     * meta flag, or any button other than the left one.
     */
    private fun checkSkipPressForEvent(e: MouseEvent): Boolean {
        if (e.isMetaDown) {
            return true
        }
        else if (e.button != MouseEvent.BUTTON1) {
            return true
        }
        return false
    }

    /**
     * Builds a toolbar-kind event from this component's data context, then gives the action a last
     * update and a dumb-mode check; if that check fails, nothing runs.
     */
    private fun performAction(e: MouseEvent) {
        val ctx = DataManager.getInstance().getDataContext(this)
        val event = AnActionEvent.createEvent(ctx, presentation, place, ActionUiKind.TOOLBAR, e)
        if (!ActionUtil.lastUpdateAndCheckDumb(action, event, false)) {
            return
        }
        // The update above may have disabled the component, so enablement is checked again after
        // it.
        if (!isEnabled) return

        ActionUtil.performDumbAwareWithCallbacks(action, event) { actionPerformed(event) }
        if (event.inputEvent is MouseEvent) {
            // The click is reported to toolbar usage statistics only when the event carries a
            // mouse input event.
            ToolbarClicksCollector.record(action, place, e, event.dataContext)
        }
        // Refreshes the enclosing toolbar, if there is one, so that other actions reflect what the
        // action just did.
        ActionToolbar.findToolbarBy(this)?.updateActionsImmediately()
    }

    /**
     * Hides any showing help tooltip before the action runs, so it does not cover whatever the
     * action opens.
     */
    private fun actionPerformed(event: AnActionEvent) {
        HelpTooltip.hide(this)
        action.actionPerformed(event)
    }

    /**
     * For example, a left press sets the pressed flag (PUSHED); dragging out clears rollover on
     * MOUSE_EXITED, so the later release clears the pressed flag without running the action.
     */
    override fun processMouseEvent(e: MouseEvent) {
        super.processMouseEvent(e)

        if (e.isConsumed) return
        val skipPress = checkSkipPressForEvent(e)

        when (e.id) {
            MouseEvent.MOUSE_PRESSED -> {
                if (skipPress) return
                if (!isEnabled) return
                myMouseDown = true
                repaint()
            }
            MouseEvent.MOUSE_RELEASED -> {
                if (skipPress) return
                if (!isEnabled) return
                myMouseDown = false
                if (myRollover) {
                    performAction(e)
                }
                repaint()
            }
            MouseEvent.MOUSE_ENTERED -> {
                myRollover = true
                repaint()
            }
            MouseEvent.MOUSE_EXITED -> {
                myRollover = false
                repaint()
            }
        }
    }

    /**
     * The width follows the children's layout, while the height is pinned to the toolbar's default
     * minimum button height.
     */
    override fun getPreferredSize(): Dimension {
        return Dimension(
            super.getPreferredSize().width,
            ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE.height
        )
    }

    private var myRollover: Boolean = false

    private var myMouseDown: Boolean = false

    /**
     * The checks run in precedence order: hovered, pressed and enabled gives PUSHED; hovered and
     * enabled gives POPPED; a disabled, hovered component falls through to FOCUSED or NORMAL.
     */
    override fun getPopState(): Int {
        return if (myRollover && myMouseDown && isEnabled) {
            PUSHED
        } else if (myRollover && isEnabled) {
            POPPED
        } else if (isFocusOwner) {
            FOCUSED
        } else {
            NORMAL
        }
    }
    private val look: ActionButtonLook = ActionButtonLook.SYSTEM_LOOK

    /**
     * When the component is hovered or pressed it uses the header's hover color, or null when the
     * host label is hidden, which means nothing gets painted; otherwise it uses a named theme
     * color and falls back to the foreground color.
     */
    private fun getBackgroundColor(): Color? {
        val popState = getPopState()
        if (popState == PUSHED || popState == POPPED) {
            if (!_shouldShow) return null
            return getHeaderBackgroundColor(this, getPopState())
        }
        return JBColor.namedColor(decodeString(-1549080183, 1549106905, 43226099946327L.toInt()), JBColor.foreground())
    }

    /**
     * Holds the masked string entries and their decoded cache; all are shared by every instance.
     */
    private companion object {
        // Per-position masks applied to the packed string table
        private val MASK_KEYS = intArrayOf(22, 12, 126, 34, 12, 109, 37)

        // Start values chosen by the first character of a masked string
        private val KEY_TABLE = intArrayOf(
            147, 116, 176, 100, 102, 143, 29, 214, 118, 246,
            92, 151, 0, 218, 129, 185, 63, 251, 203, 5,
            189, 156, 190, 103, 87, 45, 107, 18, 90, 3,
            30, 69, 213, 241, 75, 115, 197, 231, 22, 64,
            170, 15, 54, 250, 61, 97, 31, 140, 128, 49,
            26, 95, 67, 80, 117, 33, 255, 244, 243, 169,
            221, 155, 217, 124, 44, 181, 91, 168, 113, 106,
            28, 202, 178, 199, 207, 72, 13, 109, 126, 254,
            242, 236, 196, 7, 174, 233, 219, 1, 9, 55,
            183, 120, 23, 47, 235, 131, 88, 41, 38, 139,
            167, 14, 39, 132, 56, 237, 16, 35, 239, 184,
            247, 122, 81, 48, 68, 76, 57, 211, 78, 11,
            114, 83, 46, 4, 19, 249, 248, 66, 177, 70,
            99, 150, 112, 59, 73, 60, 186, 223, 240, 208,
            238, 160, 123, 195, 192, 149, 24, 10, 252, 157,
            230, 101, 137, 187, 152, 153, 74, 40, 209, 82,
            141, 111, 201, 227, 191, 146, 135, 172, 96, 32,
            104, 37, 20, 21, 228, 65, 216, 93, 229, 175,
            163, 232, 136, 58, 220, 154, 148, 94, 193, 204,
            162, 34, 86, 84, 119, 89, 71, 2, 226, 85,
            158, 27, 159, 53, 194, 79, 130, 144, 215, 127,
            50, 179, 245, 12, 205, 134, 173, 224, 8, 234,
            98, 145, 165, 200, 105, 171, 182, 51, 198, 125,
            108, 42, 166, 225, 188, 62, 161, 210, 43, 253,
            121, 110, 180, 52, 17, 212, 206, 77, 25, 133,
            138, 222, 6, 36, 164, 142
        )

        /**
         * Holds the 13 entries as read from the segments, each masked per character.
         */
        private val maskedStrings: Array<String?>
        /**
         * Fills lazily: a slot stays null until decodeString first asks for it.
         */
        private val decodedStrings: Array<String?>

        /**
         * Walks each segment: the first entry's length comes from firstLengths, and each later
         * entry's length is the code of the character just before it.
         */
        init {
            val strings = arrayOfNulls<String>(13)
            var count = 0
            // Two packed segments; each entry after the first is preceded by its length
            val segments = arrayOf("", "")
            val firstLengths = intArrayOf(6, 11)
            val segmentKeys = intArrayOf(80, 74)
            for (segment in segments.indices) {
                val data = segments[segment]
                var length = firstLengths[segment]
                var pos = -1
                while (true) {
                    pos++
                    val chars = data.substring(pos, pos + length).toCharArray()
                    var j = 0
                    do {
                        // Unmasks each character with the segment key XOR a position mask, and the
                        // masks repeat every 7 characters.
                        chars[j] = (chars[j].code xor (segmentKeys[segment] xor MASK_KEYS[j % 7])).toChar()
                        j++
                    } while (j < chars.size)
                    strings[count++] = String(chars).intern()
                    pos += length
                    if (pos >= data.length) break
                    // pos now points at the length character, and the pos++ at the top of the loop
                    // skips it before the next entry is read.
                    length = data[pos].code
                }
            }
            maskedStrings = strings
            decodedStrings = arrayOfNulls(13)
        }

        // Decodes a table entry on first use and caches it
        private fun decodeString(id: Int, key: Int, salt: Int): String {
            // The slot must land inside the 13-entry table; the mask keeps only the low 16 bits of
            // the mixed value.
            val slot = (id xor salt xor 0xfffffad7.toInt()) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = maskedStrings[slot]!!.toCharArray()
                // The low byte of the first masked character picks the start value that is
                // subtracted from both running keys.
                val start = KEY_TABLE[chars[0].code and 0xff]
                val mixed = key xor salt
                // The two running keys start from the low and second bytes of key XOR salt, minus
                // the start value and wrapped into 0..255; for example, a low byte of 10 with a
                // start of 20 gives -10 + 256 = 246.
                var even = (mixed and 0xff) - start
                if (even < 0) {
                    even += 256
                }
                var odd = ((mixed and 0xffff) ushr 8) - start
                if (odd < 0) {
                    odd += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor even).toChar()
                        // After each character the key is rotated right by 3 within 8 bits and
                        // XORed with the decoded character, so 0x01 becomes 0x20 before the XOR;
                        // each later character therefore depends on the earlier decoded ones.
                        even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
