/*
 * Publishes a settings session for one client session into the remote protocol model and serves
 * the IDE's configurables to it as transferred Swing components. bind performs the first refresh
 * on the EDT and then listens for dynamic plugin events. A refresh creates a new session when
 * there is none or the old one may be disposed; otherwise it marks the old one for disposal and
 * waits for canBeDisposed. For a controller session, createNewSession wires session-wide apply and
 * cancel signals, and wires per-configurable apply, reset and modification checks as each
 * configurable model appears. Swing components are cached per configurable until an apply or
 * cancel disposes them, and log and message keys are stored encoded and decoded lazily.
 */
package com.jetbrains.rdserver.options

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.ClientId.Companion.withExplicitClientId
import com.intellij.ide.DataManager
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.ConfigurableCardPanel
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.options.newEditor.SettingsTreeView
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ReflectiveCalls
import com.jetbrains.codeWithMe.model.RemoteSettingsModel
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.RemoteSettingsSessionKey
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.codeWithMe.model.remoteSettingsModel
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import java.lang.reflect.InvocationTargetException
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The lifetime bounds every subscription, coroutine and data provider made here. The project may
 * be null, and session.isController decides whether any configurables are served.
 */
class BackendRemoteSettingsHost(
  private val lifetime: Lifetime,
  private val project: Project?,
  internal val session: ClientAppSession
) {
  /**
   * Identifies this host's entry in model.remoteSettingsSessions. With no project the id passed in
   * is null.
   */
  internal val key = RemoteSettingsSessionKey(project?.rdProjectId)

  /**
   * Coalesces refresh requests, so only one EDT refresh is queued at a time.
   */
  private val isRefreshRequested = AtomicBoolean(false)
  /**
   * Keyed by identity, so configurables that compare equal still get their own component.
   * getComponent fills it, and disposeComponents empties it after each apply or cancel.
   */
  private val initializedConfigurables = IdentityHashMap<Configurable, JComponent>()

  companion object {
    // Cycled by character position (j % 7) within each chunk in unpackStrings.
    private val STRING_POOL_KEYS = intArrayOf(95, 20, 47, 118, 14, 101, 6)

    // Holds 256 entries and is indexed by the low byte of an encoded string's first character to
    // get the key shift in decodeString.
    private val STRING_TABLE = intArrayOf(
      114, 58, 141, 211, 143, 48, 229, 1, 69, 92, 253, 103, 4, 124, 133, 128,
      55, 183, 142, 219, 63, 145, 112, 132, 89, 152, 207, 33, 205, 28, 206, 250,
      201, 135, 21, 101, 181, 230, 198, 149, 80, 62, 235, 176, 85, 38, 97, 66,
      110, 44, 98, 13, 169, 237, 208, 71, 173, 78, 123, 218, 224, 232, 100, 117,
      202, 137, 32, 67, 31, 233, 10, 64, 177, 223, 93, 57, 35, 146, 161, 209,
      107, 54, 203, 65, 53, 17, 113, 74, 204, 156, 179, 246, 88, 130, 140, 136,
      182, 99, 200, 180, 153, 12, 248, 193, 43, 70, 18, 217, 190, 189, 139, 102,
      159, 25, 222, 42, 60, 87, 210, 199, 231, 162, 241, 16, 150, 167, 252, 122,
      165, 115, 244, 212, 41, 226, 118, 15, 39, 227, 2, 96, 59, 175, 138, 239,
      158, 194, 160, 5, 27, 82, 30, 49, 242, 126, 94, 245, 81, 52, 50, 221,
      196, 34, 7, 68, 131, 36, 9, 155, 254, 195, 171, 157, 90, 109, 47, 192,
      251, 120, 240, 154, 144, 191, 236, 225, 26, 40, 29, 22, 238, 45, 228, 104,
      125, 147, 11, 174, 51, 119, 184, 163, 72, 8, 95, 185, 75, 170, 14, 46,
      216, 86, 127, 243, 166, 6, 0, 213, 234, 77, 105, 3, 79, 20, 111, 106,
      56, 186, 73, 91, 121, 61, 187, 220, 84, 148, 108, 215, 255, 83, 37, 116,
      214, 247, 76, 188, 151, 129, 164, 19, 134, 168, 249, 178, 197, 172, 24, 23)

    // Two unpack passes fill one 29-slot array. The second pass starts at the index the first
    // returns, so their chunks sit back to back.
    private val encodedStrings = arrayOfNulls<String>(29).also {
      val next = unpackStrings("", 8, 108, STRING_POOL_KEYS, it, 0)
      unpackStrings("", 11, 111, STRING_POOL_KEYS, it, next)
    }
    // Parallel cache to encodedStrings with the same index: a slot stays null until that string is
    // first decoded.
    private val decodedStrings = arrayOfNulls<String>(29)

    // Set to true as a client property on the root pane of any JDialog that holds a transferred
    // configurable component.
    val SETTINGS_HOST_WINDOW_KEY = Key.create<Boolean>(
      decryptString(-1153678140 - -16404, -1153678140 - -24902, 119214253592306L.toInt()))
    internal val LOG = logger<BackendRemoteSettingsHost>()

    // Splits a packed literal into chunks, each one prefixed by its length, and unmasks every chunk.
    private fun unpackStrings(packed: String, firstLength: Int, base: Int, keys: IntArray, target: Array<String?>, start: Int): Int {
      // Next slot of target to write. It is returned so that a following call can continue after
      // it.
      var count = start
      // The caller supplies the first chunk's length. Each later length is the character that
      // follows the previous chunk.
      var length = firstLength
      // Starts at -1 so the increment at the top of the loop reads the first chunk from 0. Later,
      // the increment skips the length character. Example with firstLength 8: the chunk is [0,8),
      // length becomes packed[8], and the next chunk starts at 9.
      var offset = -1
      while (true) {
        offset++
        val chars = packed.substring(offset, offset + length).toCharArray()
        for (j in chars.indices) {
          // XORs with base and a key chosen by position inside the chunk, so the key cycle
          // restarts at every chunk.
          chars[j] = (chars[j].code xor (base xor keys[j % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        offset += length
        // Stops once the offset reaches the end of the packed text, so the last chunk carries no
        // trailing length character.
        if (offset >= packed.length) return count
        length = packed[offset].code
      }
    }

    // Decodes a pooled string once and caches the result.
    private fun decodeString(table: IntArray, mask: Int, encoded: Array<String?>, decoded: Array<String?>,
                             id: Int, seed: Int, salt: Int): String {
      // Combines id, salt and the pool mask into a 16-bit slot index. It must fall inside the pool
      // arrays, or the lookup throws.
      val index = (id xor salt xor mask) and 0xffff
      // A cached result skips decoding, so each slot is decoded at most once per pool.
      decoded[index]?.let { return it }
      // The slot must have been filled by unpackStrings, otherwise the !! throws.
      val chars = encoded[index]!!.toCharArray()
      // The shift comes from the table entry for the low byte of the first encoded character.
      val shift = table[chars[0].code and 0xff]
      val mixed = seed xor salt
      // The even-position key starts as the low byte of seed^salt minus shift, wrapped into
      // 0..255. For example, a low byte of 10 with shift 20 gives -10, which becomes 246.
      var even = (mixed and 0xff) - shift
      if (even < 0) even += 256
      // The odd-position key uses the second byte of seed^salt the same way.
      var odd = ((mixed and 0xffff) ushr 8) - shift
      if (odd < 0) odd += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor even).toChar()
          // After each character, the key is rotated right by 3 within 8 bits and XORed with the
          // character just decoded, so every key depends on earlier output in its lane. Example:
          // key 1 with output 0 becomes 32.
          even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor odd).toChar()
          odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decoded[index] = result
      return result
    }

    // Reads from the companion pool with mask 0x4a30. The id, seed and salt must come from the
    // matching call sites.
    private fun decryptString(id: Int, seed: Int, salt: Int): String =
      decodeString(STRING_TABLE, 0x4a30, encodedStrings, decodedStrings, id, seed, salt)
  }

  // Strings used while a new settings session is created; unpacked on first use.
  private object SessionStrings {
    /**
     * Cycled by character position exactly like STRING_POOL_KEYS, but for this pool only.
     */
    private val POOL_KEYS = intArrayOf(29, 107, 33, 47, 72, 20, 76)

    /**
     * Shift table for this pool, used the same way as STRING_TABLE.
     */
    private val TABLE = intArrayOf(
      228, 74, 31, 71, 152, 143, 224, 194, 48, 195, 86, 130, 150, 33, 210, 53,
      193, 148, 20, 165, 43, 90, 153, 77, 200, 206, 128, 240, 83, 203, 180, 253,
      172, 12, 80, 211, 238, 144, 245, 146, 109, 120, 218, 94, 22, 244, 151, 209,
      140, 213, 157, 219, 110, 122, 147, 169, 198, 216, 205, 79, 235, 46, 34, 191,
      158, 55, 54, 232, 175, 174, 233, 117, 16, 111, 145, 104, 134, 254, 227, 5,
      223, 136, 184, 11, 102, 76, 131, 75, 113, 217, 93, 229, 196, 25, 119, 159,
      171, 135, 50, 178, 72, 230, 250, 89, 237, 139, 30, 161, 7, 179, 173, 125,
      49, 138, 114, 28, 197, 97, 85, 190, 248, 56, 57, 247, 132, 199, 226, 13,
      116, 87, 112, 47, 2, 96, 29, 185, 52, 176, 168, 8, 221, 95, 149, 155,
      64, 1, 62, 45, 24, 242, 18, 222, 68, 91, 241, 118, 183, 255, 37, 251,
      44, 3, 236, 107, 137, 164, 59, 70, 10, 39, 246, 78, 167, 27, 36, 182,
      73, 202, 61, 212, 186, 21, 103, 69, 249, 133, 166, 101, 187, 19, 67, 234,
      189, 177, 231, 88, 129, 23, 92, 105, 243, 142, 208, 124, 160, 252, 65, 201,
      63, 127, 35, 0, 66, 40, 115, 239, 214, 154, 41, 99, 32, 51, 26, 6,
      42, 207, 14, 108, 38, 126, 9, 162, 181, 4, 106, 220, 58, 82, 156, 215,
      98, 192, 100, 17, 121, 15, 123, 141, 225, 170, 81, 60, 84, 188, 163, 204)

    /**
     * A single unpack pass fills both slots of this pool.
     */
    private val encoded = arrayOfNulls<String>(2).also {
      unpackStrings("", 29, 50, POOL_KEYS, it, 0)
    }
    private val decoded = arrayOfNulls<String>(2)

    /**
     * Uses mask 0x290d, so ids valid for the companion pool do not address this one.
     */
    fun decrypt(id: Int, seed: Int, salt: Int): String =
      decodeString(TABLE, 0x290d, encoded, decoded, id, seed, salt)
  }

  /**
   * Resolved through the session's protocol on every access instead of being stored.
   */
  internal val model: RemoteSettingsModel
    get() = session.protocol.remoteSettingsModel

  /**
   * Returns the cached component. A new one is built and cached only when createIfNeeded is true,
   * so a false flag on a cache miss returns null.
   */
  internal fun getComponent(configurable: Configurable, createIfNeeded: Boolean): JComponent? {
    val component = initializedConfigurables[configurable]
    if (component != null || !createIfNeeded) return component

    val newComponent = ConfigurableCardPanel.createConfigurableComponent(configurable)
    initializedConfigurables[configurable] = newComponent
    return newComponent
  }

  /**
   * Calls disposeUIResources on every cached configurable, then clears the cache so the next
   * getComponent builds fresh UI.
   */
  private fun disposeComponents() {
    for (configurable in initializedConfigurables.keys) {
      configurable.disposeUIResources()
    }
    initializedConfigurables.clear()
  }

  /**
   * The initial refresh finishes on the EDT before the plugin listener subscribes. The bus
   * connection is disposed through a nested disposable when the lifetime ends.
   */
  fun bind(): Job = lifetime.coroutineScope.launch {
    withContext(Dispatchers.EDT) {
      refreshRemoteSettingsModel()
    }

    ApplicationManager.getApplication().messageBus
      .connect(lifetime.createNestedDisposable())
      .subscribe(DynamicPluginListener.TOPIC, DynamicPluginListenerImpl(this@BackendRemoteSettingsHost))
  }

  /**
   * Calls arriving while a refresh is queued are dropped. For example, three calls before the EDT
   * task runs launch one refresh.
   */
  internal fun requestRefresh() {
    if (!isRefreshRequested.compareAndSet(false, true)) return

    lifetime.coroutineScope.launch(Dispatchers.EDT) {
      // The flag is cleared before refreshing, so a request made during the refresh queues another
      // one instead of being lost.
      isRefreshRequested.set(false)
      refreshRemoteSettingsModel()
    }
  }

  /**
   * Must run on the EDT. It picks one of four cases by the state of the existing session under
   * key.
   */
  private suspend fun refreshRemoteSettingsModel() {
    val stringKey = 32947435750344L.toInt()
    val currentSession = model.remoteSettingsSessions[key]
    if (currentSession == null) {
      LOG.trace(decryptString(741594060 + 13871, -741594060 - 17760, stringKey))
      model.remoteSettingsSessions[key] = createNewSession()
    }
    else if (currentSession.canBeDisposed.value) {
      LOG.trace(decryptString(741594060 + 13872, 741594060 + 17480, stringKey))
      model.remoteSettingsSessions[key] = createNewSession()
    }
    else if (currentSession.plannedToDispose.value) {
      LOG.trace(decryptString(741594060 + 13874, 741594060 + 18067, stringKey))
    }
    else {
      LOG.trace(decryptString(741594060 + 13873, -741594060 - 17241, stringKey))
      // Marks the live session for disposal and waits. When canBeDisposed turns true,
      // refreshRemoteSettingsModelLambda requests a refresh, which then takes the replace branch.
      currentSession.plannedToDispose.set(true)
      currentSession.canBeDisposed.advise(lifetime) { refreshRemoteSettingsModelLambda(it) }
    }
  }

  /**
   * Built off the EDT. A non-controller session gets an empty session, so no configurables,
   * signals or components are set up for it.
   */
  internal suspend fun createNewSession(): RemoteSettingsSession = withContext(Dispatchers.Default) {
    if (!session.isController) {
      return@withContext RemoteSettingsSession(emptyList())
    }

    val storage = BackendConfigurablesStorage(project)
    val remoteSession = RemoteSettingsSession(storage.configurablesInfos)
    // Collects every configurable whose model appeared. The ordered set applies them in arrival
    // order, and repeated adds collapse into one entry.
    val probablyChangedConfigurables = LinkedHashSet<UnnamedConfigurable>()

    val settingsHostGroup = BackendRemoteSettingsGroup(storage)

    val mySettings = BackendMySettings(remoteSession, this@BackendRemoteSettingsHost, probablyChangedConfigurables,
                                       listOf(settingsHostGroup))
    // Acts only as a data-context source: it answers Settings.KEY with mySettings and is passed to
    // every transferred component.
    val dataContextPanel = JPanel()
    // The provider is registered only if the lifetime is still alive and is removed when the
    // lifetime terminates.
    lifetime.bracketIfAlive(
      {
        DataManager.registerDataProvider(dataContextPanel) {
          if (Settings.KEY.`is`(it)) mySettings else null
        }
      },
      {
        DataManager.removeDataProvider(dataContextPanel)
      }
    )

    // A session-wide apply saves the modified configurables, forgets them and disposes their UI.
    remoteSession.apply.advise(lifetime) {
      applyChangesIfNeed(probablyChangedConfigurables)
      probablyChangedConfigurables.clear()
      disposeComponents()
    }

    // Cancel forgets the collected configurables and disposes their UI without applying anything.
    remoteSession.cancel.advise(lifetime) {
      probablyChangedConfigurables.clear()
      disposeComponents()
    }

    val spotlightsManager = BackendSpotlightsManager(project, listOf(settingsHostGroup), remoteSession, lifetime, lifetime.coroutineScope)

    // Each configurable model gets its own lifetime. An id unknown to storage gets an error label
    // instead of being wired.
    remoteSession.configurablesModels.view(lifetime) { configurableModelLifetime, configurableId, configurableModel ->
      val configurable = storage.getConfigurable(configurableId)
      if (configurable == null) {
        showConfigurableNotFoundError(configurableId, configurableModel, configurableModelLifetime)
      }
      else {
        probablyChangedConfigurables.add(configurable)
        initConfigurableModel(configurableModel, configurable, configurableModelLifetime, spotlightsManager, dataContextPanel)
      }
    }

    LOG.trace(SessionStrings.decrypt(557571780 - 46872, 557571780 - 30350, 123141564862113L.toInt()))
    return@withContext remoteSession
  }

  /**
   * Every call into the configurable runs under the local client id. Only ConfigurationException
   * from apply is caught and shown, and any other exception propagates from the handler.
   */
  private fun initConfigurableModel(configurableModel: ConfigurableModel, configurable: Configurable, configurableModelLifetime: Lifetime,
                                    spotlightsManager: BackendSpotlightsManager, dataContextPanel: JComponent) {
    val component = withExplicitClientId(ClientId.localId) {
      getComponent(configurable, true)
    }
    configurableModel.apply.advise(configurableModelLifetime) {
      try {
        withExplicitClientId(ClientId.localId) {
          configurable.apply()
        }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
    }
    configurableModel.reset.advise(configurableModelLifetime) {
      withExplicitClientId(ClientId.localId) {
        configurable.reset()
      }
    }
    configurableModel.checkIsModified.advise(configurableModelLifetime) {
      // Answers the client's checkIsModified signal by writing the result into the model's
      // isModified property.
      configurableModel.isModified.set(withExplicitClientId(ClientId.localId) {
        configurable.isModified
      })
    }

    // Builds a new transferred component each time the client supplies a content model. The cached
    // Swing component is reused.
    configurableModel.contentComponent.viewNotNull(configurableModelLifetime) { contentComponentModelLifetime, contentComponentModel ->
      createComponent(contentComponentModel, configurable, component, contentComponentModelLifetime, spotlightsManager, dataContextPanel)
    }
    // The top component is wired only when the configurable provides one.
    val topComponentProvider = configurable.asTopComponentProvider()
    if (topComponentProvider != null) {
      configurableModel.topComponentModel.viewNotNull(configurableModelLifetime) { topComponentModelLifetime, topComponentModel ->
        createComponent(topComponentModel, topComponentProvider, topComponentModelLifetime)
      }
    }
  }

  /**
   * Logs the error once, then fills every non-null content model set later with a label that
   * carries the message.
   */
  private fun showConfigurableNotFoundError(configurableId: String, configurableModel: ConfigurableModel, lifetime: Lifetime) {
    val msg = SplitBackendBundle.message(
      decryptString(1695521520 - 58486, 1695390450 + 61790, 87726402501698L.toInt()), configurableId)
    LOG.error(msg)
    configurableModel.contentComponent.advise(lifetime) {
      it?.content?.set(BeControlConfigurableComponentContent(label(msg)))
    }
  }

  private fun createComponent(target: ConfigurableComponent, configurable: Configurable, configurableComponent: JComponent?,
                              lifetime: Lifetime, spotlightsManager: BackendSpotlightsManager, dataContextPanel: JComponent) {
    // A missing Swing component yields empty content rather than a transfer.
    if (configurableComponent == null) {
      target.content.set(EmptyConfigurableComponentContent())
      return
    }
    spotlightsManager.installSpotlightPainter(configurableComponent, configurable, lifetime)
    val control = createDirectTransferComponent(lifetime, session, configurableComponent, dataContextComponent = dataContextPanel)

    // Marks the root pane only when the component already sits inside a JDialog. Otherwise there
    // is nothing to mark.
    val dialog = SwingUtilities.getWindowAncestor(configurableComponent) as? JDialog
    val rootPane = dialog?.rootPane
    rootPane?.putClientProperty(SETTINGS_HOST_WINDOW_KEY, true)

    target.content.set(BeControlConfigurableComponentContent(control))
  }

  private fun createComponent(target: TopComponentModel, topComponentProvider: Configurable.TopComponentProvider, lifetime: Lifetime) {
    val model = TopComponentControllerModel()
    // The controller model is published before the provider builds its center component around a
    // BackendComponentController.
    target.topComponentControllerModel.set(model)
    val centerComponent = topComponentProvider.getCenterComponent(BackendComponentController(model, lifetime, this))
    target.topComponent.set(createDirectTransferComponent(lifetime, session, centerComponent))
  }

  /**
   * Works in two phases: it first asks every collected configurable isModified, then applies only
   * the modified ones, timing each phase.
   */
  private fun applyChangesIfNeed(probablyChangedConfigurables: MutableSet<UnnamedConfigurable>) {
    val tCheckStart = currentTimeMarker()
    var errors = 0
    var errorsApply = 0

    val configurablesToApply = mutableListOf<UnnamedConfigurable>()
    for (configurable in probablyChangedConfigurables) {
      // A Throwable from isModified is counted and logged, and that configurable is treated as
      // unmodified.
      val isModified = try {
        withExplicitClientId(ClientId.localId) {
          configurable.isModified
        }
      }
      catch (e: Throwable) {
        errors += 1
        LOG.error(e)
        false
      }
      if (isModified) {
        configurablesToApply += configurable
      }
    }
    val tCheckFinish = currentTimeMarker()
    val tCheckMs = tCheckFinish - tCheckStart

    for (configurable in configurablesToApply) {
      try {
        withExplicitClientId(ClientId.localId) {
          configurable.apply()
        }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
      catch (e: Throwable) {
        errorsApply += 1
        LOG.error(e)
      }
    }
    val tApplyFinish = currentTimeMarker()
    val tApplyMs = tApplyFinish - tCheckFinish

    val stringKey = 77666613168721L.toInt()
    val applySummary = decryptString(719574300 - 5297, -719574300 - -1696, stringKey) + tCheckMs +
                       decryptString(719574300 - 5298, -719574300 - 1226, stringKey) + tApplyMs +
                       decryptString(719574300 - 5295, 719574300 - 15986, stringKey) + probablyChangedConfigurables.size +
                       decryptString(719574300 - 5296, 719574300 - 1730, stringKey) + configurablesToApply.size +
                       decryptString(719574300 - 5293, -719574300 - -6625, stringKey) + errors +
                       decryptString(719574300 - 5294, -719574300 - -16823, stringKey) + errorsApply

    // Thresholds compare differences of currentTimeMarker values. For example, a check phase of
    // 150 gives a warning even if applying took 0.
    if (tCheckMs > 100 || tApplyMs > 1000) {
      LOG.warn(decryptString(719574300 - 5291, 719574300 - 8626, stringKey) + applySummary)
    }
    else {
      LOG.trace(applySummary)
    }
  }

  // The time source is resolved reflectively.
  private fun currentTimeMarker(): Long {
    // Invokes a static method resolved through ReflectiveCalls and casts its result to Long. An
    // InvocationTargetException is unwrapped so the method's own exception surfaces.
    val arguments = ReflectiveCalls.arguments()
    val method = ReflectiveCalls.method(-8417333494730400375L, 77666613168721L)
    return try {
      method.invoke(null, *arguments) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  /**
   * The header names the configurable when it is a Configurable and derives a project from it.
   * Otherwise a generic header is used and the project falls back to the first project session, or
   * null.
   */
  private fun showOnApplyExceptionMessage(e: ConfigurationException, configurable: UnnamedConfigurable) {
    val stringKey = 35834261340893L.toInt()
    val htmlBuilder = HtmlBuilder()
    val project = if (configurable is Configurable) {
      htmlBuilder
        .append(
          SplitBackendBundle.message(decryptString(1349234580 - 26264, -1349234580 - -20995, stringKey), configurable.displayName))
        .br()
      SettingsTreeView.prepareProject(null, configurable)
    }
    else {
      htmlBuilder
        .append(
          SplitBackendBundle.message(decryptString(1349234580 - 26261, -1349234580 - -14962, stringKey)))
        .br()
      null
    }

    htmlBuilder.append(e.messageHtml)

    val dialogProject = project ?: session.projectSessions.firstOrNull()?.project

    // Shows the header and the exception's HTML message wrapped into one html chunk, using the
    // exception's title.
    Messages.showMessageDialog(dialogProject, htmlBuilder.wrapWith(HtmlChunk.html()).toString(), e.title,
                               Messages.getErrorIcon())
  }

  /**
   * Called with each canBeDisposed value after a session is marked. Only true triggers a refresh,
   * and false is just logged.
   */
  private fun refreshRemoteSettingsModelLambda(it: Boolean) {
    val stringKey = 51151536794816L.toInt()
    LOG.trace(decryptString(-1523688750 - -3089, 1523688750 + 8814, stringKey) + it)
    if (it) {
      LOG.trace(decryptString(-1523688750 - -3090, 1523688750 + 9383, stringKey))
      requestRefresh()
    }
  }
}
