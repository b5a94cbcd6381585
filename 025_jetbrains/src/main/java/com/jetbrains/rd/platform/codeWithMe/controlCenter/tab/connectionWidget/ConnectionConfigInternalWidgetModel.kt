/*
 * Backs a connection-settings widget with reactive properties: formatted ping texts, transport
 * statistics, the current client's wire state and editable duration settings for ping delays and
 * connection timing. All fields are initialised in declaration order inside this base constructor,
 * so the abstract getters and componentState are called before any subclass field initialiser
 * runs. The init block then copies the saved componentState into the duration properties and
 * attaches listeners that write later edits back. A direct ping delay is halved and pushed as a
 * heartbeat sending interval, and a UI ping delay goes to the UI delay processor. Both only take
 * effect on the heartbeat while the widget service reports it is enabled.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.launchChildOnUi
import com.intellij.openapi.rd.util.launchNonUrgentBackground
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionPropertyFactory
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.state.ConnectionConfigDurationStateProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.state.ConnectionConfigurationWidgetState
import com.jetbrains.rd.platform.codeWithMe.lifetime.WireConnectionState
import com.jetbrains.rd.platform.codeWithMe.clientwire.ClientWireRegistry
import com.jetbrains.rd.platform.codeWithMe.transport.config.timing.ConnectionTimingSettings
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsPresentationUtil
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetModel(
  protected val lifetime: Lifetime,
  private val project: Project,
) {
  abstract fun getUiPings(project: Project): IPropertyView<Int>
  abstract fun getDirectPings(project: Project): IPropertyView<Int>
  abstract val componentState: ConnectionConfigurationWidgetState
  abstract fun getWireStorage(): ClientWireRegistry

  /**
   * Mirrors the widget-enabled flag broadcast on the application message bus into enabledProperty
   * until the given lifetime ends; enabledProperty in turn writes the flag back into the service
   * from the init block.
   */
  fun subscribeOnProxyState(lifetime: Lifetime) {
    application.messageBus
      .subscribe(lifetime, ConnectionConfigurationWidgetInternalListener.TOPIC, object : ConnectionConfigurationWidgetInternalListener {
        private val tracePrefix = xorDecode("", 127, intArrayOf(41, 120, 58, 37, 36, 127, 95))

        override fun onStateChanged(state: Boolean) {
          if (logger.isTraceEnabled) {
            logger.trace(tracePrefix + state)
          }
          // Setting the property here triggers the init-block listener, so the service flag and
          // this model stay in step.
          enabledProperty.set(state)
        }
      })
  }

  /**
   * Refreshes transportSpeedStateProperty about twice a second from all registered wires; the loop
   * stops when the lifetime's coroutine is cancelled, which makes isActive false and cancels
   * delay.
   */
  fun startWireStatsUpdater(lifetime: Lifetime) {
    lifetime.launchNonUrgentBackground {
      while (isActive) {
        // The text is computed and set inside a UI child job so the property is only written on
        // the UI thread, while the waiting happens in the background.
        launchChildOnUi {
          transportSpeedStateProperty.set(WireStatsPresentationUtil.getWireStatsPresentableText(
            WireStatsRegistryService.getInstance().getRegisteredWires()
          ))
        }
        delay(500)
      }
    }
  }

  /**
   * Resets every ping-delay and connection property not already at its default, including any
   * extra ones an override of connectionConfigProperties adds.
   */
  open fun resetConfiguration() {
    _allConfigProperties.forEach {
      if (!it.isDefault()) {
        it.reset()
      }
    }
  }

  /**
   * Starts from the service's stored flag, so a newly built model shows the last enabled state.
   */
  val enabledProperty: IProperty<Boolean> = Property(service<ConnectionConfigurationWidgetService>().isEnabled)
  /**
   * Converts each raw ping count in milliseconds to display text through delayPresentation for as
   * long as the model's lifetime lasts.
   */
  val pingsDirectProperty: IProperty<String> = Property("").let { ping ->
    getDirectPings(project).flowInto(lifetime, ping) { delayPresentation(it) }
    ping
  }

  val pingUiProperty: IProperty<String> = Property("").let { ping ->
    getUiPings(project).flowInto(lifetime, ping) { delayPresentation(it) }
    ping
  }

  /**
   * Holds half of the entered direct ping delay; this value, not the full delay, becomes the
   * heartbeat sending interval.
   */
  private val delayPingDirectOneSideProperty: IProperty<Duration> = Property(Duration.ZERO)
  val delayPingDirectProperty: ConnectionConfigDurationProperty = ConnectionPropertyFactory.createDurationProperty(
    lifetime,
    decryptString(505600865, 505605665, 103684299901106L.toInt()),
    unit = DurationUnit.MILLISECONDS,
  ) { entry ->
    entry.toKotlinDurationOrNull()?.let {
      onDirectPingDelayChanged(it)
    }
  }
  val delayPingUiProperty: ConnectionConfigDurationProperty = ConnectionPropertyFactory.createDurationProperty(
    lifetime,
    decryptString(505600866, 505579932, 103684299901106L.toInt()),
    unit = DurationUnit.MILLISECONDS,
  ) { entry ->
    entry.toKotlinDurationOrNull()?.let {
      onUiPingDelayChanged(it)
    }
  }
  /**
   * Kept separate from the connection timing properties because connectionConfigProperties can be
   * overridden, while these two are always part of _allConfigProperties.
   */
  private val _pingDelayProperties: Array<ConnectionConfigProperty<*>> = arrayOf(delayPingDirectProperty, delayPingUiProperty)

  val transportSpeedStateProperty: IProperty<String> = Property("")
  /**
   * Starts as Unknown and stays there if the current client has no registry entry.
   */
  val wireConnectionStateProperty: IProperty<String> = Property(WireConnectionState.Unknown.toString()).also { state ->
    val allWiresRegistry = getWireStorage()
    val clientId = ClientSessionsUtil.getCurrentSession(application).clientId
    val wireEntry = allWiresRegistry.findEntry(clientId)

    if (wireEntry == null) {
      logger.error(decryptString(505600867, -505582221, 103684299901106L.toInt()))
      // Returning here also skips the connect listeners below, so no wire gets the one-side delay
      // on connect when the current client is missing.
      return@also
    }

    wireEntry.wire.protocol.state.flowInto(lifetime, state) { it.toString() }

    // Every registered wire, not only the current client's, receives the current one-side delay
    // each time its protocol reports connected, provided the widget is enabled.
    allWiresRegistry.getAllEntries().forEach { entry ->
      entry.wire.protocol.connected.advise(lifetime) { connected ->
        // Apply the one-side ping delay once the wire is connected
        if (!connected) return@advise

        service<ConnectionConfigurationWidgetService>().let { service ->
          if (service.isEnabled) {
            // Wires without transport info or heartbeat are passed over by the safe calls.
            entry.wire.protocol.transportInfo?.heartbeat?.setSendingInterval(delayPingDirectOneSideProperty.value)
          }
        }
      }
    }
  }

  /**
   * Although declared lazy, this and the next two properties are created as soon as
   * _connectionConfigProperties is initialised below.
   */
  private val connectionIdleTimeoutProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(
      lifetime,
      ConnectionTimingSettings.connectionIdleTimeoutSetting(),
    ) { entry ->
      entry.toKotlinDurationOrNull()?.let {
        // A valid duration is written straight into ConnectionTimingSettings; the two properties
        // below follow the same pattern for ping interval and transport termination delay.
        ConnectionTimingSettings.updateConnectionIdleTimeout(it)
      }
    }
  }
  private val pingsIntervalProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(
      lifetime,
      ConnectionTimingSettings.pingsIntervalSetting(),
    ) { entry ->
      entry.toKotlinDurationOrNull()?.let {
        ConnectionTimingSettings.updatePingsInterval(it)
      }
    }
  }
  private val transportLifetimeTerminationDelayProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(
      lifetime,
      ConnectionTimingSettings.transportLifetimeTerminationDelaySetting(),
    ) { entry ->
      entry.toKotlinDurationOrNull()?.let {
        ConnectionTimingSettings.updateTransportLifetimeTerminationDelay(it)
      }
    }
  }

  private val _connectionConfigProperties: Array<ConnectionConfigProperty<*>> =
    arrayOf(
      connectionIdleTimeoutProperty,
      pingsIntervalProperty,
      transportLifetimeTerminationDelayProperty,
    )

  open val connectionConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _connectionConfigProperties

  /**
   * Rebuilt on every access, so it reflects the current override of connectionConfigProperties.
   */
  private val _allConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _pingDelayProperties + connectionConfigProperties

  private val uiThreadDelayProcessor = ConnectionWidgetDelayableUiProcessor(lifetime.coroutineScope)

  /**
   * Placed after every field, so callbacks fired while applying saved state already see
   * uiThreadDelayProcessor and the one-side delay property initialised.
   */
  init {
    applyValuesFromState()
    // State is loaded into the properties first and only then are the write-back listeners
    // attached.
    subscribeStateOnPropertiesChange()

    uiThreadDelayProcessor.launchUiDelaysProcessor()

    enabledProperty.adviseNotNull(lifetime) {
      service<ConnectionConfigurationWidgetService>().isEnabled = it
    }

    // Each change to the halved delay is applied at once to the current client's connection
    // heartbeat, but only while the widget is enabled; with no connection it only logs.
    delayPingDirectOneSideProperty.advise(lifetime) { delay ->
      getWireStorage().findConnection(ClientSessionsUtil.getCurrentSession(application).clientId)?.let {
        service<ConnectionConfigurationWidgetService>().let { service ->
          if (service.isEnabled) {
            it.heartbeat.setSendingInterval(delay)
          }
        }
      }
        ?: logger.info(decryptString(552627146, 552622614, 94682001438724L.toInt()))
    }
  }

  private fun subscribeStateOnPropertiesChange() {
    delayPingDirectProperty.updateStatePropertyOnChange(lifetime, componentState.delayPingDirect)
    delayPingUiProperty.updateStatePropertyOnChange(lifetime, componentState.delayPingUi)
    connectionIdleTimeoutProperty.updateStatePropertyOnChange(lifetime, componentState.connectionIdleTimeout)
    pingsIntervalProperty.updateStatePropertyOnChange(lifetime, componentState.pingsInterval)
    transportLifetimeTerminationDelayProperty.updateStatePropertyOnChange(lifetime, componentState.transportLifetimeTerminationDelay)
  }

  private fun applyValuesFromState() {
    delayPingDirectProperty.applyStateProperty(componentState.delayPingDirect)
    delayPingUiProperty.applyStateProperty(componentState.delayPingUi)
    connectionIdleTimeoutProperty.applyStateProperty(componentState.connectionIdleTimeout)
    pingsIntervalProperty.applyStateProperty(componentState.pingsInterval)
    transportLifetimeTerminationDelayProperty.applyStateProperty(componentState.transportLifetimeTerminationDelay)
  }

  /**
   * For example an entered delay of 200 ms becomes a 100 ms one-side sending interval.
   */
  private fun onDirectPingDelayChanged(delay: Duration) {
    delayPingDirectOneSideProperty.set(delay.div(2))
  }

  private fun onUiPingDelayChanged(delay: Duration) {
    uiThreadDelayProcessor.setDelay(delay)
  }

  /**
   * Values of 1000 ms and above are shown in seconds, so 1500 is formatted from 1.5 and padded to
   * 5 characters before its suffix; smaller values stay in milliseconds, so 42 becomes "  42" plus
   * its suffix.
   */
  private fun delayPresentation(valueMs: Int): String {
    val seed = 115175977584153L.toInt()
    return if (valueMs >= 1000) {
      String.format(decryptString(-2134600252, -2134600540, seed), valueMs / 1000.0).padStart(5) +
        decryptString(-2134600254, 2134604357, seed)
    } else {
      valueMs.toString().padStart(4) + decryptString(-2134600251, -2134582957, seed)
    }
  }

  /**
   * Copies a saved value and unit into the editable property; the stored number becomes its
   * decimal text.
   */
  protected fun ConnectionConfigDurationProperty.applyStateProperty(property: ConnectionConfigDurationStateProperty) {
    value.set(
      property.value.toString()
    )
    unit.set(property.unit)
  }

  protected fun ConnectionConfigDurationProperty.updateStatePropertyOnChange(
    lifetime: Lifetime,
    stateProperty: ConnectionConfigDurationStateProperty
  ) {
    subscribeOnChange(lifetime) { durationEntry ->
      stateProperty.value = durationEntry.value.toLongOrNull() ?: 0L
      stateProperty.unit = durationEntry.unit
    }
  }

  companion object {
    // String table unpacked from the literal blocks; entries are decrypted on first use by decryptString
    private val encryptedStrings: Array<String?> = run {
      // Sized to match decryptedStrings, which caches results by the same slot index.
      val strings = arrayOfNulls<String>(27)
      val mask = intArrayOf(98, 123, 75, 54, 113, 25, 101)
      var count = 0
      var block = ""
      var chunkLength = 8
      var position = 0
      var key = 101
      var lastBlock = false
      while (true) {
        strings[count++] = xorDecode(block.substring(position, position + chunkLength), key, mask)
        position += chunkLength
        if (position < block.length) {
          // each following chunk is prefixed by its length
          chunkLength = block[position].code
          position++
        }
        else if (!lastBlock) {
          lastBlock = true
          block = ""
          chunkLength = 13
          position = 0
          key = 25
        }
        else {
          break
        }
      }
      strings
    }

    private val decryptedStrings = arrayOfNulls<String>(27)

    private val logger: Logger = Logger.getInstance(Companion::class.java)

    /**
     * Leaves the five units from milliseconds up to days for duration choices.
     */
    val durationUnitValues: List<DurationUnit> = DurationUnit.entries.filter {
      it != DurationUnit.NANOSECONDS && it != DurationUnit.MICROSECONDS
    }

    /**
     * Holds 256 entries because decryptString indexes it with the low byte of an entry's first
     * character.
     */
    private val keyPermutation = intArrayOf(
      204, 95, 181, 171, 13, 92, 151, 255, 42, 167,
      8, 9, 158, 119, 246, 49, 16, 108, 193, 52,
      147, 236, 220, 141, 233, 1, 239, 159, 198, 172,
      217, 190, 76, 10, 250, 14, 118, 85, 136, 112,
      91, 211, 214, 226, 98, 47, 46, 114, 223, 183,
      237, 227, 244, 232, 107, 21, 129, 157, 12, 20,
      23, 173, 254, 132, 43, 121, 152, 213, 163, 54,
      58, 97, 148, 89, 60, 68, 168, 40, 71, 82,
      34, 55, 241, 142, 115, 123, 169, 196, 143, 100,
      174, 70, 165, 65, 28, 27, 33, 126, 2, 242,
      18, 125, 128, 188, 38, 37, 104, 32, 83, 86,
      79, 31, 106, 45, 201, 200, 253, 90, 206, 6,
      84, 187, 134, 215, 69, 153, 154, 19, 25, 50,
      72, 15, 166, 245, 240, 210, 87, 17, 63, 109,
      36, 252, 22, 122, 78, 117, 133, 135, 105, 195,
      150, 53, 235, 62, 11, 113, 57, 176, 202, 192,
      149, 73, 170, 185, 194, 93, 101, 208, 139, 56,
      116, 199, 249, 51, 39, 219, 179, 175, 218, 197,
      41, 182, 225, 120, 131, 145, 247, 164, 30, 224,
      4, 99, 205, 64, 160, 124, 189, 66, 178, 212,
      231, 156, 80, 184, 7, 251, 146, 137, 110, 209,
      35, 248, 44, 26, 162, 155, 67, 48, 234, 230,
      238, 177, 102, 140, 186, 96, 221, 75, 243, 161,
      111, 191, 74, 77, 228, 3, 144, 59, 207, 180,
      0, 88, 94, 24, 103, 81, 138, 130, 203, 127,
      229, 5, 29, 216, 61, 222,
    )

    // XORs every char with the key mixed with a 7-step mask
    private fun xorDecode(encoded: String, key: Int, mask: IntArray): String {
      val chars = encoded.toCharArray()
      for (index in chars.indices) {
        // The mask repeats every 7 characters, so index 8 is combined with mask[1] and the key.
        chars[index] = (chars[index].code xor (key xor mask[index % 7])).toChar()
      }
      return String(chars).intern()
    }

    // Picks a table entry by slot key and seed, decrypts it with a rolling key and caches the result
    private fun decryptString(slotKey: Int, cipherKey: Int, seed: Int): String {
      // Only the low 16 bits are kept; the result must fall inside the 27-entry tables or the
      // lookup throws.
      val slot = (slotKey xor seed xor 0xffff93d6.toInt()) and 0xffff
      // A cached result is returned directly, so each slot is decoded once and later calls get the
      // same interned instance.
      decryptedStrings[slot]?.let { return it }
      val chars = encryptedStrings[slot]!!.toCharArray()
      val offset = keyPermutation[chars[0].code and 0xff]
      val mixedKey = cipherKey xor seed
      // The low byte feeds even positions and the second byte odd positions, each reduced by the
      // offset and wrapped into 0..255; a byte of 10 with offset 30 gives -20, then 236.
      var evenKey = (mixedKey and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixedKey and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (index in chars.indices) {
        if (index % 2 == 0) {
          chars[index] = (chars[index].code xor evenKey).toChar()
          // Rotates the 8-bit key right by 3 and mixes in the character just decoded, so each key
          // depends on all earlier output at its parity; a key of 1 rotates to 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
        }
        else {
          chars[index] = (chars[index].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decryptedStrings[slot] = result
      return result
    }
  }
}
