/*
 * Mirrors a backend AWT window onto a remote panel model: the constructor subscribes to the
 * model's position, size, events, visibility, graphics configuration and repaint requests and
 * applies them to the window, while the send methods push the window's position, size and
 * visibility back into the model. A shared reenterLock flag keeps a change that came from one side
 * from being written straight back. Painting goes through a graphics adapter obtained in bindTo
 * from a LuxHostConnection. The adapter lives only as long as a binding lifetime that ends with
 * either the window lifetime or the connection. Between notifyLayoutStarts and notifyLayoutFinish,
 * repaints are skipped and queued actions wait.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.rdserver.lux.adapter

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.platform.impl.toolkit.IdeGraphicsEnvironment
import com.intellij.platform.impl.toolkit.IdeKeyboardFocusManagerPeer
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.util.ui.ImageUtil
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxLocalComponentId
import com.jetbrains.rd.ide.model.LxMouseEvent
import com.jetbrains.rd.ide.model.LxMouseEventType
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.ui.bindable.views.listControl.utils.pathToRoot
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.rdserver.lux.awt.graphics.LuxGraphicsConfiguration
import com.jetbrains.rdserver.lux.local.LuxBackendLocalBindingManager
import com.jetbrains.rdserver.lux.services.LuxHostConnection
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.lux.util.fromModel
import com.jetbrains.rdserver.unattendedHost.UnattendedHostEventHelper
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Font
import java.awt.FontMetrics
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.Image
import java.awt.KeyboardFocusManager
import java.awt.Window
import java.awt.event.ComponentEvent
import java.awt.event.FocusEvent
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import java.awt.image.ColorModel
import java.util.function.Consumer
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import sun.awt.AWTAccessor

/**
 * Construction registers the adapter with LuxHostService and subscribes to the model under a
 * lifetime nested in outerLifetime, so ending outerLifetime tears all of that down.
 */
abstract class LuxComponentAdapter protected constructor(
  outerLifetime: Lifetime, 
  protected val model: LxPanel, 
  val window: Window
) {
  
  protected val logger: Logger = Logger.getInstance(LuxComponentAdapter::class.java)

  /**
   * A second logger whose category is a decoded prefix plus the class name; when its trace level
   * is on, it logs a Throwable, giving a stack trace at construction, bind, size and position
   * sends, configuration changes and visibility changes.
   */
  protected val paranoidLogger: Logger = Logger.getInstance(
    decodeString(1426565880 + 26759, -1426565880 - 34256, 43974743530101L.toInt()) + LuxComponentAdapter::class.java.name)

  /**
   * Positions and sizes exchanged with the model refer to this pane; a window that is not a
   * RootPaneContainer is used as its own content pane.
   */
  protected val contentPane: Container
    get() = (window as? RootPaneContainer)?.contentPane ?: window

  /**
   * True while a layout is in progress: repaints are skipped and queued actions wait for the layout to finish
   */
  private var isInLayout = false

  /**
   * Filled by runOrQueueAfterLayout while a layout runs; notifyLayoutFinish runs the actions in
   * insertion order and then empties the list.
   */
  private val afterLayoutActions = arrayListOf<() -> Unit>()

  /**
   * Set for the duration of each apply or send step; every receive and send method returns early
   * while it is set. For example, moving the window in receivePosition can trigger code that calls
   * sendPositionToClientIfNeeded, and that call then does not write back into model.position.
   */
  internal var reenterLock = false

  /**
   * Lifetime of the window on the backend
   */
  val lifetime = outerLifetime.createNested()

  /**
   * Non-null from bindTo until the binding lifetime terminates; unbind ends the binding by
   * terminating it.
   */
  private var bindingLifetime: LifetimeDefinition? = null

  /**
   * Disposed when lifetime terminates, so platform code tied to it goes away with the window.
   */
  val disposable = lifetime.createNestedDisposable()

  /**
   * Id assigned by the host service for as long as lifetime lives; toString includes it.
   */
  val luxId = LuxHostService.getInstance().register(lifetime, this)


  /**
   * Binding state is derived only from the presence of the graphics adapter, which the binding
   * lifetime sets and clears.
   */
  val isBound: Boolean get() = graphicsAdapter != null
  
  /**
   * Null while unbound, which makes receiveEvent drop incoming events.
   */
  val session: ClientAppSession? get() = graphicsAdapter?.connection?.session

  private var graphicsAdapter: LuxGraphicsAdapter? = null
  init {
    if (logger.isTraceEnabled)
      logger.trace(decodeString(1426565880 + 26757, -1426565880 - 30537, 43974743530101L.toInt()) + this)

    if (paranoidLogger.isTraceEnabled)
      paranoidLogger.trace(Throwable())

    // Ending the lifetime from outside still runs dispose, so focus is moved out of the window in
    // that case too.
    lifetime.onTermination(::dispose)

    model.position.advise(lifetime) {
      if (logger.isTraceEnabled)
        logger.trace(decodeString(-154531530 - 15329, 154531530 + 28607, 134368206406775L.toInt()) + it
                     + decodeString(-154531530 - 15309, 154531530 + 29583, 134368206406775L.toInt()) + model.location)
      // Model coordinates are truncated toward zero, so 10.7 becomes 10.
      receivePosition(it.x.toInt(), it.y.toInt())
    }
    model.size.advise(lifetime) {
      if (logger.isTraceEnabled)
        logger.trace(decodeString(84278010 + 46748, -84278010 - 43453, 36687526312118L.toInt()) + it
                     + decodeString(84278010 + 46766, -84278010 - 61038, 36687526312118L.toInt()) + model.location)
      receiveSize(it.width, it.height)
    }

    model.events.advise(lifetime) {
      if (logger.isTraceEnabled)
        logger.trace(decodeString(-687724290 + 23055, -687724290 + 49827, 42026942663212L.toInt()) + it
                     + decodeString(-687724290 + 23092, 687724290 - 45824, 42026942663212L.toInt()) + model.location)
      receiveEvent(it)
    }

    model.visible.advise(lifetime) {
      if (logger.isTraceEnabled)
        logger.trace(decodeString(1007272950 + 35256, -1007272950 - 17326, 127443557270672L.toInt()) + it
                     + decodeString(1007272950 + 35224, -1007272950 - 20812, 127443557270672L.toInt()) + model.location)
      receiveVisibilityChange(it)
    }

    model.graphicsConfiguration.advise(lifetime) {
      // A null result or a configuration that is not a LuxGraphicsConfiguration is ignored by
      // setGraphicsConfiguration.
      val graphicsConfiguration = fromModel(it) as GraphicsConfiguration?
      setGraphicsConfiguration(graphicsConfiguration)
    }

    // Lets the client ask for a full repaint; repaint does nothing while unbound or during layout.
    model.forceRepaint.set { _ ->
      if (logger.isTraceEnabled)
        logger.trace(decodeString(-67894260 - 42172, 67894260 + 49390, 59472480097900L.toInt()))

      repaint()
    }

    // Starts focus tracking under the same lifetime, so tracking stops when the window lifetime
    // ends.
    trackInputLocation()
  }

  /**
   * Applies visibility that came from the client. The lock keeps setVisible, if reached from
   * window listeners, from writing the value back to model.visible. The window is repainted only
   * when it becomes visible while bound.
   */
  private fun receiveVisibilityChange(v: Boolean) {
    if (reenterLock) return
    reenterLock = true
    try {
      window.isVisible = v
      if (v && isBound) {
        window.repaint()
      }
    } finally {
      reenterLock = false
    }
  }

  /**
   * The base version runs the action and reports false, so no key event is fired as unprocessed;
   * subclasses can return true to have receiveEvent fire the key event on
   * model.unprocessedKeyEvents.
   */
  protected open fun runWithKeyEventCatching(action: () -> Unit) : Boolean {
    action()
    return false
  }

  /**
   * Converts and dispatches a client input event into the window under the session's client id. An
   * event that arrives with no session is logged as an error and dropped.
   */
  private fun receiveEvent(event: LxEvent) {
    val currentSession = session
    if (currentSession == null) {
      logger.error(decodeString(-1973389920 + 59965, -1973389920 + 37487, 60363443721947L.toInt()) + event
                   + decodeString(-1973389920 + 59964, -1973389920 + 59905, 60363443721947L.toInt()) + this)
      return
    }

    val shouldFireKeyEventInModel = runWithKeyEventCatching {
      // Only for Dragged mouse events is the last converted press passed to the helper; all other
      // events get null.
      val isDragged = event is LxMouseEvent && event.type == LxMouseEventType.Dragged
      val convertedEvent = ClientId.withClientId(currentSession.clientId) {
        UnattendedHostEventHelper.convertAndDispatchLxEvent(
          currentSession,
          event,
          window,
          lastMousePressedEvent.takeIf { isDragged })
      }
      // The press is kept until the next press replaces it; nothing clears it.
      if (convertedEvent?.id == MouseEvent.MOUSE_PRESSED) {
        lastMousePressedEvent = convertedEvent as MouseEvent
      }
    }

    if (shouldFireKeyEventInModel) {
      if (event is LxKeyEvent) {
        model.unprocessedKeyEvents.fire(event)
      }
    }
  }

  private var lastMousePressedEvent : MouseEvent? = null

  private fun receivePosition(x: Int, y: Int) {
    // Converts from content-pane coordinates to window coordinates. For example, (100, 50) with
    // the content pane at (8, 30) inside the window gives (108, 80), which then becomes the window
    // location.
    val scaledPoint = SwingUtilities.convertPoint(contentPane, x, y, window)
    // This equality check runs before the lock, so a showing window already at the target does
    // nothing at all.
    if (window.isShowing && window.location == scaledPoint) return
    if (reenterLock) return
    reenterLock = true
    try {
      window.location = scaledPoint

      // Only a showing window gets the COMPONENT_MOVED event dispatched through IdeEventQueue and
      // a repaint.
      if (window.isShowing) {
        // changing location of a visible window should trigger ComponentEvent
        val e = ComponentEvent(window, ComponentEvent.COMPONENT_MOVED)
        IdeEventQueue.getInstance().dispatchEvent(e)

        window.repaint()
      }
    } finally {
      reenterLock = false
    }
  }
  
  /**
   * Sizes of zero or less, such as 0 x 600, are ignored. Both preferred sizes are set to the
   * target before pack, so pack lays the window out to that size.
   */
  protected open fun receiveSize(width: Int, height: Int) {
    if (width <= 0 || height <= 0) return

    val targetSize = Dimension(width, height)

    // skip when the content pane already has the target size
    if (contentPane.size == targetSize) return

    if (reenterLock) return
    reenterLock = true
    try {
      contentPane.preferredSize = targetSize
      window.preferredSize = targetSize
      contentPane.revalidate()

      window.pack()

      if (window.isVisible) {
        window.repaint()
      }
    } finally {
      reenterLock = false
    }
  }

  /**
   * Reports the content pane's screen location as the model position, but only while the window is
   * showing. The early return inside try still clears the lock through finally.
   */
  fun sendPositionToClientIfNeeded() {
    if (reenterLock) return
    reenterLock = true
    try {
      if (!window.isShowing) return
      val locationOnScreen = contentPane.locationOnScreen
      val lxLocation = locationOnScreen.toLx()
      if (logger.isTraceEnabled)
        logger.trace(decodeString(1631690430 + 25733, -1631690430 - 39571, 109464199727686L.toInt()) + model.position.valueOrNull
                     + decodeString(1631690430 + 25734, 1631690430 + 41771, 109464199727686L.toInt()) + lxLocation
                     + decodeString(1631690430 + 25735, -1631690430 - 34049, 109464199727686L.toInt()) + model.location)

      if (paranoidLogger.isTraceEnabled)
        paranoidLogger.trace(Throwable())
      
      model.position.set(lxLocation)
    } finally {
      reenterLock = false
    }
  }

  /**
   * initialSize, when given, replaces the content pane size; bindTo passes window.size. The step
   * is skipped when model.size already matches, for example 800 x 600 against 800 x 600. Otherwise
   * model.preferredSize is written.
   */
  open fun sendSizeToClientIfNeeded(initialSize: Dimension?) {
    if (reenterLock) return
    reenterLock = true
    try {
      val preferredSize = model.size.valueOrNull
      val absoluteSize = initialSize ?: contentPane.size
      if (preferredSize != null && preferredSize.width == absoluteSize.width && preferredSize.height == absoluteSize.height)
        return

      if(window.isShowing)
        window.revalidate()

      val newSize = absoluteSize.toLx()
      if (logger.isTraceEnabled)
        logger.trace(decodeString(-2127921450 + 6354, 2127921450 - 9745, 111928975629992L.toInt()) + model.preferredSize.valueOrNull
                     + decodeString(-2127921450 + 6355, 2127921450 - 32205, 111928975629992L.toInt()) + newSize
                     + decodeString(-2127921450 + 6368, 2127921450 - 20644, 111928975629992L.toInt()) + model.location)

      if (paranoidLogger.isTraceEnabled)
        paranoidLogger.trace(Throwable())

      model.preferredSize.set(newSize)
    } finally {
      reenterLock = false
    }
  }

  /**
   * Empty hook that subclasses may override.
   */
  open fun adjustWindowSizeIfNeeded() {
  }

  /**
   * A second bind while already bound only logs a warning. A showing window first pushes its
   * position and size so the client starts from the current geometry.
   */
  fun bindTo(connection: LuxHostConnection) {
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(1394846940 + 32315, -1394846940 - 47607, 26966704759307L.toInt()) + this
                   + decodeString(1394846940 + 32314, -1394846940 - 50139, 26966704759307L.toInt()) + connection)
    }
    
    if (paranoidLogger.isTraceEnabled)
      paranoidLogger.trace(Throwable())
    
    if (isBound) {
      logger.warn(decodeString(1394846940 + 32309, -1394846940 - 39962, 26966704759307L.toInt()))
      return
    }

    if (window.isShowing) {
      sendPositionToClientIfNeeded()
      sendSizeToClientIfNeeded(window.size)
    }

    // The intersection ends when either the window lifetime or the connection lifetime ends, and
    // that runs the closing block below.
    val bindLifetime = LifetimeDefinition(lifetime.intersect(connection.lifetime))
    // bracketIfAlive runs the opening block only if the lifetime is still alive; the closing block
    // disposes the adapter and resets both fields so isBound turns false.
    bindLifetime.bracketIfAlive(
      {
        graphicsAdapter =
          connection.bindAdapter(bindLifetime,
                                 this,
                                 model)

        // Local components are bound under the same binding lifetime, so they are unbound together
        // with the graphics adapter.
        LuxBackendLocalBindingManager.bindLocalComponentsIfNeeded(
          bindLifetime,
          this
        )
      },
      {
        graphicsAdapter?.dispose()
        graphicsAdapter = null
        bindingLifetime = null
      }
    )
    bindingLifetime = bindLifetime
    // This must follow the bracket, because setGraphicsConfiguration returns without acting while
    // no graphics adapter exists.
    guessInitialGraphicsConfiguration()
    repaint()
  }

  /**
   * Calling this while unbound only logs a warning.
   */
  fun unbind() {
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(-403957740 - 41649, -403957740 - 57519, 26762345249912L.toInt()) + this)
    }
    
    if (!isBound) {
      logger.warn(decodeString(-403957740 - 41652, -403957740 - 56468, 26762345249912L.toInt()))
      return
    }

    // the graphics adapter is reset when the binding lifetime terminates
    bindingLifetime?.terminate()
  }

  /**
   * While unbound, each access creates a new 1 x 1 RGB image, so drawing on it is discarded;
   * graphics behaves the same way.
   */
  val imageProxy: Image get() = graphicsAdapter?.backBuffer ?: createMockBuffer()
  val graphics: Graphics2D get() = graphicsAdapter?.createGraphics() ?: createMockBuffer().createGraphics()
  val graphicsConfiguration get() = window.graphicsConfiguration
  val colorModel: ColorModel get() = window.graphicsConfiguration.colorModel
  
  /**
   * Returns null while unbound.
   */
  fun getFontMetrics(font: Font): FontMetrics? = graphicsAdapter?.getFontMetrics(font) ?: null

  /**
   * This setter and the two below forward to the graphics adapter and are silently ignored while
   * unbound.
   */
  fun setForeground(c: Color) {
    graphicsAdapter?.setColor(c)
  }

  fun setBackground(c: Color) {
    graphicsAdapter?.setBackground(c)
  }

  fun setFont(f: Font) {
    graphicsAdapter?.setFont(f)
  }

  /**
   * Terminating the lifetime ends the subscriptions, the registration and any binding; focus is
   * then moved off the window if it was inside.
   */
  fun dispose() {
    if (logger.isTraceEnabled)
      logger.trace(decodeString(-1659215130 + 34783, 1659215130 - 20164, 22052021298129L.toInt()) + this)

    lifetime.terminate()

    restoreFocus()
  }

  /**
   * Requests the default focus if the focus is currently inside this window.
   */
  private fun restoreFocus() {
    val instance = IdeFocusManager.getGlobalInstance()

    // Focus counts as inside when the window owns it or the focused component's chain of parents
    // contains the window.
    if (window.isFocusOwner || instance.focusOwner?.pathToRoot()?.contains(window) == true) {
      instance.requestDefaultFocus(false)
    }
  }

  private fun guessInitialGraphicsConfiguration() {
    // locationOnScreen here is the window's location, so the bounds are the window's own location
    // and size used to pick a screen configuration.
    val boundsOnTheClient = window.bounds.apply {
      location = this@LuxComponentAdapter.locationOnScreen
    }
    
    val config = IdeGraphicsEnvironment
      .getInstance()
      .findGraphicsConfigurationFor(boundsOnTheClient)
    
    setGraphicsConfiguration(config)
  }
  
  /**
   * Does nothing while unbound, for null, for a configuration that is not a
   * LuxGraphicsConfiguration, or for the window's current one. Otherwise the configuration is set
   * on the window through AWTAccessor and on the adapter, and both the window and the adapter are
   * repainted. Every path shown returns false.
   */
  fun setGraphicsConfiguration(gc: GraphicsConfiguration?) : Boolean {
    val adapter = graphicsAdapter ?: return false

    if (gc == null) return false
    if (gc !is LuxGraphicsConfiguration) return false
    if (gc == window.graphicsConfiguration) return false

    if (logger.isTraceEnabled) {
      logger.trace(decodeString(-161085030 - 57803, 161216100 - 64864, 69350998060765L.toInt()) + this
                   + decodeString(-161085030 - 57804, -161085030 - 51627, 69350998060765L.toInt()) + gc)
    }
    
    if (paranoidLogger.isTraceEnabled)
      paranoidLogger.trace(Throwable())
    
    AWTAccessor.getComponentAccessor().setGraphicsConfiguration(window, gc)

    adapter.setGraphicsConfiguration(gc)
    if (window.isVisible) {
      window.repaint()
    }
    
    repaint()

    return false
  }

  fun setVisible(v: Boolean) {
    // Showing an unbound adapter first asks the host service to bind it, which may or may not
    // succeed.
    if (v && !isBound) {
      LuxHostService.getInstance().bindIfPossible(this)
    }
    
    // An unset model value counts as false, so hiding a hidden window whose model has no value
    // returns here.
    if (v == window.isVisible && v == model.visible.valueOrDefault(false)) return

    if (logger.isTraceEnabled)
      logger.trace(decodeString(925878480 - 56782, 925878480 - 56980, 40165608350226L.toInt()) + model.visible.valueOrNull
                   + decodeString(925878480 - 56765, -925747410 - 46919, 40165608350226L.toInt()) + v
                   + decodeString(925878480 - 56772, -925747410 - 60146, 40165608350226L.toInt()) + model.location)

    if (paranoidLogger.isTraceEnabled)
      paranoidLogger.trace(Throwable())

    window.isVisible = v
    // When the lock is already held, as inside receiveVisibilityChange, the model write is skipped
    // so a client-driven change is not echoed back; the window itself is still updated.
    val alreadyLocked = reenterLock
    if (!alreadyLocked) {
      reenterLock = true
      try {
        model.visible.set(v)
      }
      finally {
        reenterLock = false
      }
    }
    if (v) {
      repaint()
    }
  }

  /**
   * Returns true at once if the child already owns focus; otherwise focus is delivered through the
   * peer with this window as the containing window.
   */
  fun requestFocus(lightweightChild: Component, temporary: Boolean, focusedWindowChangeAllowed: Boolean, time: Long, cause: FocusEvent.Cause): Boolean {
    val oppositeComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner
    if (oppositeComponent == lightweightChild) {
      return true
    }

    return IdeKeyboardFocusManagerPeer.deliverFocus(oppositeComponent, lightweightChild, window, temporary, focusedWindowChangeAllowed, time, cause)
  }

  fun flush() {
    graphicsAdapter?.flush()
  }

  /**
   * Paints the whole window into fresh graphics from the adapter and flushes them to the client;
   * calls during layout are dropped, and notifyLayoutFinish repaints a visible window instead.
   */
  fun repaint() {
    if (isInLayout) return

    if (!isBound) return

    val d = graphicsAdapter?.createGraphics()
    paint(d)
    graphicsAdapter?.flush()
  }

  /*
  * Sends the cursor of the component under the mouse on the backend to the client
  * */
  fun updateCursor() {
    // Falls back to the default cursor when no component is under the mouse or its cursor is null.
    val componentUnderCursor = IdeMouseInfoPeer.componentUnderCursor
    val componentCursor = componentUnderCursor?.cursor ?: Cursor.getDefaultCursor()

    model.cursor.set(componentCursor.toLx())
  }

  fun paint(g: Graphics?) {
    window.paint(g)
  }

  fun print(g: Graphics?) {
    window.print(g)
  }

  /**
   * Both properties read the window directly: the location is window.location, and the minimum
   * size is the current size.
   */
  val locationOnScreen get() = window.location
  val minimumSize get() = window.size

  /**
   * Shows the adapter class, a bound or unbound marker, luxId and the window's class name.
   */
  override fun toString(): String {
    val hostComponentString = if (isBound)
      decodeString(1802867850 - 62732, -1802867850 + 58398, 112569290004055L.toInt())
    else
      decodeString(1802867850 - 62745, 1802867850 - 58862, 112569290004055L.toInt())
    val componentClassName = window.javaClass.simpleName
    return javaClass.simpleName + "" + hostComponentString +
           decodeString(1802867850 - 62746, 1802867850 - 52063, 112569290004055L.toInt()) + luxId +
           decodeString(1802867850 - 62743, -1802867850 + 51675, 112569290004055L.toInt()) + componentClassName + ""
  }

  fun notifyLayoutStarts() {
    isInLayout = true
  }

  /**
   * Queued actions run before the repaint, so their changes show in the same frame.
   */
  fun notifyLayoutFinish() {
    isInLayout = false
    afterLayoutActions.forEach { it.invoke() }
    afterLayoutActions.clear()

    if (window.isVisible) {
      window.repaint()
    }
  }

  /**
   * Runs immediately outside layout; during layout the action waits for notifyLayoutFinish.
   */
  fun runOrQueueAfterLayout(runnable: () -> Unit) {
    if (isInLayout)
      afterLayoutActions.add(runnable)
    else
      runnable.invoke()
  }

  companion object {
    /**
     * Shared by all adapters through the companion object, so local component ids are unique
     * across windows; the first id is 0.
     */
    private var localComponentCounter = 0
  }

  //region local components

  fun addLocalComponent(lifetime: Lifetime, localComponentModel: LxLocalComponent): LxLocalComponentId {
    val id = LxLocalComponentId(localComponentCounter++)
    // The new id is registered in the model's local component map for the caller's lifetime.
    model.localComponents.addUnique(lifetime, id, localComponentModel)
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(-1136114760 - 55425, 1136245830 - 56744, 65228804514333L.toInt()) + localComponentModel.javaClass.name
                   + decodeString(-1136114760 - 55426, -1136245830 + 60640, 65228804514333L.toInt()) + id
                   + decodeString(-1136114760 - 55466, -1136114760 - 53385, 65228804514333L.toInt()) + this)
    }
    return id
  }

  //endregion

  //region input location tracking

  private fun trackInputLocation() {
    // The listener is created for this adapter and receives the focused component of this window.
    trackFocusedComponentInWindow(window, lifetime, inputLocationListener(this))
  }

  /**
   * The listener is attached only while the lifetime is alive. On termination it is removed and
   * the consumer gets null, so no stale focused component is left behind.
   */
  private fun trackFocusedComponentInWindow(window: Window, lifetime: Lifetime, cb: Consumer<Component?>) {
    val kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager()

    val kfmListener = kfmListener(kfm, window, cb)

    lifetime.bracketIfAlive({
                              kfm.addPropertyChangeListener(kfmListener)
                            }) {
      kfm.removePropertyChangeListener(kfmListener)
      // make sure we have no leftovers
      cb.accept(null)
    }
  }

  //endregion

  fun drawOperationsCollected() = graphicsAdapter?.drawOperationsCollected() ?: 0

  /**
   * Returns null while unbound; drawOperationsCollected reports 0 in that case.
   */
  fun clearDrawOperations() = graphicsAdapter?.clear()

  /**
   * Uses the window's graphics configuration, so the placeholder image matches its color model.
   */
  private fun createMockBuffer(): BufferedImage = ImageUtil.createImage(graphicsConfiguration, 1, 1, BufferedImage.TYPE_INT_RGB)
}

///////////////////////////////////////////////////////////////////////////////
// Encrypted string table
///////////////////////////////////////////////////////////////////////////////

private const val STRING_COUNT_LuxComponentAdapter = 52

// Substitution table selecting the key offset from the first character of an encoded string
private val decoderSubstitution = intArrayOf(
  246, 167, 182, 76, 119, 158, 69, 204, 96, 52,
  130, 219, 20, 141, 79, 142, 206, 13, 139, 189,
  63, 97, 44, 14, 194, 43, 114, 35, 102, 75,
  240, 126, 74, 91, 145, 59, 186, 81, 137, 17,
  181, 250, 212, 243, 156, 205, 116, 32, 86, 60,
  151, 47, 248, 94, 103, 140, 247, 159, 12, 27,
  217, 148, 57, 223, 200, 50, 72, 23, 255, 71,
  215, 153, 228, 173, 188, 178, 22, 120, 166, 25,
  144, 172, 196, 146, 98, 9, 31, 64, 202, 201,
  42, 221, 162, 195, 164, 110, 16, 229, 45, 161,
  218, 211, 227, 235, 131, 92, 37, 109, 21, 175,
  49, 157, 2, 226, 192, 163, 30, 115, 180, 209,
  41, 68, 179, 7, 34, 108, 184, 207, 19, 106,
  88, 253, 101, 48, 70, 100, 26, 15, 53, 82,
  254, 249, 111, 225, 73, 36, 121, 210, 10, 208,
  125, 56, 160, 62, 99, 3, 90, 169, 55, 28,
  238, 241, 80, 231, 77, 58, 84, 132, 224, 232,
  150, 168, 24, 129, 187, 154, 89, 143, 135, 38,
  244, 138, 118, 123, 54, 65, 78, 147, 117, 33,
  0, 66, 220, 133, 104, 83, 61, 203, 1, 112,
  185, 113, 8, 18, 176, 40, 199, 5, 242, 67,
  174, 234, 11, 93, 46, 134, 191, 170, 222, 197,
  95, 127, 149, 152, 245, 216, 230, 251, 128, 4,
  122, 237, 171, 155, 236, 51, 214, 107, 105, 252,
  198, 183, 6, 29, 193, 190, 233, 136, 85, 165,
  177, 39, 239, 87, 213, 124
)

/**
 * Decodes the string selected by [first] and [seed]; [second] and [seed] give the starting keys
 * for the characters at even and odd positions. Decoded strings are cached.
 */
private fun decodeString(first: Int, second: Int, seed: Int) : String {
  // The low 16 bits of first xor seed xor a constant select the table entry; each entry is decoded
  // once and then served from decodedStrings.
  val index = (first xor seed xor 0xFFFF890E.toInt()) and 0xFFFF
  if (decodedStrings[index] == null) {
    val toDecode = encodedStrings[index]!!.toCharArray()

    // The first encoded character, masked to a byte, selects a substitution value that is
    // subtracted from both starting keys.
    val substitution = decoderSubstitution[toDecode[0].code and 0xFF]

    val delta = second xor seed
    var modifyForLo = (delta and 0xFF) - substitution
    // Wraps the difference into a byte, for example 10 - 200 = -190 becomes 66.
    if (modifyForLo < 0) modifyForLo += 256

    // The high byte of the low 16 bits of second xor seed gives the key for odd positions.
    var modifyForHi = ((delta and 0xFFFF) ushr 8) - substitution
    if (modifyForHi < 0) modifyForHi += 256

    for (toDecodeIdx in toDecode.indices) {
      if (toDecodeIdx % 2 == 0) {
        toDecode[toDecodeIdx] = (toDecode[toDecodeIdx].code xor modifyForLo).toChar()
        // The key is rotated right by 3 within a byte and mixed with the decoded character: key
        // 0x01 becomes 0x20, and with a decoded 0x41 it becomes 0x61.
        modifyForLo = ((modifyForLo ushr 3 or (modifyForLo shl 5)) xor toDecode[toDecodeIdx].code) and 0xFF
      } else {
        toDecode[toDecodeIdx] = (toDecode[toDecodeIdx].code xor modifyForHi).toChar()
        modifyForHi = ((modifyForHi ushr 3 or (modifyForHi shl 5)) xor toDecode[toDecodeIdx].code) and 0xFF
      }
    }
    // Interning makes repeated decodes share one string instance.
    decodedStrings[index] = String(toDecode).intern()
  }
  return decodedStrings[index]!!
}

// Two blobs of length-prefixed chunks; each chunk is masked with the blob key and a 7-value cycle
private val encodedStrings : Array<String?> = arrayOfNulls<String>(STRING_COUNT_LuxComponentAdapter).also { list ->
  var listIndex = 0
  // Each blob is split into chunks: the first is 13 characters, and each later chunk's length is
  // the character just before it. Each character is XORed with the blob key and a value that
  // cycles every 7 positions; position 8 uses 7, so with key 108 it is XORed with 107.
  for ((blob, blobKey) in listOf("" to 108, "" to 60)) {
    var chunkLength = 13
    var startIndex = 0
    while (true) {
      val str = blob.substring(startIndex, startIndex + chunkLength).toCharArray()
      for (character in str.indices) {
        val xor = when (character % 7) {
          0 -> 101
          1 -> 7
          2 -> 117
          3 -> 79
          4 -> 41
          5 -> 10
          else -> 97
        }
        val key = blobKey xor xor
        str[character] = (str[character].code xor key).toChar()
      }
      list[listIndex++] = String(str).intern()
      startIndex += chunkLength
      // Splitting stops once the start index reaches the blob's end.
      if (startIndex >= blob.length) break
      chunkLength = blob[startIndex].code
      startIndex++
    }
  }
}

/**
 * Lazily filled cache indexed like encodedStrings.
 */
private val decodedStrings = arrayOfNulls<String>(STRING_COUNT_LuxComponentAdapter)
