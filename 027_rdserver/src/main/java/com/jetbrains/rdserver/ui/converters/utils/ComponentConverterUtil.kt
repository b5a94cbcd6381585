/*
 * Converts Swing component state into properties of Be* UI model controls: visibility, enabled,
 * focus and tooltip flags, margins taken from insets and borders, size constraints in some
 * conversion contexts, and label or rich text with a mnemonic index. The BeControl extensions
 * return a control, usually the receiver or the result of a DSL call, so callers can chain them.
 * It also resolves a control's id, dispatches synthetic left clicks through IdeEventQueue, and
 * checks whether a component sits in a modal or settings-host window by walking the window owner
 * chain. A string table is filled in the initializer and decoded lazily, with a per-slot cache, to
 * supply the prefix test used in mnemonic processing.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.getCenter
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.ReflectionTable
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.converters.BeConversionContext

import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import java.lang.reflect.InvocationTargetException

import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource

import org.jetbrains.annotations.Nls

/**
 * Apart from the two string arrays, the helpers keep no state; each extension takes everything it
 * needs from its receiver and arguments.
 */
internal object ComponentConverterUtil {

    // Encrypted string table and the cache of already decoded entries
    private val encodedStrings: Array<String?> = arrayOfNulls(19)
    /**
     * Cache indexed by the same slot as encodedStrings; a null entry means that slot has not been
     * decoded yet.
     */
    private val decodedStrings: Array<String?> = arrayOfNulls(19)

    init {
        // The second call starts writing at the count returned by the first, so entries from both
        // runs sit next to each other in the table.
        val count = readSegment("", 6, 124, encodedStrings, 0)
        readSegment("", 19, 89, encodedStrings, count)
    }

    /**
     * Visibility goes through getControlVisibility, so the caller chooses which ControlVisibility
     * value an invisible component maps to; the other three properties are copied directly.
     */
    fun BeControl.initDefaultProperties(
        component: JComponent,
        invisibleState: ControlVisibility = ControlVisibility.Hidden
    ) {
        visible.set(component.getControlVisibility(invisibleState))
        enabled.set(component.isEnabled)
        focusable.set(component.isFocusable)
        tooltip.set(component.toolTipText)
    }

    fun Component.getControlVisibility(
        invisibleState: ControlVisibility = ControlVisibility.Hidden
    ): ControlVisibility {
        // Only the component's own visibility flag is read, so a visible child of a hidden parent
        // still maps to Visible.
        return when {
            !isVisible -> invisibleState
            else -> ControlVisibility.Visible
        }
    }

    /**
     * Returns true only when all four sides are exactly zero; a negative side counts as non-empty.
     */
    fun Insets.isEmpty(): Boolean = when {
        left != 0 -> false
        top != 0 -> false
        right != 0 -> false
        bottom != 0 -> false
        else -> true
    }

    fun BeControl.withMargin(insets: Insets): BeControl {
        // All-zero insets return the receiver unchanged, so no zero margin is attached.
        if (insets.isEmpty()) {
            return this
        }
        // JBInsets values pass through BeUtil.descale on each side, while plain Insets are used as
        // they are.
        val margin: BeMargin = if (insets is JBInsets) {
            BeMarginsBuilder.margin(
                BeUtil.descale(insets.left),
                BeUtil.descale(insets.top),
                BeUtil.descale(insets.right),
                BeUtil.descale(insets.bottom)
            )
        } else {
            BeMarginsBuilder.margin(insets.left, insets.top, insets.right, insets.bottom)
        }
        // The argument is a BeMargin, so this calls the imported DSL withMargin overload rather
        // than this function again.
        return withMargin(margin)
    }

    /**
     * Unlike withMargin(Insets), no descaling is done, even for JBInsets.
     */
    fun Insets.toBeMargin(): BeMargin {
        return BeMarginsBuilder.margin(left, top, right, bottom)
    }

    fun String.toBeLabel(): BeLabel = BeLabel(false).apply {
        // Inside apply, this is the new label, so the receiver string is reached through the
        // labeled this.
        text.set(this@toBeLabel)
    }

    /**
     * Branch order matters: the JTree check comes before the visibility fallback, so an invisible
     * JTree under TREE_GRID still gets its border converted. Toolbars and editor components are
     * skipped in every context.
     */
    private fun Component.doNotConvertBorder(conversionContext: BeConversionContext): Boolean = when {
        this is ActionToolbar -> true
        this is EditorComponentImpl -> true
        this is JTree -> conversionContext == BeConversionContext.SCROLL_PANE
        else -> !isVisible && conversionContext == BeConversionContext.TREE_GRID
    }

    fun BeControl.withBorder(
        component: JComponent,
        conversionContext: BeConversionContext
    ): BeControl {
        if (component.doNotConvertBorder(conversionContext)) {
            return this
        }

        // A component without a border leaves the control unchanged.
        val border = component.border ?: return this

        return when (border) {
            is IdeaTitledBorder -> {
                val title = border.title
                // The titled border's gap is the left side of its inside insets, and its margin
                // comes from the outside insets through toBeMargin, without descaling.
                val titleGap = border.insideInsets.left
                val insets = border.outsideInsets
                withBorder(
                    BeTitledBorder(title, titleGap, insets.toBeMargin())
                )
            }
            is NamedBorder -> {
                // Status bar widget borders are left as they are
                if (border.name == JBUI.CurrentTheme.StatusBar.Widget.borderName()) {
                    return this
                }
                if (border.name == JBUI.CurrentTheme.StatusBar.Widget.iconBorderName()) {
                    return this
                }
                // Any other named border becomes a plain margin taken from its insets for this
                // component.
                return withMargin(border.getBorderInsets(component))
            }
            else -> {
                // Borders of every other type are reduced to their insets, which go through
                // withMargin(Insets), so an all-zero inset adds nothing.
                withMargin(
                    border.getBorderInsets(component)
                )
            }
        }
    }

    private fun BeConversionContext.shouldConvertSizeConstraints(): Boolean {
        // Size constraints are carried over only for POPUP and TREE_GRID; every other context
        // skips them.
        return this == BeConversionContext.POPUP || this == BeConversionContext.TREE_GRID
    }

    fun BeControl.withSizeConstraints(
        component: JComponent,
        conversionContext: BeConversionContext
    ): BeControl {
        fun Dimension.isNotEmpty() = width > 0 && height > 0

        // Each size is copied only when it was set explicitly on the component and both dimensions
        // are positive; for example, a preferred size of 0 by 20 is ignored. The sizes are applied
        // in the order preferred, maximum, minimum, each wrapping the control built so far.
        if (!conversionContext.shouldConvertSizeConstraints()) {
            return this
        }

        var control = this

        if (component.isPreferredSizeSet && component.preferredSize.isNotEmpty()) {
            control = control.withPreferredSize(component.preferredSize.width, component.preferredSize.height)
        }

        if (component.isMaximumSizeSet && component.maximumSize.isNotEmpty()) {
            control = control.withMaxSize(component.maximumSize.width, component.maximumSize.height)
        }

        if (component.isMinimumSizeSet && component.minimumSize.isNotEmpty()) {
            control = control.withMinSize(component.minimumSize.width, component.minimumSize.height)
        }

        return control
    }


    internal fun BeAbstractText.setTextFrom(@Nls text: String?, currentForeground: Color? = null, mnemonicIndex: Int = -1) {
        // The mnemonic step runs for every subtype, but only BeRichText and BeLabel receive the
        // text; any other BeAbstractText gets just its shortcut index.
        val processedText = processMnemonic(text, mnemonicIndex)

        if (this is BeRichText) {
            // The foreground passes through getCustomForeground, so a UIResource color arrives at
            // toRichText as null.
            this.text.set(processedText.toRichText(currentForeground.getCustomForeground()))
        } else if (this is BeLabel) {
            this.text.set(processedText)
        }
    }

    private fun BeAbstractText.processMnemonic(
        @Nls text: String?,
        mnemonicIndex: Int
    ): String {
        // Null text is treated as an empty string.
        val resultText = text ?: ""
        // Text starting with this prefix, in any letter case, is returned unchanged, and
        // shortcutIndex is not set for it.
        if (resultText.startsWith(decodeString(2003205419, -2003201224, 2003184119), ignoreCase = true)) {
            return resultText
        }

        var calculatedIndex = mnemonicIndex
        // A negative index means the caller gave none, so the index is computed from the mnemonic
        // marker in the text.
        if (mnemonicIndex < 0) {
            calculatedIndex = UIUtil.getDisplayMnemonicIndex(resultText)
        }

        // The marker is removed only when the index was computed here; with an explicit index, the
        // text is kept exactly as given.
        val pureName = if (mnemonicIndex < 0) UIUtil.removeMnemonic(resultText) else resultText

        calculatedIndex.let {
            shortcutIndex.set(it)
        }
        return pureName
    }

    /**
     * Returns the receiver unless it is a UIResource color, in which case it returns null; a null
     * receiver stays null.
     */
    internal fun Color?.getCustomForeground(): Color? {
        if (this !is UIResource) {
            return this
        }
        return null
    }

    internal fun BeControl.getControlOrDataId(): String {
        val controlId = this.controlId.value

        // An empty controlId falls back to the string form of dataId, and to an empty string when
        // dataId has no value.
        if (controlId.isEmpty()) {
            dataId.valueOrNull?.let { return it.toString() }
            return ""
        }

        return controlId
    }

    internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?) {
        // The click lands at the center of the given bounds, or at 0,0 relative to the component
        // when bounds is null.
        val point = bounds?.getCenter() ?: Point()
        // The event timestamp comes from a reflectively resolved method
        val arguments = ReflectionTable.arguments()
        // The timestamp comes from a method looked up through ReflectionTable and invoked with a
        // null receiver; its result is cast to Long.
        val method = ReflectionTable.lookupMethod(-8588203198780416394L, 83403393894830L)
        val ts = try {
            method.invoke(null, *arguments) as Long
        } catch (e: InvocationTargetException) {
            // Unwrapping the InvocationTargetException makes the caller see the exception the
            // target method threw rather than the reflection wrapper.
            throw e.targetException
        }
        val syntheticClick = ClickListener.SyntheticClickEvent(
            this, ts, InputEvent.BUTTON1_DOWN_MASK, point.x, point.y, clickCount, false, MouseEvent.BUTTON1
        )
        // The event is a left-button click with the given click count, passed to the IDE event
        // queue.
        IdeEventQueue.getInstance().dispatchEvent(syntheticClick)
    }

    internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
        if (component == null) {
            return false
        }
        // A null component or one with no window ancestor is never counted as modal.
        val window = SwingUtilities.getWindowAncestor(component) ?: return false
        if (isWindowOrItsAncestorModal(window)) {
            return true
        }

        val rootPaneContainer = window as? RootPaneContainer
        // Without a modal dialog in the chain, the result is true only when the root pane's client
        // property under the settings host key is exactly Boolean true.
        return rootPaneContainer?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true
    }

    internal fun isWindowOrItsAncestorModal(window: Window): Boolean {
        // Recursion moves up the owner chain and stops at the first modal Dialog or at a window
        // with no owner.
        if (window is Dialog && window.isModal) {
            return true
        }
        val owner = window.owner
        return owner != null && isWindowOrItsAncestorModal(owner)
    }

    // Reads length-prefixed entries of one encrypted segment into the string table
    private fun readSegment(segment: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
        var count = start
        // The first entry's length comes from the argument; after that, each length is the code of
        // the character that follows the previous entry.
        var length = firstLength
        var position = -1
        while (true) {
            // Position starts at -1, so the first increment points at index 0; on later passes the
            // increment steps over the length character.
            position++
            val chars = segment.substring(position, position + length).toCharArray()
            var index = 0
            do {
                // Each character is XORed with the segment key combined with a key that cycles by
                // index within the entry.
                chars[index] = (chars[index].code xor (key xor segmentKey(index))).toChar()
                index++
            } while (index < chars.size)
            target[count++] = String(chars).intern()
            position += length
            // The return value is the next free slot in target, which lets a following call
            // continue from there.
            if (position >= segment.length) {
                return count
            }
            length = segment[position].code
        }
    }

    /**
     * The per-character key repeats every seven characters, based on the index within the current
     * entry.
     */
    private fun segmentKey(position: Int): Int = when (position % 7) {
        0 -> 31
        1 -> 2
        2 -> 43
        3 -> 79
        4 -> 48
        5 -> 92
        else -> 115
    }

    // Strings are stored encrypted and decoded on first use
    private fun decodeString(index: Int, seed: Int, key: Int): String {
        // The slot comes from XORing the index, the key and a fixed constant, keeping the low 16
        // bits; it must fall inside the 19-entry table.
        val slot = (index xor key xor 0x54cc) and 0xffff
        // A cached entry is returned at once, so each slot is decoded only once.
        decodedStrings[slot]?.let { return it }
        val chars = encodedStrings[slot]!!.toCharArray()
        // The offset comes from passing the low byte of the first stored character through the
        // substitution table.
        val offset = substitution(chars[0].code and 0xff)
        val mixed = seed xor key
        // The even and odd starting keys are the low and second bytes of seed XOR key, each minus
        // the offset and wrapped back into 0..255 when negative.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
            evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
            oddKey += 256
        }
        for (i in chars.indices) {
            if (i % 2 == 0) {
                // Characters at even and odd positions use separate keys. After each character,
                // its key is rotated right by three bits within a byte and XORed with the
                // character just decoded, so every key depends on earlier characters of the same
                // parity.
                chars[i] = (chars[i].code xor evenKey).toChar()
                evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
            } else {
                chars[i] = (chars[i].code xor oddKey).toChar()
                oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
            }
        }
        val decoded = String(chars).intern()
        // The result is stored in the cache slot before it is returned.
        decodedStrings[slot] = decoded
        return decoded
    }

    /**
     * Byte lookup used for the decoding offset: inputs 0 to 254 map through the listed cases, and
     * 255, the only other value the masked caller can pass, takes the else branch.
     */
    private fun substitution(value: Int): Int = when (value) {
        0 -> 202
        1 -> 38
        2 -> 149
        3 -> 254
        4 -> 103
        5 -> 230
        6 -> 184
        7 -> 24
        8 -> 39
        9 -> 89
        10 -> 153
        11 -> 175
        12 -> 26
        13 -> 187
        14 -> 58
        15 -> 21
        16 -> 225
        17 -> 222
        18 -> 90
        19 -> 135
        20 -> 243
        21 -> 178
        22 -> 174
        23 -> 75
        24 -> 99
        25 -> 68
        26 -> 203
        27 -> 102
        28 -> 251
        29 -> 88
        30 -> 128
        31 -> 62
        32 -> 113
        33 -> 131
        34 -> 200
        35 -> 120
        36 -> 139
        37 -> 223
        38 -> 229
        39 -> 34
        40 -> 137
        41 -> 67
        42 -> 9
        43 -> 193
        44 -> 23
        45 -> 183
        46 -> 124
        47 -> 61
        48 -> 186
        49 -> 37
        50 -> 249
        51 -> 136
        52 -> 106
        53 -> 98
        54 -> 209
        55 -> 119
        56 -> 0
        57 -> 196
        58 -> 255
        59 -> 25
        60 -> 171
        61 -> 185
        62 -> 104
        63 -> 195
        64 -> 205
        65 -> 115
        66 -> 28
        67 -> 212
        68 -> 85
        69 -> 253
        70 -> 129
        71 -> 73
        72 -> 33
        73 -> 101
        74 -> 170
        75 -> 182
        76 -> 218
        77 -> 197
        78 -> 82
        79 -> 59
        80 -> 110
        81 -> 60
        82 -> 70
        83 -> 76
        84 -> 172
        85 -> 123
        86 -> 29
        87 -> 3
        88 -> 148
        89 -> 31
        90 -> 147
        91 -> 239
        92 -> 77
        93 -> 242
        94 -> 164
        95 -> 112
        96 -> 11
        97 -> 250
        98 -> 18
        99 -> 156
        100 -> 15
        101 -> 189
        102 -> 138
        103 -> 248
        104 -> 188
        105 -> 55
        106 -> 238
        107 -> 13
        108 -> 14
        109 -> 96
        110 -> 224
        111 -> 199
        112 -> 162
        113 -> 235
        114 -> 36
        115 -> 63
        116 -> 122
        117 -> 154
        118 -> 176
        119 -> 163
        120 -> 74
        121 -> 150
        122 -> 32
        123 -> 12
        124 -> 42
        125 -> 107
        126 -> 247
        127 -> 215
        128 -> 190
        129 -> 95
        130 -> 121
        131 -> 45
        132 -> 143
        133 -> 204
        134 -> 173
        135 -> 56
        136 -> 167
        137 -> 44
        138 -> 111
        139 -> 27
        140 -> 125
        141 -> 46
        142 -> 192
        143 -> 40
        144 -> 155
        145 -> 165
        146 -> 146
        147 -> 144
        148 -> 7
        149 -> 71
        150 -> 241
        151 -> 191
        152 -> 207
        153 -> 47
        154 -> 53
        155 -> 87
        156 -> 109
        157 -> 220
        158 -> 41
        159 -> 151
        160 -> 140
        161 -> 201
        162 -> 152
        163 -> 221
        164 -> 22
        165 -> 54
        166 -> 66
        167 -> 228
        168 -> 105
        169 -> 4
        170 -> 97
        171 -> 78
        172 -> 52
        173 -> 211
        174 -> 126
        175 -> 57
        176 -> 226
        177 -> 116
        178 -> 5
        179 -> 145
        180 -> 49
        181 -> 214
        182 -> 246
        183 -> 169
        184 -> 141
        185 -> 234
        186 -> 65
        187 -> 179
        188 -> 237
        189 -> 198
        190 -> 227
        191 -> 177
        192 -> 118
        193 -> 232
        194 -> 180
        195 -> 161
        196 -> 142
        197 -> 166
        198 -> 50
        199 -> 8
        200 -> 132
        201 -> 17
        202 -> 108
        203 -> 72
        204 -> 20
        205 -> 81
        206 -> 92
        207 -> 100
        208 -> 240
        209 -> 134
        210 -> 84
        211 -> 69
        212 -> 48
        213 -> 219
        214 -> 130
        215 -> 160
        216 -> 252
        217 -> 244
        218 -> 80
        219 -> 86
        220 -> 158
        221 -> 6
        222 -> 210
        223 -> 117
        224 -> 208
        225 -> 236
        226 -> 51
        227 -> 16
        228 -> 213
        229 -> 83
        230 -> 91
        231 -> 19
        232 -> 181
        233 -> 217
        234 -> 194
        235 -> 114
        236 -> 127
        237 -> 216
        238 -> 206
        239 -> 168
        240 -> 2
        241 -> 245
        242 -> 233
        243 -> 159
        244 -> 35
        245 -> 1
        246 -> 79
        247 -> 133
        248 -> 43
        249 -> 10
        250 -> 30
        251 -> 231
        252 -> 64
        253 -> 94
        254 -> 93
        else -> 157
    }
}
