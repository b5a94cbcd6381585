/*
 * Measures how the host JVM lays out text for UI, editor and monospaced fonts at each distinct
 * monitor scale and under the current antialiasing and fractional-metrics hints, and publishes the
 * results to a remote control session. initialize subscribes to display, look-and-feel,
 * color-scheme and registry changes. Each of these triggers rebuilds the full metrics set through
 * getTextRenderingProperties, which fans out through captureMetricsForScales into captureMetrics,
 * and then records the sent keys. Later, onMisSizedTextRendering turns a Graphics2D state into a
 * FontMetricsKey and batches such keys on the Swing event queue, and sendMetricsIfNotYet measures
 * and fires only keys missing from sentMetricsKeys. Font names, registry keys and log text come
 * from a string table in the companion object that is decoded lazily. The file-level suppression
 * covers the direct use of the sun.java2d package.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.thinclient.unattendedHost

import com.intellij.ide.ui.AntialiasingType
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettings
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.colors.EditorColorsListener
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.FontFamilyService
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.ui.AppUIUtil
import com.intellij.util.getApplication
import com.intellij.util.ui.UIUtil
import com.jetbrains.FontMetricsAccessor
import com.jetbrains.JBR
import com.jetbrains.codeWithMe.model.CharacterAdvances
import com.jetbrains.codeWithMe.model.FontMetrics
import com.jetbrains.codeWithMe.model.FontMetricsKey
import com.jetbrains.codeWithMe.model.FontType
import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.codeWithMe.model.RemoteTextRenderingProperties
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsAwtHint
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsEnabled
import com.jetbrains.rd.platform.codeWithMe.lux.textAntiAliasingHintToLx
import com.jetbrains.rd.platform.codeWithMe.lux.toAwtHint
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import java.awt.Font
import java.awt.Graphics2D
import java.awt.GraphicsEnvironment
import java.awt.RenderingHints
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform
import javax.swing.SwingUtilities
import javax.swing.UIManager
import sun.java2d.SunGraphicsEnvironment

/**
 * A single file-level logger, keyed by the reporter class, serves every method here, including the
 * lookups in the companion object.
 */
private val logger = logger<ThinClientFontMetricsReporter>()

/**
 * Instance state is shared between the full rebuild path (initialize) and the incremental path
 * (onMisSizedTextRendering). monitorScales must be filled before a full rebuild can produce any
 * metrics.
 */
internal class ThinClientFontMetricsReporter {


    // The JetBrains Runtime accessor returns font metrics for a font and a render context, and
    // per-code-point advance widths from those metrics.
    private val fontMetricsAccessor: FontMetricsAccessor = JBR.getFontMetricsAccessor()
    // The cast gives access to screenDevices, which updateMonitorScales reads to learn the scale
    // of every attached screen.
    private val graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment() as SunGraphicsEnvironment
    // Holds the distinct, ascending horizontal scale factors of all screens. For example, screens
    // at 2.0, 1.0 and 2.0 yield [1.0, 2.0]. It starts empty, so a rebuild before the first update
    // yields no metrics.
    private val monitorScales: Property<List<Double>> = Property(emptyList())

    // Only scaleX of each device's default transform is used, and the same value is applied to
    // both axes when metrics are captured. Assigning the property notifies the subscriber added in
    // initialize.
    private fun updateMonitorScales() {
        monitorScales.value = graphicsEnvironment.screenDevices.map { device ->
            device.defaultConfiguration.defaultTransform.scaleX
        }.distinct().sorted()
    }

    /**
     * Default font size of the AI Assistant panel, derived from the base UI font size.
     */
    private fun aiPanelDefaultFontSize(baseUiFontSize: Float): Float {
        // Rounds to the nearest whole size. For example, a base of 13 gives 14.3, which rounds to
        // 14.0, and a base of 12 gives 13.2, which rounds to 13.0.
        return Math.round(1.1f * baseUiFontSize).toFloat()
    }

    // Returns size/style pairs for the UI font. For a base size of 13 the pairs are (14, PLAIN),
    // (13, BOLD), (13, PLAIN), (12, PLAIN), (11, PLAIN) and (9, PLAIN). Each pair is later
    // measured at every monitor scale.
    private fun typicallyUsedFontVariants(baseUiFontSize: Float): List<Pair<Float, Int>> {
        return listOf(
            aiPanelDefaultFontSize(baseUiFontSize) to Font.PLAIN, // AI Assistant panel
            baseUiFontSize to Font.BOLD,
            baseUiFontSize to Font.PLAIN,
            baseUiFontSize - 1 to Font.PLAIN,
            baseUiFontSize - 2 to Font.PLAIN,
            baseUiFontSize - 4 to Font.PLAIN,
        )
    }

    // Produces one FontMetrics entry: a key that describes the rendering conditions, and the
    // advances measured under them. The key stores the scale as a Float, and it stores the AWT
    // hints converted through textAntiAliasingHintToLx and fractionalMetricsEnabled.
    // sendMetricsIfNotYet later reverses these conversions.
    private fun captureMetrics(
        fontType: FontType,
        font: Font,
        fontStyle: Int,
        fontSize: Float,
        transform: AffineTransform,
        antialiasingHint: Any,
        fractionalMetricsHint: Any?
    ): FontMetrics {
        // The same context is used for both the main font and the wide-character font, so all
        // recorded widths share one transform and one set of hints.
        val context = FontRenderContext(transform, antialiasingHint, fractionalMetricsHint)
        val metrics = fontMetricsAccessor.getMetrics(font, context)
        // Records the advance width of every code point from 0 to 127, so the array has 128
        // entries indexed by code point.
        val advances = (0..127).map { ch ->
            fontMetricsAccessor.codePointWidth(metrics, ch)
        }.toFloatArray()

        // For editor fonts, the two extra widths are taken from UIUtil.getFontWithFallback(font).
        // Other font types measure them with the font itself.
        val fontForPerformanceTest = if (fontType == FontType.Editor)
            UIUtil.getFontWithFallback(font)
        else
            font

        // The two extra widths are for U+4E00, a CJK ideograph, and U+AC00, a Hangul syllable.
        val fontForPerformanceTestMetrics = fontMetricsAccessor.getMetrics(fontForPerformanceTest, context)
        return FontMetrics(
            FontMetricsKey(
                fontType = fontType,
                style = fontStyle,
                fontSize = fontSize,
                monitorScale = transform.scaleX.toFloat(),
                antiAliasing = textAntiAliasingHintToLx(antialiasingHint),
                fractionalMetrics = fractionalMetricsEnabled(fractionalMetricsHint)
            ),
            CharacterAdvances(
                advances,
                fontMetricsAccessor.codePointWidth(fontForPerformanceTestMetrics, 0x4e00),
                fontMetricsAccessor.codePointWidth(fontForPerformanceTestMetrics, 0xAC00),
            )
        )
    }

    // Builds the complete snapshot sent on each full update. It reads the UI and editor hints
    // once, then measures UI, editor and monospaced fonts for every scale in the current snapshot.
    // A font family that does not match the expected name contributes an empty list.
    private fun getTextRenderingProperties(): RemoteTextRenderingProperties {
        val stringKey = 46326278128664L.toInt()
        val uiAntialiasingHint = AntialiasingType.getKeyForCurrentScope(false)
        val uiFractionalMetricsHint = AppUIUtil.adjustedFractionalMetricsValue
        val editorAntialiasingHint = AntialiasingType.getKeyForCurrentScope(true)
        val editorFractionalMetricsHint = UISettings.editorFractionalMetricsHint
        // This local copy shadows the property, so every capture in this call uses the same scale
        // list even if the property changes during the call.
        val monitorScales = monitorScales.value

        // The `!!` on both antialiasing hints throws a NullPointerException if either hint is
        // null, before any metrics are captured.
        logger.info(decryptString(760861350 + 32917, -760861350 - 16086, stringKey) + textAntiAliasingHintToLx(uiAntialiasingHint!!) +
                    decryptString(760861350 + 32918, -760861350 - 43139, stringKey) + fractionalMetricsEnabled(uiFractionalMetricsHint) +
                    decryptString(760861350 + 32919, 760861350 + 36888, stringKey) + textAntiAliasingHintToLx(editorAntialiasingHint!!) +
                    decryptString(760861350 + 32920, -760861350 - 20200, stringKey) + fractionalMetricsEnabled(editorFractionalMetricsHint) +
                    decryptString(760861350 + 32921, -760861350 - 22704, stringKey) + monitorScales)

        // For each scale, returns one to three entries. The first entry always uses the type's own
        // hints. A second entry is added when the type is not monospaced and the UI and editor
        // fractional hints differ, or when the type is editor and the antialiasing hints differ. A
        // third entry is added for editor fonts when both hints differ.
        fun captureMetricsForScales(
            fontType: FontType,
            font: Font,
            fontStyle: Int,
            fontSize: Float
        ): List<FontMetrics> {
            // An empty scale list gives an empty result for every font.
            return monitorScales.flatMap { monitorScale ->
                val autoScale = AffineTransform.getScaleInstance(monitorScale, monitorScale)
                // Editor fonts are measured under the editor hints first. UI and monospaced fonts
                // are measured under the UI hints first.
                val antialiasingHint = if (fontType == FontType.Editor) editorAntialiasingHint else uiAntialiasingHint
                val fractionalMetricsHint = if (fontType == FontType.Editor) editorFractionalMetricsHint else uiFractionalMetricsHint

                buildList {
                    add(captureMetrics(fontType, font, fontStyle, fontSize, autoScale, antialiasingHint!!, fractionalMetricsHint))
                    if ((fontType != FontType.Monospaced && editorFractionalMetricsHint != uiFractionalMetricsHint) ||
                        (fontType == FontType.Editor && editorAntialiasingHint != uiAntialiasingHint)) {
                        // The second entry always uses UI antialiasing. Editor fonts pair it with
                        // the UI fractional hint, and UI fonts pair it with the editor fractional
                        // hint. For example, an editor font whose only differing hint is
                        // fractional metrics gets two entries: the editor hint pair, and editor
                        // antialiasing (equal to UI antialiasing here) with the UI fractional
                        // hint.
                        add(captureMetrics(fontType, font, fontStyle, fontSize, autoScale, uiAntialiasingHint!!, if (fontType == FontType.Editor) uiFractionalMetricsHint else editorFractionalMetricsHint))
                    }
                    if (fontType == FontType.Editor && editorAntialiasingHint != uiAntialiasingHint && editorFractionalMetricsHint != uiFractionalMetricsHint) {
                        // This adds the remaining mixed combination for editor fonts: UI
                        // antialiasing with the editor fractional hint. When both hints differ, an
                        // editor font therefore gets three entries per scale.
                        add(captureMetrics(fontType, font, fontStyle, fontSize, autoScale, uiAntialiasingHint!!, editorFractionalMetricsHint))
                    }
                }
            }
        }

        // uiFont is read even when its name does not match, because the editor branch below also
        // takes sizes from it.
        val uiFont = UIManager.getFont(decryptString(760861350 + 32906, -760861350 - 13562, stringKey))
        val uiMetrics = run {
            // Metrics are captured only when the UI font's name equals one fixed family name.
            // Otherwise the branch logs and contributes nothing.
            if (uiFont.name == decryptString(760861350 + 32907, -760861350 - 35231, stringKey)) {
                // Six variants times the number of scales, times one or two hint combinations. For
                // example, with two scales this gives 12 to 24 entries.
                typicallyUsedFontVariants(uiFont.size2D).flatMap { (fontSize, fontStyle) ->
                    val fontToCapture = uiFont.deriveFont(fontStyle, fontSize)
                    val metrics = captureMetricsForScales(FontType.UI, fontToCapture, fontStyle, fontSize)
                    metrics
                }.also {
                    // Only the distinct sizes are logged, because each size appears once per
                    // style, scale and hint combination.
                    val fontSizes = it.map { it.key.fontSize }.distinct()
                    logger.info(decryptString(760861350 + 32908, -760861350 - 28981, stringKey) + uiFont.name +
                                decryptString(760861350 + 32909, -760861350 - 38070, stringKey) + fontSizes)
                }
            } else {
                logger.info(decryptString(760861350 + 32910, 760861350 + 39615, stringKey))
                emptyList()
            }
        }

        val editorMetrics = run {
            // Reads preferences from the global color scheme, so a scheme change triggers a
            // rebuild through the EditorColorsManager subscription in initialize.
            val fontPreferences = EditorColorsManager.getInstance().globalScheme.fontPreferences
            val fontFamily = fontPreferences.fontFamily
            // Editor metrics are captured only for one fixed family name. Any other family logs a
            // message and yields an empty list.
            if (fontFamily == decryptString(760861350 + 32913, 760861350 + 37209, stringKey)) {
                val prefixFontSize = fontPreferences.getSize2D(fontFamily)
                val uiFontSize = uiFont.size2D
                val fontStyles = listOf(Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD or Font.ITALIC)

                // The set removes repeated sizes but keeps insertion order. For example, an editor
                // size of 13 and a UI size of 13 give an AI panel size of 14, so the set is {13,
                // 14}.
                val fontSizes = setOf(
                    prefixFontSize,
                    uiFontSize,
                    aiPanelDefaultFontSize(uiFontSize),
                )
                val prefixFontRegularSubFamily = fontPreferences.regularSubFamily
                val prefixFontBoldSubFamily = fontPreferences.boldSubFamily
                // Each size times four styles times the number of scales, times one to three hint
                // combinations. For example, two sizes and two scales give 16 to 48 entries.
                fontSizes.flatMap { fontSize ->
                    fontStyles.flatMap { fontStyle ->
                        val fontToCapture = FontFamilyService.getFont(fontFamily, prefixFontRegularSubFamily, prefixFontBoldSubFamily, fontStyle, fontSize)
                        captureMetricsForScales(FontType.Editor, fontToCapture, fontStyle, fontSize)
                    }
                }.also {
                    logger.info(decryptString(760861350 + 32899, -760861350 - 12468, stringKey) + fontFamily +
                                decryptString(760861350 + 32900, -760861350 - 37018, stringKey) + fontSizes)
                }
            } else {
                logger.info(decryptString(760861350 + 32901, 760861350 + 27186, stringKey))
                emptyList()
            }
        }

        val monospacedMetrics = run {
                // The size is read before the name check, and the check compares Font.name with a
                // fixed value. A mismatch yields no monospaced metrics.
                val monospacedFont = UIManager.getFont(decryptString(760861350 + 32902, 760861350 + 31056, stringKey))
                val monospacedFontSize = monospacedFont.size2D
                if (monospacedFont.name == decryptString(760861350 + 32903, -760861350 - 26552, stringKey)) {
                    // Monospaced fonts are measured only in plain style. captureMetricsForScales
                    // never adds extra hint variants for them.
                    captureMetricsForScales(FontType.Monospaced, monospacedFont, Font.PLAIN, monospacedFontSize).also {
                        logger.info(decryptString(760861350 + 32904, 760861350 + 27276, stringKey) + monospacedFontSize)
                    }
                } else {
                    logger.info(decryptString(760861350 + 32905, -760861350 - 19881, stringKey))
                    emptyList()
                }
            }

        // The top-level flags carry the UI and editor hints. fontMetrics concatenates the three
        // groups in the order UI, editor, monospaced.
        return RemoteTextRenderingProperties(
            textAntiAliasingHintToLx(uiAntialiasingHint),
            fractionalMetricsEnabled(uiFractionalMetricsHint),
            textAntiAliasingHintToLx(editorAntialiasingHint),
            fractionalMetricsEnabled(editorFractionalMetricsHint),
            fontMetrics = uiMetrics + editorMetrics + monospacedMetrics,
        )
    }

    // Wires every trigger to updateFontMetrics for the life of the session. updateMonitorScales
    // runs before the scale subscription, so the scale list is filled before any metrics are built
    // from it.
    fun initialize(lifetime: Lifetime, session: RemoteControlSession) {
        val stringKey = 116773183535203L.toInt()
        // The message-bus connection and both registry listeners are tied to this nested
        // disposable, so they are removed when the lifetime ends.
        val disposable = lifetime.createNestedDisposable()

        // Display changes may be reported off the event dispatch thread. invokeLaterIfNeeded moves
        // the scale refresh onto it.
        lifetime.addDisplayChangeListener {
            UIUtil.invokeLaterIfNeeded { updateMonitorScales() }
        }
        updateMonitorScales()

        // Does nothing unless a registry flag is on; Registry.is defaults to false. When the flag
        // is on, it publishes a full snapshot and resets the record of what the remote side
        // already has.
        fun updateFontMetrics() {
            if (!Registry.`is`(decryptString(2043512370 - 18222, 2043512370 - 6560, 29435454384142L.toInt()), false)) {
                return
            }

            val textRenderingProperties = getTextRenderingProperties()
            session.textRenderingProperties.set(textRenderingProperties)
            // Clearing first means keys from an earlier configuration, such as a removed monitor
            // scale, are no longer treated as sent, so sendMetricsIfNotYet can send them again.
            sentMetricsKeys.clear()
            sentMetricsKeys.addAll(textRenderingProperties.fontMetrics.map { it.key })
        }

        // A change to the screen scale list triggers a full rebuild.
        monitorScales.advise(lifetime) { updateFontMetrics() }

        val connection = getApplication().messageBus.connect(disposable)
        // Look-and-feel changes can change the UI font and the antialiasing scope, so both trigger
        // a rebuild.
        connection.subscribe(LafManagerListener.TOPIC, LafManagerListener { updateFontMetrics() })
        connection.subscribe(EditorColorsManager.TOPIC, EditorColorsListener { updateFontMetrics() })
        // Changes to either of the two registry values also trigger a rebuild, through listeners
        // bound to the disposable.
        Registry.get(decryptString(1612685280 + 20351, -1612685280 - 4004, stringKey))
            .addListener(object : RegistryValueListener {
                override fun afterValueChanged(value: RegistryValue) {
                    updateFontMetrics()
                }
            }, disposable
        )

        Registry.get(decryptString(1612685280 + 20350, -1612685280 + 5739, stringKey))
            .addListener(object : RegistryValueListener {
                override fun afterValueChanged(value: RegistryValue) {
                    updateFontMetrics()
                }
            }, disposable
        )
    }

    // Keys whose metrics the remote side already holds, whether from the last full snapshot or
    // from incremental sends. Both updateFontMetrics and sendMetricsIfNotYet write to it.
    private val sentMetricsKeys = mutableSetOf<FontMetricsKey>()
    // Keys collected by onMisSizedTextRendering since the last queued send. The set is non-empty
    // only while a send is pending.
    private val scheduledMetricsKeys = mutableSetOf<FontMetricsKey>()

    // For each key not yet sent, rebuilds the matching font, measures it under the key's scale and
    // hints, and fires all new entries as one event. A key already in sentMetricsKeys is skipped
    // and logged only at debug level.
    private fun sendMetricsIfNotYet(session: RemoteControlSession, keys: Collection<FontMetricsKey>) {
        val stringKey = 57996699836236L.toInt()
        val fontMetrics = keys.mapNotNull { fontMetricsKey ->
            if (!sentMetricsKeys.add(fontMetricsKey)) {
                if (logger.isDebugEnabled) {
                    logger.debug(decryptString(1756469070 - 20234, -1756469070 + 36742, stringKey) + fontMetricsKey +
                                 decryptString(1756469070 - 20233, -1756469070 + 8317, stringKey), null)
                }
                return@mapNotNull null
            }

            // The font is rebuilt from the key's type, style and size. Editor fonts use a fixed
            // family name together with the sub-families from the current preferences.
            val font = when (fontMetricsKey.fontType) {
                FontType.UI -> UIManager.getFont(decryptString(1756469070 - 20229, 1756469070 - 24065, stringKey))
                    .deriveFont(fontMetricsKey.style, fontMetricsKey.fontSize)
                FontType.Editor -> {
                    val fontPreferences = EditorColorsManager.getInstance().globalScheme.fontPreferences
                    FontFamilyService.getFont(
                        decryptString(1756469070 - 20224, -1756469070 + 9837, stringKey),
                        fontPreferences.regularSubFamily,
                        fontPreferences.boldSubFamily,
                        fontMetricsKey.style,
                        fontMetricsKey.fontSize
                    )
                }
                FontType.Monospaced -> UIManager.getFont(decryptString(1756469070 - 20228, 1756469070 - 30860, stringKey))
                    .deriveFont(fontMetricsKey.style, fontMetricsKey.fontSize)
            }

            // The key's Float scale is widened back to Double and applied to both axes. The key's
            // stored hints are converted back to AWT values.
            captureMetrics(
                fontMetricsKey.fontType,
                font,
                fontMetricsKey.style,
                fontMetricsKey.fontSize,
                AffineTransform.getScaleInstance(fontMetricsKey.monitorScale.toDouble(), fontMetricsKey.monitorScale.toDouble()),
                antialiasingHint = fontMetricsKey.antiAliasing.toAwtHint(),
                fractionalMetricsHint = fontMetricsKey.fractionalMetrics.fractionalMetricsAwtHint()
            ).also {
                logger.info(decryptString(1756469070 - 20227, 1756469070 - 24078, stringKey) + fontMetricsKey)
            }
        }

        // An event is fired only if at least one key was new.
        if (fontMetrics.isNotEmpty()) {
            session.additionalFontMetrics.fire(fontMetrics)
        }
    }

    // Entry point for a Graphics2D whose text was drawn at an unexpected size. It is gated by a
    // registry flag that defaults to false, and it returns early for any font family other than
    // the three recognised ones.
    fun onMisSizedTextRendering(session: RemoteControlSession, g: Graphics2D) {
        val stringKey = 84732390297069L.toInt()
        if (!Registry.`is`(decryptString(1275442170 + 26328, 1275442170 + 44633, stringKey), false)) {
            return
        }

        val font = g.font
        val fontType = when (font.family) {
            decryptString(1275442170 + 26355, -1275442170 - 35896, stringKey) -> FontType.UI
            decryptString(1275442170 + 26357, -1275442170 - 28232, stringKey) -> FontType.Editor
            decryptString(1275442170 + 26354, -1275442170 - 47340, stringKey) -> FontType.Monospaced
            else -> return
        }

        // The key mirrors the live graphics state: the font's style and size, the device
        // transform's scaleX, and the current text antialiasing and fractional-metrics hints.
        val metricsKey = FontMetricsKey(
            fontType = fontType,
            style = font.style,
            fontSize = font.size2D,
            monitorScale = g.deviceConfiguration.defaultTransform.scaleX.toFloat(),
            antiAliasing = textAntiAliasingHintToLx(g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING)),
            fractionalMetrics = fractionalMetricsEnabled(g.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS))
        )

        // isEmpty is evaluated before the add. Only the first key in a batch queues a send, and
        // later keys join the pending set. For example, three calls before the queued task runs
        // produce one send with up to three keys.
        if (scheduledMetricsKeys.isEmpty().also { scheduledMetricsKeys.add(metricsKey) }) {
            SwingUtilities.invokeLater {
                // The set itself is passed and then cleared, so keys arriving after this task has
                // run start a new batch.
                sendMetricsIfNotYet(session, scheduledMetricsKeys)
                scheduledMetricsKeys.clear()
            }
        }
    }

    // The string table is held in the companion object, so every instance shares it.
    companion object {
        /**
         * Holds the undecoded entries, indexed by slot. unpackStrings fills it once.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Caches decoded strings per slot. It has the same size as the undecoded table, so the
         * slot indices match.
         */
        private val decryptedStrings: Array<String?>

        init {
            val strings = arrayOfNulls<String>(45)
            val count = unpackStrings("", 'F'.code, 105, strings, 0)
            unpackStrings("", 2, 96, strings, count)
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(45)
        }

        // Splits a packed literal into length-prefixed chunks, unmasks each chunk and stores it in the table.
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            // offset starts at -1 because the loop increments it before each read. The first chunk
            // therefore starts at 0, and each later chunk starts one position after its length
            // character.
            var count = start
            var length = firstLength
            var offset = -1
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + length).toCharArray()
                for (index in chars.indices) {
                    // The mask depends on the character's position modulo 7 and is combined with
                    // the key before it is applied to the character.
                    val mask = when (index % 7) {
                        0 -> 17
                        1 -> 100
                        2 -> 13
                        3 -> 12
                        4 -> 68
                        5 -> 92
                        else -> 84
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                target[count++] = String(chars).intern()
                // After a chunk, offset points at the next length character. Reaching the end of
                // packed returns the number of filled slots, so a second call can continue from
                // it.
                offset += length
                if (offset >= packed.length) {
                    return count
                }
                length = packed[offset].code
            }
        }

        // Decodes an entry of the string table on first use and caches the result.
        private fun decryptString(index: Int, seed: Int, key: Int): String {
            // The slot comes from the index, the key and a constant, masked to 16 bits. It must
            // land within the table's 45 entries.
            val slot = (index xor key xor 0x5720) and 0xffff
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The first character's low byte selects a shift from a fixed 256-entry table, and
                // the shift applies to both running keys.
                val shift = when (chars[0].code and 0xff) {
                    0 -> 207
                    1 -> 178
                    2 -> 92
                    3 -> 66
                    4 -> 15
                    5 -> 14
                    6 -> 142
                    7 -> 9
                    8 -> 33
                    9 -> 135
                    10 -> 179
                    11 -> 167
                    12 -> 254
                    13 -> 130
                    14 -> 199
                    15 -> 252
                    16 -> 205
                    17 -> 37
                    18 -> 24
                    19 -> 55
                    20 -> 70
                    21 -> 123
                    22 -> 188
                    23 -> 71
                    24 -> 90
                    25 -> 2
                    26 -> 141
                    27 -> 208
                    28 -> 35
                    29 -> 8
                    30 -> 195
                    31 -> 214
                    32 -> 82
                    33 -> 223
                    34 -> 109
                    35 -> 75
                    36 -> 163
                    37 -> 39
                    38 -> 129
                    39 -> 74
                    40 -> 54
                    41 -> 76
                    42 -> 136
                    43 -> 139
                    44 -> 190
                    45 -> 94
                    46 -> 201
                    47 -> 102
                    48 -> 194
                    49 -> 243
                    50 -> 122
                    51 -> 72
                    52 -> 119
                    53 -> 255
                    54 -> 107
                    55 -> 229
                    56 -> 59
                    57 -> 25
                    58 -> 42
                    59 -> 161
                    60 -> 77
                    61 -> 0
                    62 -> 115
                    63 -> 166
                    64 -> 124
                    65 -> 5
                    66 -> 186
                    67 -> 27
                    68 -> 100
                    69 -> 148
                    70 -> 238
                    71 -> 36
                    72 -> 28
                    73 -> 221
                    74 -> 111
                    75 -> 200
                    76 -> 91
                    77 -> 239
                    78 -> 212
                    79 -> 150
                    80 -> 219
                    81 -> 10
                    82 -> 222
                    83 -> 187
                    84 -> 216
                    85 -> 246
                    86 -> 88
                    87 -> 245
                    88 -> 236
                    89 -> 140
                    90 -> 26
                    91 -> 93
                    92 -> 80
                    93 -> 106
                    94 -> 50
                    95 -> 51
                    96 -> 101
                    97 -> 60
                    98 -> 164
                    99 -> 40
                    100 -> 244
                    101 -> 159
                    102 -> 73
                    103 -> 127
                    104 -> 89
                    105 -> 68
                    106 -> 230
                    107 -> 69
                    108 -> 105
                    109 -> 225
                    110 -> 131
                    111 -> 38
                    112 -> 96
                    113 -> 203
                    114 -> 61
                    115 -> 181
                    116 -> 231
                    117 -> 17
                    118 -> 83
                    119 -> 206
                    120 -> 152
                    121 -> 30
                    122 -> 63
                    123 -> 3
                    124 -> 118
                    125 -> 112
                    126 -> 233
                    127 -> 23
                    128 -> 217
                    129 -> 250
                    130 -> 126
                    131 -> 211
                    132 -> 133
                    133 -> 177
                    134 -> 193
                    135 -> 53
                    136 -> 134
                    137 -> 172
                    138 -> 32
                    139 -> 162
                    140 -> 226
                    141 -> 138
                    142 -> 98
                    143 -> 248
                    144 -> 173
                    145 -> 97
                    146 -> 113
                    147 -> 182
                    148 -> 232
                    149 -> 46
                    150 -> 56
                    151 -> 191
                    152 -> 175
                    153 -> 235
                    154 -> 114
                    155 -> 253
                    156 -> 249
                    157 -> 227
                    158 -> 41
                    159 -> 234
                    160 -> 184
                    161 -> 7
                    162 -> 19
                    163 -> 165
                    164 -> 197
                    165 -> 215
                    166 -> 174
                    167 -> 128
                    168 -> 18
                    169 -> 247
                    170 -> 84
                    171 -> 12
                    172 -> 144
                    173 -> 183
                    174 -> 86
                    175 -> 149
                    176 -> 170
                    177 -> 156
                    178 -> 202
                    179 -> 146
                    180 -> 120
                    181 -> 116
                    182 -> 153
                    183 -> 242
                    184 -> 67
                    185 -> 176
                    186 -> 151
                    187 -> 29
                    188 -> 6
                    189 -> 189
                    190 -> 78
                    191 -> 237
                    192 -> 57
                    193 -> 21
                    194 -> 65
                    195 -> 44
                    196 -> 160
                    197 -> 198
                    198 -> 108
                    199 -> 158
                    200 -> 240
                    201 -> 79
                    202 -> 48
                    203 -> 81
                    204 -> 52
                    205 -> 13
                    206 -> 85
                    207 -> 110
                    208 -> 11
                    209 -> 171
                    210 -> 95
                    211 -> 224
                    212 -> 121
                    213 -> 1
                    214 -> 220
                    215 -> 34
                    216 -> 58
                    217 -> 45
                    218 -> 87
                    219 -> 132
                    220 -> 218
                    221 -> 155
                    222 -> 241
                    223 -> 16
                    224 -> 117
                    225 -> 103
                    226 -> 147
                    227 -> 22
                    228 -> 47
                    229 -> 210
                    230 -> 251
                    231 -> 185
                    232 -> 143
                    233 -> 125
                    234 -> 4
                    235 -> 157
                    236 -> 64
                    237 -> 20
                    238 -> 192
                    239 -> 168
                    240 -> 31
                    241 -> 43
                    242 -> 228
                    243 -> 213
                    244 -> 99
                    245 -> 104
                    246 -> 154
                    247 -> 169
                    248 -> 49
                    249 -> 62
                    250 -> 180
                    251 -> 204
                    252 -> 209
                    253 -> 196
                    254 -> 145
                    else -> 137
                }
                // Even positions start from the low byte of seed xor key, and odd positions start
                // from the next byte. Each has the shift subtracted modulo 256. For example, a low
                // byte of 10 with a shift of 30 gives -20, which becomes 236.
                val mixed = seed xor key
                var lowKey = (mixed and 0xff) - shift
                if (lowKey < 0) {
                    lowKey += 256
                }
                var highKey = ((mixed and 0xffff) ushr 8) - shift
                if (highKey < 0) {
                    highKey += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor lowKey).toChar()
                        // After each character, the running key is rotated right by 3 within 8
                        // bits and combined with the decoded character. For example, a key of 1
                        // rotates to 32. Each output character therefore depends on all earlier
                        // characters at the same parity.
                        lowKey = (((lowKey ushr 3) or (lowKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor highKey).toChar()
                        highKey = (((highKey ushr 3) or (highKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // The decoded string is stored, so later calls that resolve to the same slot skip
                // decoding and return the same interned instance.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }
}
