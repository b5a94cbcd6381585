/*
 * Builds the connection configuration tab as a scrollable UI tree that is bound to a model
 * supplied by a subclass, together with the small decoder that yields the tab's text keys and
 * messages. getControl installs the model for the tab's lifetime, then builds an enable toggle, a
 * notice shown while disabled, and collapsible ping, connection-state and configuration sections,
 * each wired to model properties. Every builder reads the model through getModel, so the model
 * must be installed before any panel is built. Subclasses supply the model, the two drop actions,
 * and optionally extra panels.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigIntProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigProperty
import com.jetbrains.rd.ui.bedsl.button
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.SpanGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.checkbox
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.scrollablePanel
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.withCustomTextStyle
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.extensions.inCollapsiblePanel
import com.jetbrains.rd.ui.bedsl.extensions.setVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.DurationUnit
import org.jetbrains.annotations.ApiStatus.Internal

@Internal
abstract class ConnectionConfigInternalWidgetTab : ConnectionConfigInternalWidgetCustomizationSingleSide {
  /**
   * Subclasses create the model for one tab lifetime; getControl calls this once per build and
   * then subscribes it to proxy state and starts its wire stats updater.
   */
  abstract fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel

  /**
   * Invoked by the transport row's button; what dropping means is left to the subclass.
   */
  abstract fun dropTransport(project: Project)

  /**
   * Invoked by the wire row's button, mirroring dropTransport.
   */
  abstract fun dropWire(project: Project)

  /**
   * Returns the model installed by getControl and throws IllegalStateException while none is
   * installed, that is, before getControl runs or after its lifetime ends.
   */
  protected fun getModel(): ConnectionConfigInternalWidgetModel {
    return _model ?: throw IllegalStateException(decryptString(-1731958980 - -(-24766).toChar().code, 1731958980 - (-23689).toChar().code, 60565065756945L.toInt()))
  }

  /**
   * Set and cleared only by the lifetime bracket in getControl; null outside an active tab
   * lifetime.
   */
  private var _model: ConnectionConfigInternalWidgetModel? = null

  // State properties left out when checking whether the configuration differs from the defaults
  private val propertiesExpandState: Array<String>

  /**
   * Fills the names from the string decoder, with all four calls sharing one key; the array is
   * only read by requireReset.
   */
  init {
    val key = 130538991935555L.toInt()
    propertiesExpandState = arrayOf(
      decryptString(-2050852290 + -(-7398).toChar().code, 2050852290 + (-11162).toChar().code, key),
      decryptString(-2050852290 + -(-7399).toChar().code, -2050852290 + -(-17476).toChar().code, key),
      decryptString(-2050852290 + -(-7400).toChar().code, 2050852290 + (-15320).toChar().code, key),
      decryptString(-2050852290 + -(-7401).toChar().code, -2050852290 + -(-24743).toChar().code, key)
    )
  }

  /**
   * Availability is decided entirely by the application service, not by the project argument.
   */
  override fun isAvailable(project: Project): Boolean {
    return service<ConnectionConfigurationWidgetService>().isAvailable
  }

  /**
   * Opens a lifetime bracket that creates and installs the model, then builds the controls; the
   * panel builders below call getModel, so this order is required or they would throw.
   */
  override fun getControl(lifetime: Lifetime, project: Project): BeControl {
    // The first function runs only if the lifetime is still alive and the second runs when it
    // ends, so _model is cleared together with the controls that use it. If the lifetime is
    // already over, nothing is installed and the getModel calls below throw.
    lifetime.bracketIfAlive(
      fun() {
        val model = getModel(lifetime, project)
        model.subscribeOnProxyState(lifetime)
        model.startWireStatsUpdater(lifetime)
        _model = model
      },
      fun() {
        _model = null
      })

    // The three panels are built first and placed into rows afterwards, so the enabled
    // subscription can toggle their visibility by reference.
    return scrollablePanel(vertical = BeScrollbarPolicy.VERTICAL) {
      val enableTogglePanel = verticalGrid {
        enableTogglePanel(lifetime)
      }
      val disabledTextPanel = verticalGrid {
        disabledTextPanel()
      }
      val connectionPanel = verticalGrid {
        pingPanel(lifetime)
        connectionStatePanel(lifetime, project)
        connectionConfigPanel(lifetime)
        addAdditionalPanels(this@verticalGrid, lifetime, project)
      }
      // Visibility follows the tri-state enabled flag: null or false shows only the disabled
      // notice, and true shows only the connection panel. The toggle row itself is always visible.
      getModel().enabledProperty.advise(lifetime) { enabled ->
        disabledTextPanel.setVisibility(enabled == null || enabled == false)
        connectionPanel.setVisibility(enabled == true)
      }

      verticalGrid {
        row { enableTogglePanel }
        row { disabledTextPanel }
        row { connectionPanel }
      }.withMargin(15, 20, 20, 20)
    }
  }

  /**
   * Hook for subclasses to append more rows to the connection panel after the configuration
   * section; it receives the same grid, lifetime and project.
   */
  open fun addAdditionalPanels(grid: VerticalGridBuilder, lifetime: Lifetime, project: Project) {
    // Can be overridden
  }

  /**
   * One row holding the enable checkbox bound two-way to enabledProperty, followed in the same row
   * by the reset link.
   */
  private fun VerticalGridBuilder.enableTogglePanel(lifetime: Lifetime) {
    row {
      verticalGrid(decryptString(-1825280820 - -19631, 1825280820 - 28991, 61114914917894L.toInt())) {
        newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, stretch = false) {
          checkbox(PlatformSplitBundle.message(decryptString(1486464870 + (-28013).toChar().code, 1486464870 + (-11380).toChar().code, 62198229880455L.toInt())),
                   getModel().enabledProperty, lifetime)
        }
        existingRowChild(BeSizingType.Fit, 1, stretch = false) {
          createResetButton(lifetime)
        }
      }
    }
  }

  /**
   * The reset link is wanted only when the service is enabled and the stored component state
   * differs from its defaults. Properties whose names are in propertiesExpandState are excluded
   * from that comparison.
   */
  private fun requireReset(): Boolean {
    return service<ConnectionConfigurationWidgetService>().isEnabled &&
           !getModel().componentState.isEqualToDefault { property -> propertiesExpandState.none { it == property.name } }
  }

  /**
   * Compares each stored property that passes the filter with its own default; with the default
   * filter every property is checked, and an empty filtered set counts as equal.
   */
  private fun BaseState.isEqualToDefault(filter: (StoredProperty<Any>) -> Boolean = { true }): Boolean {
    return __getProperties().filter(filter).all { it.isEqualToDefault() }
  }

  /**
   * Creates the reset link and recomputes its visibility from every source that can change the
   * outcome: the enabled flag, both ping delay fields and each connection property.
   */
  private fun createResetButton(lifetime: Lifetime): BeLink {
    val resetLink = link(PlatformSplitBundle.message(decryptString(-1023132420 + -(-23203).toChar().code, 1023132420 + (-31166).toChar().code, 27441569226985L.toInt())), lifetime) {
      getModel().resetConfiguration()
    }

    // While enabled is null or false the link is hidden even if the state differs from the
    // defaults.
    getModel().enabledProperty.advise(lifetime) { enable ->
      resetLink.setVisibility(enable == true && requireReset())
    }
    // An empty delay text forces the link visible; for example, clearing the direct ping delay to
    // "" shows the link even when requireReset is false.
    getModel().delayPingDirectProperty.subscribeOnChange(lifetime) { durationEntry ->
      resetLink.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }
    getModel().delayPingUiProperty.subscribeOnChange(lifetime) { durationEntry ->
      resetLink.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }
    // Each configuration property change re-evaluates only requireReset, without the enabled or
    // empty-text checks above.
    for (connectionConfigProperty in getModel().connectionConfigProperties) {
      connectionConfigProperty.subscribeOnChange(lifetime) {
        resetLink.setVisibility(requireReset())
      }
    }
    // Sets the visibility at build time, before any change notification has arrived.
    resetLink.setVisibility(requireReset())

    return resetLink
  }

  /**
   * Delegates to the SpanGridBuilder overload that emits one row per configuration property; the
   * extension receiver selects which connectionConfigPanel overload runs.
   */
  private fun SpanGridBuilder.connectionControlPanel(lifetime: Lifetime) {
    connectionConfigPanel(lifetime)
  }

  /**
   * A single label, indented by DISABLED_LABEL_MARGIN_LEFT, shown only while the enabled flag is
   * not true.
   */
  private fun VerticalGridBuilder.disabledTextPanel() {
    row {
      label(PlatformSplitBundle.message(decryptString(1346482110 + (-12978).toChar().code, 1346482110 + (-26423).toChar().code, 123672236755574L.toInt())))
        .withMargin(left = DISABLED_LABEL_MARGIN_LEFT)
    }
  }

  /**
   * Collapsible section holding one row for direct pings and one for UI pings. It opens according
   * to the stored pingPanelExpanded flag, and each later expand or collapse is written back to
   * that flag, so the next build opens it the same way.
   */
  private fun VerticalGridBuilder.pingPanel(lifetime: Lifetime) {
    row {
      val key = 4024651938830L.toInt()
      verticalGrid(decryptString(-267644940 - -(-1195).toChar().code, -267513870 + -(-22221).toChar().code, key)) {
        createPingRow(lifetime, PingKind.DIRECT)
        createPingRow(lifetime, PingKind.UI)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decryptString(-267644940 - -(-1196).toChar().code, 267644940 - (-3510).toChar().code, key)),
                           getModel().componentState.pingPanelExpanded)
        .apply {
          isExpanded.advise(lifetime) { getModel().componentState.pingPanelExpanded = it }
        }
    }
  }

  /**
   * Picks the ping readout and delay property for the given kind, then lays out one row:
   * description, live ping value, a caption, the delay text box and the unit combobox.
   */
  private fun SpanGridBuilder.createPingRow(lifetime: Lifetime, kind: PingKind) {
    val pingsProperty = when (kind) {
      PingKind.DIRECT -> getModel().pingsDirectProperty
      PingKind.UI -> getModel().pingUiProperty
    }
    val delayProperty = when (kind) {
      PingKind.DIRECT -> getModel().delayPingDirectProperty
      PingKind.UI -> getModel().delayPingUiProperty
    }
    // Text that does not parse as a Long is cleared before binding; for example, "abc" becomes "",
    // and the validation rule then flags the field.
    if (delayProperty.value.value.toLongOrNull() == null) delayProperty.value.set("")

    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, stretch = false) {
      return@newRowChild label(kind.description)
        .withSubItemMargin()
    }
    existingRowChild(BeSizingType.Fit, 1, stretch = false) {
      // A monospace label with a minimum width of 50 keeps the column steady as the ping values
      // change length.
      return@existingRowChild label(pingsProperty, lifetime)
        .withCustomTextStyle(BeFontStyle.MONOSPACE)
        .withMinSize(width = 50)
        .withMargin(left = 20)
    }
    existingRowChild(BeSizingType.Fit, 1, stretch = false) {
      return@existingRowChild label(PlatformSplitBundle.message(decryptString(-2131329270 - 14375, 2131329270 + 15084, 99774221627814L.toInt())))
        .withMargin(left = 25)
    }
    existingRowChild(BeSizingType.Fit, 1, stretch = false) {
      // Two-way binding of the delay text; every edit is checked by intValueTextBoxValidationRule.
      textBox(delayProperty.value, lifetime)
        .withValidationRule(lifetime, ::intValueTextBoxValidationRule)
        .withMargin(left = 5)
    }
    existingRowChild(BeSizingType.Fit, 1, stretch = false) {
      durationUnitComboBox(lifetime, delayProperty)
    }
  }

  /**
   * Collapsible section with transport and wire rows; its expanded state is read from and written
   * back to connectionStatePanelExpanded, in the same way as the ping section.
   */
  private fun VerticalGridBuilder.connectionStatePanel(lifetime: Lifetime, project: Project) {
    row {
      val key = 20279915393177L.toInt()
      verticalGrid(decryptString(920111400 + (-331).toChar().code, -920242470 - -(-82).toChar().code, key)) {
        transportPanel(lifetime, project)
        wirePanel(lifetime, project)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decryptString(920111400 + (-334).toChar().code, 920242470 - (-10271).toChar().code, key)),
                           getModel().componentState.connectionStatePanelExpanded)
        .apply {
          isExpanded.advise(lifetime) { getModel().componentState.connectionStatePanelExpanded = it }
        }
    }
  }

  /**
   * Row for the transport: a caption, the live speed state stretched with Fill sizing, and a
   * button that calls the subclass's dropTransport with this project.
   */
  private fun SpanGridBuilder.transportPanel(lifetime: Lifetime, project: Project) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, stretch = false) {
        return@newRowChild label(PlatformSplitBundle.message(decryptString(916572510 - (-25219).toChar().code, -916572510 - -27283, 50769891876003L.toInt())))
          .withSubItemMargin()
      }
    existingRowChild(BeSizingType.Fill, 1, stretch = false) {
      label(getModel().transportSpeedStateProperty, lifetime)
        .withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    existingRowChild(BeSizingType.Fit, 1, stretch = false) {
      button(PlatformSplitBundle.message(decryptString(248901930 - (-6389).toChar().code, 248901930 - (-15290).toChar().code, 116195796385118L.toInt())), lifetime) {
        dropTransport(project)
      }.withMargin(left = 20)
    }
  }

  /**
   * Row for the wire, laid out like the transport row but with Fit sizing for the state label; the
   * button calls dropWire.
   */
  private fun SpanGridBuilder.wirePanel(lifetime: Lifetime, project: Project) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, stretch = false) {
        return@newRowChild label(PlatformSplitBundle.message(decryptString(-1856868690 - -(-3832).toChar().code, -1856737620 + -(-677).toChar().code, 78720017410294L.toInt())))
          .withSubItemMargin()
      }
    existingRowChild(BeSizingType.Fit, 1, stretch = false) {
      label(getModel().wireConnectionStateProperty, lifetime)
        .withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    existingRowChild(BeSizingType.Fit, 1, stretch = false) {
      button(PlatformSplitBundle.message(decryptString(1179236790 + (-4219).toChar().code, -1179367860 - -(-5195).toChar().code, 122087561059956L.toInt())), lifetime) {
        dropWire(project)
      }.withMargin(left = 20)
    }
  }

  /**
   * Collapsible section for the configurable connection properties, persisting its expanded flag
   * like the other sections.
   */
  private fun VerticalGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    row {
      val key = 23654305634076L.toInt()
      verticalGrid(decryptString(-1920699780 + -(-28118).toChar().code, 1920699780 + (-10050).toChar().code, key)) {
        connectionControlPanel(lifetime)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decryptString(-1920699780 + -(-28117).toChar().code, 1920699780 + (-14830).toChar().code, key)),
                           getModel().componentState.connectionConfigPanelExpanded)
        .apply {
          isExpanded.advise(lifetime) { getModel().componentState.connectionConfigPanelExpanded = it }
        }
    }
  }

  /**
   * Emits the properties in the model's list order, one row each; an empty list leaves the section
   * without rows.
   */
  private fun SpanGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    for (property in getModel().connectionConfigProperties) {
      addConnectionConfigProperty(lifetime, property)
    }
  }

  /**
   * One row per property: a name label, a validated text box, then a unit combobox or a suffix
   * label depending on the property's concrete type.
   */
  private fun SpanGridBuilder.addConnectionConfigProperty(lifetime: Lifetime, property: ConnectionConfigProperty<*>) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, stretch = false) {
      return@newRowChild label(property.name)
        .withSubItemMargin()
    }

    // Same normalization as the ping delays: text that is not a Long is replaced with "" before it
    // is bound.
    if (property.value.value.toLongOrNull() == null) {
      property.value.set("")
    }
    existingRowChild(BeSizingType.Fit, 1, stretch = false) {
      textBox(property.value, lifetime)
        .withValidationRule(lifetime, ::intValueTextBoxValidationRule)
        .withMargin(left = 10)
    }

    // The trailing control is created here, outside the row lambda, so an unsupported property
    // subtype throws while the row is being built. Int properties show their suffix through a
    // fresh Property that nothing else updates.
    val control = when (property) {
      is ConnectionConfigDurationProperty -> durationUnitComboBox(lifetime, property)
      is ConnectionConfigIntProperty -> label(Property(property.suffix), lifetime)
      else -> throw IllegalStateException(decryptString(-2024900430 - -(-258).toChar().code, -2024769360 + -(-1271).toChar().code, 21073134387397L.toInt()))
    }
    existingRowChild(BeSizingType.Fit, 1, stretch = false) {
      control.withMargin(left = 5)
    }
  }

  /**
   * Passes only text that parses as a non-negative Int. "-5" gets the negative-value message; "",
   * "1.5" or "3000000000" get the not-a-number message, because they fail toIntOrNull even though
   * "3000000000" survives the Long check used when binding.
   */
  private fun intValueTextBoxValidationRule(valueString: String): ValidationCheckResult {
    val key = 109418952634456L.toInt()
    val int = valueString.toIntOrNull()
    if (int != null) {
      if (int < 0) {
        return ValidationCheckResult(decryptString(-365816370 - -12637, 365816370 - 12198, key))
      }
    }
    else {
      return ValidationCheckResult(decryptString(-365816370 - -12638, 365816370 + 2105, key))
    }
    return ValidationCheckResult(validationState = ValidationStates.validationPassed)
  }

  /**
   * Combobox bound to the property's unit, offering the model's durationUnitValues; each option is
   * shown by shorten and the control is capped at a width of 150.
   */
  private fun durationUnitComboBox(lifetime: Lifetime, property: ConnectionConfigDurationProperty): BeControl {
    return combobox(property.unit, lifetime, ConnectionConfigInternalWidgetModel.durationUnitValues) {
      label(it.shorten())
    }.withMargin(left = 5)
      .withMaxSize(width = 150)
  }

  /**
   * Shared left indent for captions inside the sections.
   */
  protected fun BeControl.withSubItemMargin() = this.withMargin(left = SUB_ITEM_MARGIN_LEFT)

  @NlsSafe
  private fun DurationUnit.shorten(): String {
    // Milliseconds get a decoded short form, and every other unit falls back to its enum name, for
    // example "SECONDS".
    return when (this) {
      DurationUnit.MILLISECONDS -> decryptString(872926200 - 13843, -872926200 - -7472, 70286266884756L.toInt())
      else -> name
    }
  }

  companion object {
    /**
     * Indent for captions inside sections, applied through withSubItemMargin.
     */
    private const val SUB_ITEM_MARGIN_LEFT = 20
    /**
     * Indent for the disabled notice.
     */
    private const val DISABLED_LABEL_MARGIN_LEFT = 27

    // Strings are kept encrypted and decoded on first use
    private val encryptedStrings: Array<String?>
    /**
     * Lazily filled cache, parallel to encryptedStrings, so each entry is decoded at most once.
     */
    private val decryptedStrings = arrayOfNulls<String>(44)

    /**
     * Unpacks two chunks of length-prefixed segments into the 44 raw entries, storing them in
     * reading order.
     */
    init {
      val strings = arrayOfNulls<String>(44)
      var count = 0
      // two packed chunks of length-prefixed segments, each masked with its own base
      var data = ""
      // The first segment of each chunk has a preset length, 17 here and 73 for the second chunk;
      // every later length is read from the character that follows the previous segment.
      var segmentLength = 17
      var base = 65
      var secondChunk = false
      // pos starts at -1 so the increment at the top of the loop begins reading at 0; later the
      // same increment skips the length character.
      var pos = -1
      while (true) {
        pos++
        val chars = data.substring(pos, pos + segmentLength).toCharArray()
        var index = 0
        do {
          // Each character is XORed with the chunk's base combined with a mask that repeats every
          // seven positions.
          val mask = when (index % 7) {
            0 -> 54
            1 -> 8
            2 -> 45
            3 -> 81
            4 -> 94
            5 -> 107
            else -> 70
          }
          chars[index] = (chars[index].code xor (base xor mask)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        // This moves pos onto the next length character; if it lies beyond the chunk, the loop
        // either switches to the second chunk or stops after it.
        pos += segmentLength
        if (pos < data.length) {
          segmentLength = data[pos].code
          continue
        }
        if (secondChunk) break
        secondChunk = true
        data = ""
        segmentLength = 73
        base = 117
        pos = -1
      }
      encryptedStrings = strings
    }

    /**
     * Maps the three arguments to a cache slot and, on first use, decodes that slot's raw entry.
     * The slot is the low 16 bits of id xor key xor a fixed constant, and it must fall within
     * 0..43 or the array access throws.
     */
    private fun decryptString(id: Int, keyPart: Int, key: Int): String {
      val index = (id xor key xor 0xfffff767.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the entry's first character selects a seed from a fixed 256-entry table,
        // with 255 falling to the default.
        val seed = when (chars[0].code and 0xff) {
          0 -> 21
          1 -> 19
          2 -> 88
          3 -> 239
          4 -> 170
          5 -> 137
          6 -> 119
          7 -> 103
          8 -> 97
          9 -> 52
          10 -> 94
          11 -> 26
          12 -> 131
          13 -> 87
          14 -> 11
          15 -> 116
          16 -> 47
          17 -> 36
          18 -> 203
          19 -> 78
          20 -> 240
          21 -> 217
          22 -> 152
          23 -> 129
          24 -> 160
          25 -> 84
          26 -> 234
          27 -> 71
          28 -> 225
          29 -> 168
          30 -> 42
          31 -> 56
          32 -> 102
          33 -> 99
          34 -> 12
          35 -> 156
          36 -> 39
          37 -> 100
          38 -> 69
          39 -> 54
          40 -> 61
          41 -> 175
          42 -> 24
          43 -> 74
          44 -> 230
          45 -> 121
          46 -> 77
          47 -> 135
          48 -> 146
          49 -> 193
          50 -> 30
          51 -> 212
          52 -> 1
          53 -> 192
          54 -> 83
          55 -> 136
          56 -> 13
          57 -> 213
          58 -> 28
          59 -> 72
          60 -> 98
          61 -> 123
          62 -> 0
          63 -> 70
          64 -> 254
          65 -> 122
          66 -> 188
          67 -> 221
          68 -> 128
          69 -> 163
          70 -> 191
          71 -> 55
          72 -> 251
          73 -> 124
          74 -> 235
          75 -> 130
          76 -> 252
          77 -> 179
          78 -> 37
          79 -> 205
          80 -> 4
          81 -> 244
          82 -> 139
          83 -> 214
          84 -> 108
          85 -> 177
          86 -> 16
          87 -> 189
          88 -> 120
          89 -> 164
          90 -> 48
          91 -> 73
          92 -> 40
          93 -> 183
          94 -> 23
          95 -> 115
          96 -> 174
          97 -> 202
          98 -> 81
          99 -> 219
          100 -> 106
          101 -> 18
          102 -> 20
          103 -> 110
          104 -> 186
          105 -> 247
          106 -> 53
          107 -> 109
          108 -> 34
          109 -> 159
          110 -> 155
          111 -> 5
          112 -> 199
          113 -> 216
          114 -> 185
          115 -> 92
          116 -> 90
          117 -> 138
          118 -> 151
          119 -> 58
          120 -> 93
          121 -> 57
          122 -> 134
          123 -> 9
          124 -> 86
          125 -> 133
          126 -> 33
          127 -> 176
          128 -> 223
          129 -> 204
          130 -> 150
          131 -> 51
          132 -> 6
          133 -> 187
          134 -> 229
          135 -> 248
          136 -> 207
          137 -> 153
          138 -> 253
          139 -> 190
          140 -> 211
          141 -> 44
          142 -> 169
          143 -> 62
          144 -> 112
          145 -> 228
          146 -> 85
          147 -> 241
          148 -> 180
          149 -> 43
          150 -> 75
          151 -> 242
          152 -> 149
          153 -> 141
          154 -> 173
          155 -> 226
          156 -> 233
          157 -> 140
          158 -> 125
          159 -> 104
          160 -> 41
          161 -> 111
          162 -> 148
          163 -> 105
          164 -> 127
          165 -> 208
          166 -> 142
          167 -> 46
          168 -> 113
          169 -> 166
          170 -> 182
          171 -> 147
          172 -> 65
          173 -> 76
          174 -> 209
          175 -> 201
          176 -> 237
          177 -> 194
          178 -> 215
          179 -> 154
          180 -> 22
          181 -> 45
          182 -> 2
          183 -> 67
          184 -> 68
          185 -> 91
          186 -> 255
          187 -> 220
          188 -> 198
          189 -> 184
          190 -> 32
          191 -> 10
          192 -> 66
          193 -> 8
          194 -> 206
          195 -> 118
          196 -> 14
          197 -> 210
          198 -> 15
          199 -> 82
          200 -> 79
          201 -> 50
          202 -> 224
          203 -> 231
          204 -> 157
          205 -> 29
          206 -> 25
          207 -> 158
          208 -> 143
          209 -> 246
          210 -> 172
          211 -> 114
          212 -> 178
          213 -> 195
          214 -> 250
          215 -> 7
          216 -> 144
          217 -> 126
          218 -> 145
          219 -> 17
          220 -> 80
          221 -> 162
          222 -> 218
          223 -> 27
          224 -> 89
          225 -> 161
          226 -> 96
          227 -> 95
          228 -> 35
          229 -> 232
          230 -> 60
          231 -> 63
          232 -> 3
          233 -> 117
          234 -> 197
          235 -> 31
          236 -> 245
          237 -> 167
          238 -> 196
          239 -> 243
          240 -> 132
          241 -> 181
          242 -> 59
          243 -> 238
          244 -> 200
          245 -> 236
          246 -> 249
          247 -> 64
          248 -> 227
          249 -> 107
          250 -> 171
          251 -> 38
          252 -> 101
          253 -> 222
          254 -> 49
          else -> 165
        }
        // Two running keys come from the combined key: the even key from its low byte and the odd
        // key from its second byte, each reduced by the seed and wrapped into 0..255. For example,
        // a low byte of 16 with seed 21 gives -5 and then 251.
        val mixedKey = keyPart xor key
        var evenKey = (mixedKey and 0xff) - seed
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixedKey and 0xffff) ushr 8) - seed
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions are decoded with separate keys. After each character, its key is
        // rotated right by three within eight bits and XORed with the decoded character; for
        // example, 11 rotates to 97 before that XOR. The result therefore depends on every earlier
        // character at the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Stored interned, so later calls for the same slot return the same instance without
        // decoding again.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
