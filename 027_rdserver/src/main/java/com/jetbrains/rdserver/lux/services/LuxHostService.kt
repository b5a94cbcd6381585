/*
 * Hosts Swing components in separate Lux dialog or window wrappers, keeps a registry of their
 * adapters, and binds each adapter to the controller connection when one exists. luxifyComponent
 * puts a placeholder where the component was, builds a LuxHostPanelDialog or LuxHostPanelWindow
 * around the component and binds its adapter. It undoes all of this when the given lifetime ends.
 * register fills an id map and a window map, which the lookups, wrapWindowToLxRef, mainWindow and
 * currentModalWindow read. attachConnection binds every registered adapter once a controller
 * connects. Text for logs, client properties and the placeholder label is decoded from packed
 * tables in the companion object and cached per slot.
 */
package com.jetbrains.rdserver.lux.services

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettingsListener
import com.intellij.openapi.MnemonicHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.impl.LaterInvocator
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.impl.view.FontLayoutService
import com.intellij.openapi.wm.IdeFrame
import com.intellij.openapi.wm.ex.WindowManagerEx
import com.intellij.openapi.wm.impl.IdeFrameImpl
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.intellij.ui.components.JBLabel
import com.intellij.util.IJSwingUtilities
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxIdeFrameRef
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.ide.model.LxNonLuxWindowRef
import com.jetbrains.rd.ide.model.LxWindowRef
import com.jetbrains.rd.platform.codeWithMe.lux.LuxImageCache
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.ui.bindable.showingProperty
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.adapter.LuxDialogAdapter
import com.jetbrains.rdserver.lux.adapter.LuxFrameAdapter
import com.jetbrains.rdserver.lux.adapter.LuxPanelAdapter
import com.jetbrains.rdserver.lux.awt.LuxHostPanelDialog
import com.jetbrains.rdserver.lux.awt.LuxHostPanelWindow
import com.jetbrains.rdserver.lux.awt.LuxWindowWithAdapter
import java.awt.Component
import java.awt.Dialog
import java.awt.Frame
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.RootPaneContainer
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Application-level service, obtained through getInstance. Its lifetime comes from
 * LifetimedService and scopes the message bus subscriptions and the image-cache callback set up in
 * init.
 */
@Service
class LuxHostService : LifetimedService() {

    private val logger: Logger = Logger.getInstance(LuxHostService::class.java)
    /**
     * Separate logger whose category is a decoded prefix followed by the class name. When its
     * trace level is on, luxifyComponent and bindIfPossible log a bare Throwable so that the
     * calling stack is recorded.
     */
    private val paranoidLogger = Logger.getInstance(decodeString(-825609930 - 14883, 825609930 + 26708, 51128116342228L) + LuxHostService::class.java.name)

    private var welcomeFramePostponed = false

    /**
     * Next id handed out by register. It starts at 0 and grows by one per registration, and ids
     * are never handed out again, even after the owning lifetime ends.
     */
    private var componentCounter = 0
    /**
     * Filled in register under the registering lifetime. getAdapter, attachConnection,
     * updateUIForLuxComponents and the two window properties read it.
     */
    private val adapters = HashMap<Int, LuxComponentAdapter>()
    /**
     * Filled in register under the same lifetime as adapters. It backs getAdapterByWindow and
     * wrapWindowToLxRef.
     */
    private val windowToAdapter = HashMap<Window, LuxComponentAdapter>()
    /**
     * Shared backend image cache; init routes its removal notifications to the EDT.
     */
    val imageCache: LuxImageCache.Backend = LuxImageCache.Backend()

    /**
     * Weak set, so marking a window with doNotLuxifyWindow does not keep the window reachable.
     * shouldBindAdapter consults it.
     */
    private val ignoredWindows = ContainerUtil.createWeakSet<Window>()

    private fun handleItemsRemoved(items: List<*>) {
    }

    init {
        val seed = 51128116342228L
        // Each trace call is guarded by isTraceEnabled, so the message is decoded only when
        // tracing is on.
        if (logger.isTraceEnabled) logger.trace(decodeString(-825609930 - 14880, -825609930 - 17085, seed))

        // Both listeners run updateUIForLuxComponents, so a UI settings change or a look-and-feel
        // change restyles every hosted window. The subscriptions are tied to the service lifetime.
        ApplicationManager.getApplication().messageBus.subscribe(lifetime, UISettingsListener.TOPIC, UISettingsListener { updateUIForLuxComponents() })
        ApplicationManager.getApplication().messageBus.subscribe(lifetime, LafManagerListener.TOPIC, LafManagerListener { updateUIForLuxComponents() })
        // Removal notifications from the cache are moved onto the EDT with ModalityState.any(), so
        // they are handled even while a modal dialog is open.
        imageCache.onItemsRemoved { items -> lifetime.coroutineScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) { handleItemsRemoved(items) } }
    }

    /**
     * A getter with no backing field, so init can read it before this declaration and still get
     * serviceLifetime.
     */
    val lifetime: Lifetime
        get() = serviceLifetime

    /**
     * Only sets the flag. The frame is shown later by showWelcomeFrameIfPostponed, which
     * attachConnection calls.
     */
    fun postponeWelcomeFrameShowing() {
        if (logger.isTraceEnabled) logger.trace(decodeString(-1215018900 - -32640, 1215018900 - 19907, 132234668104995L))
        welcomeFramePostponed = true
    }

    /**
     * The flag is never cleared, so after one postponement every call, including every
     * attachConnection, calls showIfNoProjectOpened again.
     */
    fun showWelcomeFrameIfPostponed() {
        if (!welcomeFramePostponed) return
        if (logger.isTraceEnabled) logger.trace(decodeString(-1417390980 - -14710, 1417390980 - 12332, 114878907619134L))

        WelcomeFrame.showIfNoProjectOpened()
    }

    /**
     * Only controller connections are accepted; any other connection is logged as an error and
     * ignored. A controller connection first shows a postponed welcome frame. Then every
     * registered adapter goes through bindIfPossible, which binds adapters that were created while
     * no controller existed.
     */
    internal fun attachConnection(connection: LuxHostConnection) {
        val seed = 111105607100506L
        if (!connection.isControllerConnection) {
            logger.error(decodeString(901892670 + 10322, 901892670 + 1699, seed))
            return
        }

        showWelcomeFrameIfPostponed()

        if (logger.isTraceEnabled) {
            logger.trace(decodeString(901892670 + 10323, -901892670 - 8408, seed) + connection)
        }
        for (adapter in adapters.values) {
            bindIfPossible(adapter)
        }
    }

    /**
     * Without a controller connection nothing is restyled. Otherwise the component tree of every
     * adapter window is updated under the controller session's client id, so client-dependent UI
     * lookups resolve for that client.
     */
    private fun updateUIForLuxComponents() {
        val seed = 53945842903713L
        val connection = LuxHostConnection.getControllerInstance()
        if (connection == null) {
            if (logger.isTraceEnabled) logger.trace(decodeString(-1053671730 - 3686, 1053671730 - 2917, seed))
            return
        }

        if (logger.isTraceEnabled) logger.trace(decodeString(-1053671730 - 3671, -1053671730 - 3767, seed))

        ClientId.withExplicitClientId(connection.session.clientId) {
            for (adapter in adapters.values) {
                IJSwingUtilities.updateComponentTreeUI(adapter.window)
            }
        }
    }


    /**
     * Windows of type IdeFrameImpl and windows passed to doNotLuxifyWindow are never bound; every
     * other adapter window may be.
     */
    private fun shouldBindAdapter(adapter: LuxComponentAdapter): Boolean {
        return !(adapter.window is IdeFrameImpl) && !ignoredWindows.contains(adapter.window)
    }

    /**
     * Only affects later bindIfPossible calls. An adapter that is already bound is not unbound
     * here.
     */
    fun doNotLuxifyWindow(window: Window) {
        if (logger.isTraceEnabled) logger.trace(decodeString(-522969300 - -11335, 522969300 - 10367, 78920547029415L) + window)
        ignoredWindows.add(window)
    }

    /**
     * Returns the adapter of the newly built host window. Example: a component inside a panel of a
     * dialog, with no explicitOwner and useDialogHost true. existingWindow is that dialog, so it
     * becomes the owner, and a LuxHostPanelDialog is built around the component and its former
     * parent.
     */
    fun luxifyComponent(
        lifetime: Lifetime,
        component: Component,
        fosterParent: Component? = null,
        explicitOwner: Window? = null,
        trackVisibility: Boolean = false,
        useDialogHost: Boolean = true,
        layoutSource: LuxLayoutSource = LuxLayoutSource.Frontend
    ): LuxPanelAdapter {
        val seed = 1085754514186L

        // A dead lifetime is only reported; the method carries on building the host.
        if (lifetime.isNotAlive) logger.error(decodeString(872139780 + 46550, 872139780 + 61584, seed))

        if (logger.isTraceEnabled) {
            logger.trace(decodeString(872139780 + 46551, 872270850 - 63816, seed) + component)
        }

        if (paranoidLogger.isTraceEnabled) {
            paranoidLogger.trace(Throwable())
        }

        // The original parent is captured before substituteComponent detaches the component. Host
        // construction, the foster parent and the termination check all use this value.
        val componentParent = component.parent
        val placeholder = if (componentParent != null) substituteComponent(lifetime, component) else null

        // Mnemonic handling is initialised on the component before it moves into the host window.
        MnemonicHelper.init(component)

        val existingWindow = if (componentParent != null) SwingUtilities.windowForComponent(componentParent) else null
        // A component that already sits inside a Lux host window should not be hosted again.
        // assertTrue only reports a violation and does not stop the call.
        logger.assertTrue(existingWindow !is LuxWindowWithAdapter, decodeString(872139780 + 46544, -872139780 - 62079, seed))

        // Owner: the explicit one, else the component's current window, else the topmost modal dialog
        val lastModalWindow = LaterInvocator.getCurrentModalEntities().filterIsInstance<Dialog>().lastOrNull()
        val window = explicitOwner ?: (existingWindow ?: lastModalWindow)

        // With a dialog host, the owner must be a Frame or a Dialog; any other Window, or null,
        // falls back to a visible IDE frame. Without a dialog host any Window is accepted, and
        // only null falls back.
        val hostWindow: Window =
            if (useDialogHost) {
                val actualParentWindow = (window as? Frame) ?: (window as? Dialog) ?: fallbackParentWindow()
                LuxHostPanelDialog(lifetime, actualParentWindow, component, componentParent, layoutSource)
            } else {
                val parentWindow = window ?: fallbackParentWindow()
                LuxHostPanelWindow(lifetime, parentWindow, component, componentParent, layoutSource)
            }

        if (logger.isTraceEnabled) {
            logger.trace(decodeString(872139780 + 46546, -872270850 + 63224, seed) + hostWindow + decodeString(872139780 + 46547, -872270850 + 59484, seed) + explicitOwner + decodeString(872139780 + 46540, -872139780 - 58034, seed) + hostWindow.parent)
        }

        // The cast relies on both host classes implementing LuxWindowWithAdapter. If no controller
        // exists yet, a registered adapter is bound later by attachConnection.
        bindIfPossible((hostWindow as LuxWindowWithAdapter).adapter)

        // Without an explicit fosterParent, the component's original parent serves as the foster
        // parent.
        UIUtil.setFosterParent(hostWindow, fosterParent ?: componentParent)

        // On termination the foster parent is cleared and then the host window is disposed. A
        // component that had a parent is handed back by the closing action in substituteComponent,
        // so only a parentless one is detached here.
        lifetime.onTerminationIfAlive {
            val terminationSeed = 76676865739053L
            if (logger.isTraceEnabled) logger.trace(decodeString(1185397080 + 6762, -1185397080 - 16603, terminationSeed) + hostWindow + decodeString(1185397080 + 6761, -1185397080 - 12278, terminationSeed) + component)
            UIUtil.setFosterParent(hostWindow, null)
            hostWindow.dispose()

            // Detach the component if it is still inside the disposed host window
            if (componentParent == null && SwingUtilities.isDescendingFrom(component, hostWindow)) {
                component.parent.remove(component)
            }
        }

        // Has an effect only when a placeholder exists, that is, when the component had a parent.
        // The host's content pane then becomes visible or hidden as the placeholder starts or
        // stops showing.
        if (trackVisibility) {
            if (placeholder != null) {
                placeholder.showingProperty().advise(lifetime) { visible ->
                    if (logger.isTraceEnabled) {
                        val visibilitySeed = 745955355241L
                        val visibleStr = if (!visible) decodeString(1369026150 - 48610, -1369026150 + 62065, visibilitySeed) else ""
                        logger.trace(decodeString(1369026150 - 48611, -1369026150 + 50869, visibilitySeed) + component + decodeString(1369026150 - 48612, -1368895080 - 61558, visibilitySeed) + visibleStr + decodeString(1369026150 - 48613, -1369026150 + 47438, visibilitySeed))
                    }
                    (hostWindow as RootPaneContainer).contentPane.isVisible = visible
                }
            }
        }

        return (hostWindow as LuxWindowWithAdapter).adapter
    }

    /**
     * Used whenever no suitable owner window was found.
     */
    private fun fallbackParentWindow(): JFrame {
        return WindowManagerEx.getInstanceEx().findVisibleFrame()
    }

    /**
     * The opening action marks the component and the placeholder with client properties and swaps
     * them. add without an index appends the placeholder as the parent's last child. The closing
     * action runs under the local client id. It takes the component out of wherever it now sits
     * and puts it back only while the placeholder is still in the original parent, so a rebuilt
     * parent does not get the component re-added.
     */
    private fun substituteComponent(lifetime: Lifetime, component: Component): Component {
        val placeholder = generatePlaceholder(component)
        val parent = component.parent

        lifetime.bracketIfAlive(
            {
                val seed = 44025083008953L
                if (logger.isTraceEnabled) logger.trace(decodeString(-1668258960 - -10720, -1668258960 - -15101, seed) + component)
                (component as? JComponent)?.putClientProperty(decodeString(-1668258960 - -10719, 1668258960 - 19580, seed), true)
                placeholder.putClientProperty(decodeString(-1668258960 - -10718, -1668258960 + 40037, seed), true)

                parent.remove(component)
                parent.add(placeholder)
            },
            {
                ClientId.withExplicitClientId(ClientId.localId) {
                    val seed = 11014732773972L
                    if (logger.isTraceEnabled) logger.trace(decodeString(1858310460 + 53092, -1858310460 - 35563, seed) + component)
                    component.parent?.remove(component)

                    if (placeholder.parent == parent) {
                        parent.remove(placeholder)
                        parent.add(component)
                    }

                    (component as? JComponent)?.putClientProperty(decodeString(1858310460 + 53095, 1858310460 + 33020, seed), null)
                    placeholder.putClientProperty(decodeString(1858310460 + 53095, 1858310460 + 33020, seed), null)
                }
            }
        )

        return placeholder
    }

    /**
     * The panel copies the component's bounds and background, so the placeholder fills the same
     * area and shows a centered label from the bundle.
     */
    private fun generatePlaceholder(component: Component): JComponent {
        val label = JBLabel(SplitBackendBundle.message(decodeString(81263400 - 12583, -81263400 - -19168, 103525810458842L))).also {
            it.horizontalAlignment = SwingConstants.CENTER
        }

        return JBUI.Panels.simplePanel(label).also {
            it.bounds = component.bounds
            it.background = component.background
        }
    }

    /**
     * Ids come from the counter: the first adapter gets 0 and the counter moves to 1. The same
     * lifetime scopes both map entries.
     */
    fun register(lifetime: Lifetime, adapter: LuxComponentAdapter): Int {
        val id = componentCounter++
        adapters.addUnique(lifetime, id, adapter)

        windowToAdapter.addUnique(lifetime, adapter.window, adapter)

        return id
    }

    /**
     * Returns silently for excluded windows. Without a controller connection it only logs, and the
     * adapter stays unbound until attachConnection runs.
     */
    fun bindIfPossible(adapter: LuxComponentAdapter) {
        val seed = 114547348883924L
        if (!shouldBindAdapter(adapter)) {
            return
        }

        val connection = LuxHostConnection.getControllerInstance()
        if (connection == null) {
            if (logger.isTraceEnabled) {
                logger.trace(decodeString(-571071990 - 20186, 571071990 + 38046, seed) + adapter + decodeString(-571071990 - 20185, -571071990 - 15550, seed))
            }
            if (paranoidLogger.isTraceEnabled) {
                paranoidLogger.trace(Throwable())
            }
            return
        }

        adapter.bindTo(connection)
    }

    /**
     * A null window is simply looked up as a null key and yields null unless a null key was
     * registered.
     */
    fun getAdapterByWindow(window: Window?): LuxComponentAdapter? = windowToAdapter[window]

    /**
     * Order matters. IdeFrame is tested first, then Frame, then adapter lookup, so any Frame that
     * is not an IdeFrame is reported as non-Lux even if it has an adapter. Example: a registered
     * LuxHostPanelDialog yields LxLuxWindowRef with its luxId, while an unregistered dialog yields
     * LxNonLuxWindowRef.
     */
    fun wrapWindowToLxRef(window: Window?): LxWindowRef? {
        val adapter = windowToAdapter[window]
        return when {
            window == null -> null
            window is IdeFrame -> LxIdeFrameRef()
            window is Frame -> LxNonLuxWindowRef()
            adapter != null -> LxLuxWindowRef(adapter.luxId)
            else -> LxNonLuxWindowRef()
        }
    }

    /**
     * Returns null for an id that was never issued or whose entry is no longer in the map.
     */
    fun getAdapter(id: Int): LuxComponentAdapter? {
        return adapters[id]
    }

    /**
     * Holds two independent table sets: general strings with 51 cache slots, and the getInstance
     * failure message with 3 slots.
     */
    companion object {
        // Strings are kept packed and decoded on first use
        private val CHUNK_MASK = intArrayOf(110, 66, 82, 26, 83, 36, 96)
        private val SERVICE_CHUNK_MASK = intArrayOf(52, 78, 63, 67, 28, 75, 97)

        private val STRING_SHIFTS = intArrayOf(
            106, 120, 193, 38, 217, 215, 53, 125, 148, 238, 147, 0, 220, 226, 170, 6,
            168, 205, 136, 143, 77, 52, 26, 171, 91, 149, 14, 79, 156, 115, 41, 123,
            219, 67, 63, 18, 129, 237, 239, 51, 93, 23, 124, 7, 200, 74, 176, 144,
            84, 146, 228, 55, 102, 110, 154, 230, 206, 253, 71, 178, 95, 9, 208, 163,
            184, 32, 101, 254, 42, 243, 86, 108, 107, 198, 62, 137, 27, 118, 64, 44,
            113, 145, 245, 221, 204, 140, 43, 39, 188, 2, 12, 160, 89, 10, 174, 247,
            164, 105, 197, 57, 166, 48, 78, 122, 152, 100, 3, 68, 16, 251, 162, 80,
            111, 246, 236, 109, 231, 60, 173, 121, 82, 250, 195, 142, 29, 88, 155, 207,
            127, 232, 128, 209, 157, 161, 177, 213, 187, 223, 139, 130, 225, 59, 47, 211,
            22, 83, 13, 45, 70, 202, 69, 214, 75, 34, 153, 97, 227, 218, 99, 116,
            203, 50, 8, 54, 244, 242, 49, 191, 240, 169, 183, 103, 46, 222, 31, 66,
            134, 85, 65, 25, 40, 189, 185, 112, 114, 132, 180, 167, 248, 181, 229, 117,
            235, 87, 175, 165, 36, 233, 216, 186, 196, 17, 37, 126, 73, 138, 210, 56,
            61, 192, 135, 172, 249, 131, 20, 141, 179, 98, 76, 58, 158, 24, 241, 151,
            224, 252, 119, 234, 19, 1, 15, 190, 104, 90, 194, 28, 133, 199, 212, 92,
            182, 5, 72, 11, 33, 81, 4, 159, 150, 94, 255, 30, 96, 35, 201, 21
        )

        private val SERVICE_STRING_SHIFTS = intArrayOf(
            27, 70, 210, 63, 133, 143, 89, 71, 53, 192, 244, 24, 8, 224, 13, 131,
            58, 168, 111, 206, 176, 238, 122, 66, 235, 233, 174, 194, 73, 107, 144, 242,
            42, 49, 103, 248, 254, 149, 77, 234, 232, 223, 151, 216, 9, 220, 170, 214,
            16, 134, 65, 108, 114, 96, 99, 1, 102, 219, 177, 94, 212, 85, 148, 95,
            36, 124, 121, 236, 33, 115, 250, 226, 185, 118, 30, 171, 123, 183, 184, 213,
            44, 7, 227, 181, 145, 6, 56, 35, 22, 193, 211, 159, 79, 93, 166, 31,
            74, 92, 47, 48, 200, 67, 162, 106, 69, 54, 139, 243, 207, 59, 90, 61,
            201, 39, 252, 225, 245, 41, 204, 164, 198, 153, 98, 81, 29, 161, 132, 105,
            191, 116, 112, 0, 130, 88, 172, 140, 101, 230, 157, 12, 135, 158, 175, 152,
            125, 46, 2, 228, 249, 178, 195, 251, 109, 86, 23, 179, 14, 169, 21, 37,
            57, 25, 97, 126, 167, 141, 188, 4, 237, 34, 240, 146, 119, 154, 19, 222,
            160, 120, 150, 180, 15, 218, 43, 117, 247, 173, 241, 208, 78, 64, 80, 87,
            40, 197, 11, 165, 83, 52, 209, 62, 187, 202, 196, 255, 91, 5, 104, 217,
            205, 246, 190, 215, 229, 186, 82, 60, 129, 136, 147, 189, 10, 51, 28, 68,
            156, 239, 199, 55, 110, 127, 231, 18, 163, 76, 182, 38, 3, 128, 50, 45,
            72, 221, 142, 138, 20, 137, 84, 100, 155, 203, 32, 253, 75, 113, 17, 26
        )

        private val packedStrings: Array<String> = ArrayList<String>().also {
            unpackChunks("", 16, 87, CHUNK_MASK, it)
            unpackChunks("", 30, 112, CHUNK_MASK, it)
        }.toTypedArray()
        /**
         * One entry per slot, filled by decode on first use; every slot that decodeString computes
         * must be below 51.
         */
        private val stringCache = arrayOfNulls<String>(51)

        private val packedServiceStrings: Array<String> = ArrayList<String>().also {
            unpackChunks("", 20, 49, SERVICE_CHUNK_MASK, it)
        }.toTypedArray()
        private val serviceStringCache = arrayOfNulls<String>(3)

        /**
         * Runs once when the companion is initialised. It replaces the global FontLayoutService
         * with a LuxFontLayoutService that wraps the previous instance.
         */
        init {
            FontLayoutService.setInstance(LuxFontLayoutService(FontLayoutService.getInstance()))
        }

        /**
         * If the application returns no instance, throws a RuntimeException naming the class, its
         * class loader and the current client id.
         */
        @JvmStatic
        fun getInstance(): LuxHostService {
            val seed = 110046270951909L
            val clazz = LuxHostService::class.java
            return ApplicationManager.getApplication().getService(clazz)
                ?: throw RuntimeException(decodeServiceString(-618912540 - -16315, 618912540 - 14415, seed) + clazz.name + decodeServiceString(-618912540 - -16314, 618912540 - 10041, seed) + clazz.classLoader + decodeServiceString(-618912540 - -16313, 618912540 - 15678, seed) + ClientId.currentOrNull + ')')
        }

        // Each chunk is prefixed by its length and masked with a per-table key
        private fun unpackChunks(packed: String, firstLength: Int, key: Int, mask: IntArray, target: MutableList<String>) {
            // The first chunk starts at index 0 with the given length. Each later chunk's length
            // is the character just after the previous chunk, and that character is skipped.
            // Example: firstLength 3 decodes indices 0 to 2, reads index 3 as the next length, and
            // starts the next chunk at index 4. Each character is XORed with key xor mask[i % 7].
            var length = firstLength
            var offset = -1
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + length).toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
                }
                target.add(String(chars).intern())
                offset += length
                if (offset >= packed.length) break
                length = packed[offset].code
            }
        }

        private fun decodeString(id: Int, salt: Int, seed: Long): String =
            decode(packedStrings, stringCache, STRING_SHIFTS, 0xffff9ac6.toInt(), id, salt, seed)

        private fun decodeServiceString(id: Int, salt: Int, seed: Long): String =
            decode(packedServiceStrings, serviceStringCache, SERVICE_STRING_SHIFTS, 0xfffff57a.toInt(), id, salt, seed)

        /**
         * The slot is the low 16 bits of id xor the low 32 bits of seed xor slotMask. A cached
         * slot returns at once.
         */
        private fun decode(packed: Array<String>, cache: Array<String?>, shifts: IntArray, slotMask: Int, id: Int, salt: Int, seed: Long): String {
            val key = seed.toInt()
            val slot = (id xor key xor slotMask) and 0xffff
            cache[slot]?.let { return it }
            val chars = packed[slot].toCharArray()
            // The shift is chosen by the low byte of the slot's first packed character.
            val shift = shifts[chars[0].code and 0xff]
            val mixed = salt xor key
            // Subtracting the shift can go negative, so 256 is added back to stay in 0..255.
            // Example: a low byte of 10 with a shift of 20 gives -10, then 246.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) oddKey += 256
            // Even and odd positions each use their own running key. After every character, that
            // key is rotated right by 3 within 8 bits and XORed with the decoded character, so
            // each output depends on the earlier characters of the same parity. Example: a key of
            // 1 rotates to 32 before the XOR.
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            val decoded = String(chars).intern()
            cache[slot] = decoded
            return decoded
        }
    }

    /**
     * Returns the first frame adapter whose window is an IdeFrameImpl, in HashMap order.
     * shouldBindAdapter never lets bindIfPossible bind such an adapter.
     */
    val mainWindow: LuxFrameAdapter?
        get() = adapters.values.filterIsInstance<LuxFrameAdapter>().find { it.window is IdeFrameImpl }

    /**
     * Returns the first modal dialog adapter in HashMap iteration order. When several are open,
     * that is not necessarily the topmost one.
     */
    val currentModalWindow: LuxDialogAdapter?
        get() = adapters.values.filterIsInstance<LuxDialogAdapter>().find { it.isModal }
}
