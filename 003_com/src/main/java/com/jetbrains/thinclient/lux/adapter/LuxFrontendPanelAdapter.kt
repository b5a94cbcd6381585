/*
 * Keeps a Swing LuxFrontendPanel and its remote LxPanel model in step in both directions. Size
 * limits, preferred size, cursor, local components and graphics configuration come from the model
 * and are applied to the panel, while visibility, screen position, size and repaint requests go
 * from the panel to the model. A LuxRenderer built from the model's graphics paints the panel, and
 * it is refreshed when the panel starts showing, when the panel is made visible or when the
 * graphics configuration changes. Every value received or sent is also passed to signalListeners
 * by name, and log texts and signal names come from decodeString in the companion object.
 */
package com.jetbrains.thinclient.lux.adapter

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.ui.ScreenUtil
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.framework.impl.startAndAdviseSuccess
import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxCursor
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxLocalComponentId
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.ide.model.LxWindow
import com.jetbrains.rd.platform.codeWithMe.lux.fromLx
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.platform.codeWithMe.statistics.entities.model.EntityStatistics
import com.jetbrains.rd.platform.codeWithMe.statistics.wire.WireStatisticsMode
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.thinclient.lux.LuxClientService
import com.jetbrains.thinclient.lux.local.LuxFrontendLocalComponentBinder
import com.jetbrains.thinclient.lux.rendering.LuxRenderer
import com.jetbrains.thinclient.lux.rendering.LuxRendererListener
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import com.jetbrains.thinclient.unattendedHost.toModel
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.event.HierarchyEvent
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The constructor lifetime bounds every subscription made in init, the renderer, the registry
 * listener and the coroutines started by launchOnEDT.
 */
class LuxFrontendPanelAdapter(
  private val lifetime: Lifetime,
  private val panel: LuxFrontendPanel,
  private val model: LxPanel
) {
  private val logger: Logger = Logger.getInstance(LuxFrontendPanelAdapter::class.java)
  /**
   * This second logger is only used to trace a fresh Throwable, which records the call stack of
   * visibility, position, size and repaint updates sent to the model.
   */
  private val paranoidLogger: Logger = Logger.getInstance(
    decodeString(-1018151760 - -22637, -1018151760 - -19678, 48942170467553L.toInt()) + LuxFrontendPanelAdapter::class.java.name)

  private val clientService get() = LuxClientService.getInstance()

  /**
   * addUnique ties the listener to the given lifetime, so it is dropped from the renderer when
   * that lifetime ends.
   */
  fun addRendererListener(lifetime: Lifetime, listener: LuxRendererListener) =
    renderer.listeners.addUnique(lifetime, listener)

  /**
   * This registry value is read again on each size change and also becomes the merge window of
   * resizingQueue.
   */
  private val resizingTimespan = Registry.get(decodeString(-1018151760 - -22639, -1018151760 - -17779, 48942170467553L.toInt()))

  /**
   * The queue is created active, and ANY_COMPONENT keeps it from depending on the showing state of
   * one component.
   */
  private val resizingQueue = MergingUpdateQueue(
    decodeString(-1018151760 - -22638, -1018151760 - -36265, 48942170467553L.toInt()),
    resizingTimespan.asInteger(),
    true,
    MergingUpdateQueue.ANY_COMPONENT
  )

  private val renderer = LuxRenderer(lifetime, panel, model.graphics)

  /**
   * Listeners are called in list order on whatever thread delivers the signal, and the list is
   * public and unsynchronized.
   */
  val signalListeners = mutableListOf<LuxFrontendPanel.LuxComponentSignalListener>()
  private fun notifyListenersReceived(name: String, value: Any?) = signalListeners.forEach {
    it.signalReceived(name, value)
  }

  private fun notifyListenersSent(name: String, value: Any?) = signalListeners.forEach {
    it.signalSent(name, value)
  }

  /**
   * Stays null until enableStatisticsGathering succeeds.
   */
  var statisticsData: EntityStatistics? = null
    private set

  init {
    // Each of these model properties is pushed into the panel and followed by revalidate, so the
    // parent layout picks up the new constraint.
    model.minimumSize.advise(lifetime) {
      val salt = 134198770792879L.toInt()
      if (logger.isTraceEnabled)
        logger.trace(decodeString(1777309200 + 27192, -1777309200 + -35737, salt) + it +
                     decodeString(1777309200 + 27191, -1777309200 + -46861, salt) + model.location)
      notifyListenersReceived(decodeString(1777309200 + 27239, 1777309200 + 45636, salt), it)
      panel.minimumSize = it.fromLx()
      panel.revalidate()
    }
    model.maximumSize.advise(lifetime) {
      val salt = 108624652307833L.toInt()
      if (logger.isTraceEnabled)
        logger.trace(decodeString(-634378800 + -45357, 634509870 - 58353, salt) + it +
                     decodeString(-634378800 + -45375, 634378800 + 60421, salt) + model.location)
      notifyListenersReceived(decodeString(-634378800 + -45358, 634509870 - 62066, salt), it)
      panel.maximumSize = it.fromLx()
      panel.revalidate()
    }
    model.preferredSize.advise(lifetime) {
      val salt = 27024052443090L.toInt()
      if (logger.isTraceEnabled)
        logger.trace(decodeString(-118225140 - -9986, 118225140 - 7573, salt) + it +
                     decodeString(-118225140 - -10030, 118225140 - 23638, salt) + model.location)
      notifyListenersReceived(decodeString(-118225140 - -9987, 118225140 - 571, salt), it)
      panel.preferredSize = it.fromLx()
      panel.revalidate()
      panel.repaint()
      // For a window model, the owning window is re-packed to the new preferred size, and
      // fitToScreen clamps the packed bounds in place so the window stays on the screen. The
      // window stays as it is if the panel has no window yet.
      if (model is LxWindow) {
        SwingUtilities.windowForComponent(panel)?.also {
          it.pack()
          val bounds = it.bounds
          ScreenUtil.fitToScreen(bounds)
          it.bounds = bounds
        }
      }
    }
    model.cursor.advise(lifetime) { it: LxCursor ->
      notifyListenersReceived(decodeString(568581660 + 35357, 568581660 + 20546, 57818281120231L.toInt()), it)
      UIUtil.setCursor(panel, it.fromLx())
    }
    panel.addComponentListener(LuxPanelResizeListener(panel))
    panel.addHierarchyListener(LuxPanelParentListener(lifetime, panel))

    resizingTimespan.addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        resizingQueue.setMergingTimeSpan(value.asInteger())
      }
    }, lifetime.createNestedDisposable())

    // Each local component gets its own nested lifetime from view, so removing it from the model
    // undoes its binding.
    model.localComponents.view(lifetime) { lf: Lifetime, id: LxLocalComponentId, lcModel ->
      bindLocalComponent(lf, lcModel)
    }

    panel.addHierarchyListener {
      // Only SHOWING_CHANGED events count, and only the change to showing refreshes the renderer.
      // Hiding is ignored.
      if (it.changeFlags.toInt() and HierarchyEvent.SHOWING_CHANGED == 0) return@addHierarchyListener
      if (!panel.isShowing) return@addHierarchyListener
      updateRenderer()
    }

    // A new graphics configuration on the panel is converted and stored in the model. A null or
    // non-GraphicsConfiguration value is skipped by the safe cast.
    panel.addPropertyChangeListener(decodeString(-1018151760 - -22625, -1018151760 - -27856, 48942170467553L.toInt())) {
      val newGraphConf = it.newValue as? GraphicsConfiguration ?: return@addPropertyChangeListener

      val graphicsConfigurationModel = newGraphConf.toModel()
      if (logger.isTraceEnabled) {
        val salt = 23566209687335L.toInt()
        logger.trace(decodeString(275902350 - 34969, -275902350 - -44156, salt) + model +
                     decodeString(275902350 - 34970, -275902350 - -59363, salt) + graphicsConfigurationModel)
      }

      model.graphicsConfiguration.set(graphicsConfigurationModel)
    }

    // Display changes may arrive off the EDT, so reading the panel's configuration is moved onto
    // the EDT first.
    addDisplayChangeListener(lifetime) {
      UIUtil.invokeLaterIfNeeded {
        val newGraphConf = panel.graphicsConfiguration ?: return@invokeLaterIfNeeded

        val graphicsConfigurationModel = newGraphConf.toModel()
        if (logger.isTraceEnabled) {
          val salt = 4568577555459L.toInt()
          logger.trace(decodeString(1267709040 - 61081, -1267577970 + -61004, salt) + model +
                       decodeString(1267709040 - 61082, -1267577970 + -56878, salt) + graphicsConfigurationModel)
        }

        model.graphicsConfiguration.set(graphicsConfigurationModel)
      }
    }

    // Changes from either listener above, or from the host, end here and refresh the renderer.
    model.graphicsConfiguration.advise(lifetime) { newConf ->
      updateRenderer()
    }
  }

  /**
   * Finds the first registered binder that accepts the model. If none accepts it, the component is
   * logged and notified but never created or added.
   */
  private fun bindLocalComponent(lifetime: Lifetime, lcModel: LxLocalComponent) {
    val salt = 94691771999039L.toInt()
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(-628087440 - -62812, -627956370 + -43076, salt) + lcModel::class.simpleName +
                   decodeString(-628087440 - -62811, -627956370 + -55201, salt) + this.model.location)
    }
    notifyListenersReceived(decodeString(-628087440 - -62810, 627956370 + 59236, salt), lcModel)

    val binder = LuxFrontendLocalComponentBinder.EP_NAME.extensionList.find {
      it.accept(lcModel)
    } ?: return

    val component = binder.bind(lifetime, lcModel, panel)

    // Bounds and visibility are applied to the bound component whenever the model changes them,
    // and only while the nested lifetime lives.
    lcModel.bounds.advise(lifetime) { bounds ->
      val boundsSalt = 62014793771431L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(239071680 - 57680, 239071680 - 31420, boundsSalt) + bounds +
                     decodeString(239071680 - 57713, -239071680 - -38059, boundsSalt) + lcModel.location)
      }

      notifyListenersReceived(decodeString(239071680 - 57681, 239071680 - 36937, boundsSalt) + lcModel.location +
                              decodeString(239071680 - 57682, 239071680 - 55814, boundsSalt), bounds)
      component.bounds = bounds.fromLx()
      component.revalidate()
    }

    lcModel.visible.advise(lifetime) { v ->
      val visibleSalt = 44769975426857L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(763613820 + 54375, 763744890 - 62146, visibleSalt) + v +
                     decodeString(763613820 + 54341, -763744890 - -59103, visibleSalt) + lcModel.location)
      }

      notifyListenersReceived(decodeString(763613820 + 54374, -763744890 - -60316, visibleSalt) + lcModel.location +
                              decodeString(763613820 + 54377, 763613820 + 62822, visibleSalt), v)
      component.isVisible = v
    }

    // The component is added only if the lifetime is still alive, and it is removed from the panel
    // when that lifetime terminates.
    lifetime.bracketIfAlive({
      panel.add(component)
    }, {
      panel.remove(component)
    })
  }

  /**
   * Reads false until the model holds a visibility value.
   */
  val isVisible: Boolean
    get() {
      return model.visible.valueOrDefault(false)
    }

  /**
   * When showing, the renderer is refreshed before the model is set visible, so it is current when
   * the host treats the panel as visible.
   */
  fun setVisible(v: Boolean) {
    val salt = 25506057531196L.toInt()
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(1753192320 + 48970, -1753192320 + -37354, salt) + model.visible.valueOrNull +
                   decodeString(1753192320 + 48971, -1753192320 + -34515, salt) + v +
                   decodeString(1753192320 + 48980, -1753192320 + -33808, salt) + model.location)
    }

    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
    notifyListenersSent(decodeString(1753192320 + 48981, 1753192320 + 59391, salt), v)
    if (v) {
      updateRenderer()
    }
    model.visible.set(v)
  }

  /**
   * require fails with IllegalArgumentException when wireStats is null or not in per-entity mode,
   * because null never equals PerEntity.
   */
  fun enableStatisticsGathering() {
    require(clientService.wireStats?.statisticsMode() == WireStatisticsMode.PerEntity) {
      decodeString(-792056010 - -6284, -792056010 - -13402, 63922790317608L.toInt())
    }
    statisticsData = clientService.wireStats!!.entityStatistics(model.rdid)
  }

  /**
   * Sends the panel's absolute screen location. locationOnScreen throws
   * IllegalComponentStateException when the panel is not showing, so callers must only use this on
   * a displayed panel.
   */
  fun updatePositionForModel() {
    val salt = 81439074960519L.toInt()
    val locationOnScreen = panel.locationOnScreen
    notifyListenersSent(decodeString(2094891810 + 14922, 2094891810 + 1947, salt), locationOnScreen.toLx())

    if (logger.isTraceEnabled) {
      logger.trace(decodeString(2094891810 + 14921, -2094891810 - 3076, salt) + model.position.valueOrNull +
                   decodeString(2094891810 + 14920, -2094891810 - 29561, salt) + locationOnScreen.toLx() +
                   decodeString(2094891810 + 14925, -2094891810 - 27923, salt) + model.location)
    }

    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
    model.position.set(locationOnScreen.toLx())
  }

  /**
   * Example: the panel is resized to 800x600 and the model still holds 800x600, so nothing
   * happens. If the model has no size yet, the value is sent at once. Otherwise it is sent at once
   * only when the registry span is 0, and in all other cases it is queued.
   */
  fun updateSizeForModel() {
    val localSize = panel.size.toLx()

    // size didn't change, no update required
    if (localSize == model.size.valueOrNull) return

    val isFirstSize = model.size.valueOrNull == null

    // panels laid out by the frontend are shown as soon as their size changes
    if (model.layoutSource == LuxLayoutSource.Frontend) {
      if (!isVisible) {
        this.setVisible(true)
      }
    }

    // the first size is sent right away, later ones go through the merging queue
    if (isFirstSize || resizingTimespan.asInteger() == 0) {
      doUpdateSizeForModel()
      return
    }

    // Each resize queues a ResizeUpdate. canEat lets a newer one absorb a pending one, so during a
    // drag only the latest size is sent once the span passes.
    resizingQueue.queue(ResizeUpdate())
  }

  /**
   * Reads the panel size at the time it runs, not at the time it was queued. Sizes of 1 or less in
   * either dimension are dropped, so 1x300 is never sent.
   */
  private fun doUpdateSizeForModel() {
    val salt = 35059704219420L.toInt()
    val localSize = panel.size
    if (localSize.width > 1 && localSize.height > 1) {
      val s = decodeString(113768760 + 50619, -113899830 - -64406, salt)
      notifyListenersSent(s, localSize.toLx())
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(113768760 + 50628, 113768760 + 46817, salt) + model.size.valueOrNull +
                     decodeString(113768760 + 50617, -113768760 + -64458, salt) + localSize.toLx() +
                     decodeString(113768760 + 50620, -113768760 + -64120, salt) + model.location)
      }
      if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
      model.size.set(localSize.toLx())
    }
  }

  /**
   * The fresh Any() gives each update a distinct identity, which makes canEat the only way two
   * updates can merge.
   */
  private inner class ResizeUpdate : Update(Any()) {
    override fun run() {
      // The queue runs this off the EDT, so the size read and the model write are sent to the EDT.
      launchOnEDT {
        doUpdateSizeForModel()
      }
    }

    override fun canEat(update: Update): Boolean = update is ResizeUpdate
  }

  fun updateRenderer() = renderer.updateRenderer()

  fun paintComponent(g: Graphics) {
    renderer.draw(g as Graphics2D)
  }

  /**
   * Uses ModalityState.any(), so the block also runs while a modal dialog is open. The job belongs
   * to the adapter lifetime's scope and is cancelled when that lifetime ends.
   */
  protected fun launchOnEDT(runnable: () -> Unit): Job {
    return lifetime.coroutineScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      runnable();
    }
  }

  /**
   * Starts the host's forceRepaint call and reacts only to a successful result. A failed or
   * cancelled call never runs the callback.
   */
  internal fun forceHostToRepaint(repaintFinishCb: (() -> Unit)? = null) {
    val salt = 57675728935383L.toInt()
    notifyListenersSent(decodeString(1386851670 + 29406, -1386851670 + -34915, salt), null)
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(1386851670 + 29405, -1386851670 + -35589, salt) + model.location)
    }
    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
    model.forceRepaint.startAndAdviseSuccess(Unit) {
      val successSalt = 19287995063977L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(703059480 + 4428, -703059480 - -8628, successSalt) + model.location)
      }
      // A registry flag decides whether the callback is posted to the Swing event queue or called
      // directly on the thread that delivers the success.
      repaintFinishCb?.let { cb ->
        if (Registry.`is`(decodeString(703059480 + 4431, -703059480 - 938, successSalt))) {
          SwingUtilities.invokeLater {
            cb()
          }
        } else {
          cb()
        }
      }
    }
  }

  internal fun getBitmapSizeInBytes() = renderer.getBitmapSizeInBytes()

  override fun toString() =
    this::class.simpleName + decodeString(-558096060 - -56, -558096060 - -18574, 34849922734233L.toInt()) + panel.luxId + ""

  // Encoded string table; entries are decoded on first use by decodeString
  companion object {
    /**
     * The index modulo 7 selects the mask for each character, so the mask pattern repeats every
     * seven characters.
     */
    private val SEGMENT_MASKS = intArrayOf(44, 37, 73, 121, 74, 26, 90)

    /**
     * Indexed by the low byte of a stored string's first character to get the offset subtracted
     * from both starting keys in decodeString.
     */
    private val CHAR_OFFSETS = intArrayOf(
      38, 162, 68, 1, 154, 205, 95, 7, 232, 184, 51, 81, 98, 34, 113, 37,
      188, 180, 124, 181, 93, 97, 49, 77, 244, 186, 179, 112, 18, 157, 252, 255,
      45, 103, 212, 200, 96, 80, 197, 143, 171, 153, 59, 136, 19, 87, 44, 114,
      231, 17, 41, 235, 48, 236, 160, 83, 71, 175, 128, 35, 135, 70, 20, 130,
      230, 133, 145, 121, 166, 199, 76, 161, 207, 16, 69, 204, 75, 123, 84, 146,
      191, 187, 132, 55, 138, 11, 196, 189, 251, 89, 240, 241, 194, 214, 192, 61,
      219, 163, 140, 246, 2, 102, 105, 88, 250, 26, 173, 58, 86, 159, 43, 222,
      150, 223, 36, 74, 29, 210, 100, 213, 144, 228, 40, 248, 82, 134, 39, 120,
      215, 115, 202, 141, 4, 25, 56, 253, 201, 32, 116, 229, 129, 182, 117, 79,
      15, 107, 193, 218, 13, 220, 239, 24, 99, 118, 176, 62, 152, 67, 216, 78,
      242, 224, 63, 126, 65, 211, 217, 168, 0, 28, 33, 90, 178, 31, 47, 9,
      64, 57, 190, 238, 233, 247, 23, 5, 101, 85, 42, 6, 53, 109, 174, 122,
      127, 147, 237, 208, 10, 27, 158, 104, 203, 198, 139, 8, 221, 119, 254, 170,
      183, 209, 106, 54, 30, 50, 151, 243, 155, 110, 234, 46, 185, 91, 167, 195,
      111, 227, 22, 245, 66, 21, 92, 169, 249, 3, 164, 72, 125, 14, 73, 206,
      165, 60, 156, 172, 52, 94, 131, 137, 149, 226, 177, 225, 108, 12, 148, 142
    )

    /**
     * Both arrays hold 55 slots. encodedStrings is filled once in init, and decodedStrings caches
     * each result after its first decode.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val table = arrayOfNulls<String>(55)
      var count = 0
      var source = ""
      var sourceLength = source.length
      var segmentLength = 8
      var offset = -1
      var key = 51
      var lastPart = false
      while (true) {
        offset++
        val chars = source.substring(offset, offset + segmentLength).toCharArray()
        for (index in chars.indices) {
          chars[index] = (chars[index].code xor (key xor SEGMENT_MASKS[index % 7])).toChar()
        }
        table[count++] = String(chars).intern()
        offset += segmentLength
        if (offset < sourceLength) {
          // each following segment starts with its length
          segmentLength = source[offset].code
          continue
        }
        if (lastPart) break
        // the second part of the table has its own first length and key
        source = ""
        sourceLength = source.length
        segmentLength = 29
        offset = -1
        key = 76
        lastPart = true
      }
      encodedStrings = table
      decodedStrings = arrayOfNulls(55)
    }

    private fun decodeString(index: Int, seed: Int, salt: Int): String {
      // The slot is the low 16 bits of index xor salt xor a fixed mask. The first lookup checks
      // the cache, so each slot is decoded once and later calls return the same interned string.
      val slot = (index xor salt xor 0xfffff9f8.toInt()) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      val charOffset = CHAR_OFFSETS[chars[0].code and 0xff]
      val mixed = seed xor salt
      // The low byte of seed xor salt gives the even-position key and the second byte gives the
      // odd-position key. Each is reduced by the offset and wrapped into 0..255, so with a low
      // byte of 10 and an offset of 30, the even key is 10 - 30 + 256 = 236.
      var evenKey = (mixed and 0xff) - charOffset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - charOffset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After a character is decoded, its key is rotated right by 3 bits within a byte and
          // xored with that decoded character. Each key therefore depends on all earlier
          // characters at the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decodedStrings[slot] = result
      return result
    }
  }
}
