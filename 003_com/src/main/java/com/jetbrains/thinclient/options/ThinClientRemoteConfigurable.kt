/*
 * Connects a settings page whose UI is built on a remote side to the local settings editor.
 * createComponent returns a loading panel and registers a ConfigurableModel in the settings
 * session. Once that panel joins a component hierarchy, requestContent sets a
 * ConfigurableComponent on the model, and the first content that arrives replaces the spinner. A
 * top component follows the same request-and-adviseOnce path into a lazily created panel. When
 * both the local controller from getCenterComponent and the remote controller model are present,
 * remote changes are forwarded to the local controller. Subscriptions share one nested lifetime,
 * and views registered in a direct-transfer cache are dropped by its callbacks when they are
 * neither cached nor visible, so they can be requested again.
 */
package com.jetbrains.thinclient.options

import com.intellij.ide.IdeBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import com.intellij.openapi.options.ex.Weighted
import com.intellij.openapi.options.newEditor.ConfigurableMarkerProvider
import com.intellij.openapi.options.newEditor.ConfigurableProjectProvider
import com.intellij.openapi.options.newEditor.ExternalUpdateRequest
import com.intellij.openapi.options.newEditor.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.AncestorListenerAdapter
import com.intellij.ui.ComponentUtil
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBLoadingPanel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableChild
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableInfo
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.put
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdclient.protocol.IPermittedModalities
import org.jetbrains.annotations.Contract
import java.awt.BorderLayout
import java.awt.Component
import java.awt.event.ActionListener
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.SwingConstants
import javax.swing.event.AncestorEvent

@Suppress("UnstableApiUsage")
open class ThinClientRemoteConfigurable(
  private val settingsSession: RemoteSettingsSession,
  private val session: ClientAppSession,
  private val configurableInfo: ConfigurableInfo,
) : HierarchicalConfigurable, Weighted, Configurable.TopComponentProvider, Configurable.VariableProjectAppLevel,
    ConfigurableProjectProvider, ConfigurableMarkerProvider, Configurable.NoScroll, Configurable.NoMargin, SearchableConfigurable, RemoteConfigurableMarker {

  /**
   * Nested lifetime obtained from the session's settings manager. Subscriptions, the loading
   * panel's disposable and the session model entry are all bound to it, so terminating it in
   * disposeUIResources detaches them together.
   */
  private val mySwingComponentLifetimeDefinition =
    ThinClientRemoteSettingsManager.getInstance(session).defineNestedLifetime()

  /**
   * Null until createComponent runs. isModified, apply and reset return early while it is null,
   * while requestContent and requestTopComponent throw.
   */
  private var myConfigurableModel: ConfigurableModel? = null
  private var myLoadingPanel: JBLoadingPanel? = null
  /**
   * The view currently shown inside the loading panel, and also its key in
   * directTransferComponentsCache. It is null while loading and after the content is disposed.
   */
  internal var myLoadingPanelContent: JComponent? = null
  /**
   * Set by CreateComponentAncestorListener. disposeContentComponentIfPossible keeps the content
   * while this is true.
   */
  internal var isLoadingPanelVisible = false

  internal var myTopComponent: JComponent? = null
  /**
   * Created on first access only when isAvailable() is true; otherwise the lazy value is null. In
   * that case getCenterComponent and the top-component handler throw.
   */
  private val myTopComponentPanel = lazy { if (isAvailable()) JPanel(BorderLayout()) else null }
  private var isTopComponentPanelVisible = false
  private var localTopComponentController: Configurable.TopComponentController? = null
  private var remoteTopComponentControllerModel: TopComponentControllerModel? = null
  /**
   * Makes sure the controller subscriptions in tryToLinkRemoteTopComponentController are made at
   * most once per link. It is cleared when the top component is disposed or the lifetime ends.
   */
  private var isRemoteTopComponentControllerLinked = false

  private var overriddenId: String? = null
  private var overriddenParentId: String? = null

  /**
   * Cache for this configurable's project, looked up once at construction. Views are registered
   * here with callbacks that may dispose them.
   */
  internal val directTransferComponentsCache =
    ThinClientRemoteSettingsManager.getInstance(session).getDirectTransferComponentsCache(project)

  init {
    // mySwingComponentLifetime is a getter over the definition initialized above, so it can be
    // used here. On termination the cached views are removed so the cache stops holding components
    // of a closed page. The link flag is cleared so a later controller could be linked again.
    mySwingComponentLifetime.onTermination {
      LOG.trace(decodeString(1928826120 + 29307, 1928826120 + 21929, 64199242308566L.toInt()) + id)
      myLoadingPanelContent?.let {
        directTransferComponentsCache.remove(it)
      }
      myTopComponent?.let {
        directTransferComponentsCache.remove(it)
      }
      isRemoteTopComponentControllerLinked = false
    }
  }

  private val mySwingComponentLifetime: Lifetime
    get() = mySwingComponentLifetimeDefinition.lifetime

  /**
   * getId prefers this value over configurableInfo.id. The session model entry and
   * ConfigurableModel still use configurableInfo.id.
   */
  fun overrideId(newId: String) {
    overriddenId = newId
  }

  fun overrideParentId(newParentId: String) {
    overriddenParentId = newParentId
  }

  override fun getId(): String = overriddenId ?: configurableInfo.id

  override fun createComponent(): JComponent? {
    // Permits protocol pumping under the current modality, so remote model updates can be
    // processed while the page is shown in a modal state.
    IPermittedModalities.getInstance().allowPumpProtocolUnderCurrentModality()
    // The panel's disposable is nested in the swing lifetime, so terminating the lifetime disposes
    // the panel's resources too.
    val loadingPanel = JBLoadingPanel(BorderLayout(), mySwingComponentLifetime.createNestedDisposable()).apply {
      name = decodeString(917358930 - 6007, 917358930 - 4635, 92967944721797L.toInt())
    }
    myLoadingPanel = loadingPanel
    loadingPanel.startLoading()
    // Content is not requested here. The listener requests it when the panel is added to a
    // hierarchy.
    loadingPanel.addAncestorListener(CreateComponentAncestorListener(this))
    if (isAvailable()) {
      // Tracks whether the top panel is showing, so disposeTopComponentIfPossible keeps a visible
      // top component.
      myTopComponentPanel.value?.addAncestorListener(object : AncestorListenerAdapter() {
        override fun ancestorAdded(event: AncestorEvent?) {
          isTopComponentPanelVisible = true
        }
        override fun ancestorRemoved(event: AncestorEvent?) {
          isTopComponentPanelVisible = false
        }
      })
    }

    val configurableModel = ConfigurableModel(configurableInfo.id)
    // Every change of the remote isModified value publishes an ExternalUpdateRequest, which makes
    // the editor ask isModified() again.
    configurableModel.isModified.advise(mySwingComponentLifetime) {
      ApplicationManager.getApplication().messageBus.syncPublisher(ExternalUpdateRequest.TOPIC)
        .requestUpdate(this@ThinClientRemoteConfigurable)
    }
    myConfigurableModel = configurableModel

    // The entry lives only as long as the swing lifetime. Registering it under configurableInfo.id
    // is what exposes this page's model through the settings session.
    settingsSession.configurablesModels.put(mySwingComponentLifetime, configurableInfo.id, configurableModel)
    return loadingPanel
  }

  /**
   * Called on ancestor add and move events, so repeated calls are expected. The null check below
   * makes them no-ops until disposeContentComponentIfPossible clears contentComponent.
   */
  internal fun requestContent() {
    val configurableModel = myConfigurableModel ?: throw IllegalStateException()
    if (configurableModel.contentComponent.value != null) return  // already requested

    val contentModel = ConfigurableComponent()
    // The handler is attached before contentModel is set on the model at the end, so a reply
    // cannot be missed. It handles only the first content, builds its view, caches it and swaps it
    // into the loading panel. An unknown content type throws.
    contentModel.content.adviseOnce(mySwingComponentLifetime) { content ->
      val view = when (content) {
        is BeControlConfigurableComponentContent -> content.beControl.getView(mySwingComponentLifetime)
        is EmptyConfigurableComponentContent -> createDefaultContent()
        else -> throw IllegalStateException(decodeString(-1885179810 - 9625, -1885179810 - 23168, 114969569783439L.toInt()) + content.javaClass)
      }.apply {
        LOG.trace(decodeString(-1885179810 - 9624, -1885179810 - 22205, 114969569783439L.toInt()) + this@ThinClientRemoteConfigurable.id)
        // putAsFirst pairs the view with a callback that tries to dispose the content once the
        // cache no longer needs it.
        directTransferComponentsCache.putAsFirst(this, RequestContentCallback(this@ThinClientRemoteConfigurable))
      }
      val loadingPanel = myLoadingPanel ?: throw IllegalStateException()
      setLoadedContent(loadingPanel, view)
    }

    // Setting this property is the request itself. The subscription on contentModel was attached
    // above for that reason.
    configurableModel.contentComponent.set(contentModel)
  }

  /**
   * Mirrors requestContent for the top component. The check below makes it a no-op while a
   * TopComponentModel is already set.
   */
  internal fun requestTopComponent() {
    val configurableModel = myConfigurableModel ?: throw IllegalStateException()
    if (configurableModel.topComponentModel.value != null) return  // already requested

    val topComponentModel = TopComponentModel()
    // The first top component's view is stored, cached and added to myTopComponentPanel. This
    // throws if the panel is null, i.e. when isAvailable() is false.
    topComponentModel.topComponent.adviseOnce(mySwingComponentLifetime) { topComponent ->
      topComponent.getView(mySwingComponentLifetime).apply {
        myTopComponent = this
        LOG.trace(decodeString(-1737070710 - 59791, -1737070710 - 59382, 4734791113140L.toInt()) + this@ThinClientRemoteConfigurable.id)
        directTransferComponentsCache.putAsFirst(this, RequestTopComponentCallback(this@ThinClientRemoteConfigurable))
      }.also {
        val topComponentPanel = myTopComponentPanel.value
          ?: throw IllegalStateException(decodeString(-1737070710 - 59792, 1737201780 - 54179, 4734791113140L.toInt()))
        topComponentPanel.add(it, decodeString(-1737070710 - 59812, 1737201780 - 48640, 4734791113140L.toInt()))
        topComponentPanel.revalidate()
      }
    }
    // Whichever comes second, this handler or getCenterComponent, completes the link between the
    // remote and local controllers.
    topComponentModel.topComponentControllerModel.adviseOnce(mySwingComponentLifetime) {
      remoteTopComponentControllerModel = it
      tryToLinkRemoteTopComponentController()
    }

    configurableModel.topComponentModel.set(topComponentModel)
  }

  /**
   * Stops the spinner and adds the view to the loading panel. revalidate lays out the newly added
   * content.
   */
  private fun setLoadedContent(loadingPanel: JBLoadingPanel, content: JComponent) {
    loadingPanel.stopLoading()
    myLoadingPanelContent = content
    loadingPanel.add(content, decodeString(1300345470 - 39963, -1300345470 - -15166, 26155050512958L.toInt()))
    content.revalidate()
  }

  /**
   * Puts the panel back into its loading state so a later requestContent can fill it again.
   */
  private fun removeLoadedContent(loadingPanel: JBLoadingPanel) {
    myLoadingPanelContent?.let {
      myLoadingPanel?.contentPanel?.remove(it)
    }
    myLoadingPanelContent = null
    loadingPanel.startLoading()
  }

  /**
   * Used when the remote side sends EmptyConfigurableComponentContent. With no children it returns
   * a plain panel with a centred message and a preferred size of 800x600 (JBUI-scaled). Otherwise
   * it returns a borderless scroll pane holding a header label and one link per ConfigurableChild.
   */
  private fun createDefaultContent(): JComponent {
    val content = BorderLayoutPanel().apply {
      border = JBUI.Borders.empty(11, 16, 16, 16)
    }
    val schemes = configurableInfo.children
    // isNullOrEmpty also covers children being null.
    if (schemes.isNullOrEmpty()) {
      val message = IdeBundle.message(decodeString(80214840 + 30563, -80214840 - 19132, 12764562577095L.toInt()))
      content.add(decodeString(80214840 + 30557, -80214840 - 12225, 12764562577095L.toInt()), JLabel(message, SwingConstants.CENTER))
      content.preferredSize = JBUI.size(800, 600)
    } else {
      // Falls back to the display name when there is no description.
      val description: @NlsContexts.DetailedDescription String? = configurableInfo.description ?: configurableInfo.displayName
      content.addToTop(JLabel(description))

      val box = JPanel()
      box.layout = BoxLayout(box, BoxLayout.Y_AXIS)
      box.add(Box.createVerticalStrut(10))
      content.add(box, decodeString(80214840 + 30557, -80214840 - 12225, 12764562577095L.toInt()))
      for (scheme in schemes) {
        // Entries that are not ConfigurableChild get no link.
        if (scheme !is ConfigurableChild) continue
        val whenClick = ActionListener {
          // The target is looked up at click time, not while the links are built. If it cannot be
          // found, the click only logs a warning.
          val configurable = ThinClientRemoteSettingsConfigurationGroupsHelper.getInstance(session).getConfigurableFromId(project,
                                                                                                                          scheme.id)
          if (configurable == null) {
            LOG.warn(decodeString(1022608140 + 49866, 1022739210 - 50101, 108902168076698L.toInt()) + scheme.id +
                     decodeString(1022608140 + 49869, 1022739210 - 58179, 108902168076698L.toInt()))
            return@ActionListener
          }

          // The click navigates only when the page sits inside a SettingsEditor; otherwise it does
          // nothing.
          val editor = ComponentUtil.getParentOfType(SettingsEditor::class.java, content)
          if (editor != null) {
            editor.select(configurable)
          }
        }
        val link = ActionLink(scheme.displayName, whenClick)
        link.border = JBUI.Borders.empty(1, 17, 3, 1)
        box.add(link)
      }

      val scrollPane = ScrollPaneFactory.createScrollPane(content, true)
      // Only vertical scrolling is possible, so long link lists scroll while the width follows the
      // viewport.
      scrollPane.horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
      return scrollPane
    }
    return content
  }

  /**
   * Fires checkIsModified and then returns the value the model holds at that moment. If the answer
   * changes later, the advise set up in createComponent triggers another update request. It
   * returns false before createComponent.
   */
  override fun isModified(): Boolean {
    (myConfigurableModel ?: return false).checkIsModified?.fire()
    val configurableModel = myConfigurableModel ?: return false
    return configurableModel.isModified?.value ?: return false
  }

  /**
   * Fires the remote apply signal, or does nothing if no model exists yet.
   */
  override fun apply() {
    (myConfigurableModel ?: return).apply?.fire(Unit)
  }

  /**
   * Reset is forwarded only after content has actually arrived. Before that, each early return
   * makes the call a no-op.
   */
  override fun reset() {
    val configurableModel = myConfigurableModel ?: return
    val contentComponent = configurableModel.contentComponent.value ?: return
    contentComponent.content?.valueOrNull ?: return

    val reset = configurableModel.reset ?: return
    reset.fire(Unit)
  }

  override fun disposeUIResources() {
    // Runs the init block's termination handler, disposes the loading panel and removes the model
    // from the session map. It also drops every subscription tied to the swing lifetime.
    mySwingComponentLifetimeDefinition.terminate()
  }

  @NlsContexts.ConfigurableName
  @Contract(pure = true)
  override fun getDisplayName(): String = configurableInfo.displayName

  override fun getParentId(): String? = overriddenParentId ?: configurableInfo.parentId

  /**
   * A non-null child yields a ThinClientCompositeConfigurableWrapper of this and the child; null
   * returns this unchanged.
   */
  override fun addChild(configurable: Configurable?): HierarchicalConfigurable {
    if (configurable != null) {
      return ThinClientCompositeConfigurableWrapper(this, configurable)
    }
    return this
  }

  /**
   * This flag also decides whether myTopComponentPanel is ever created.
   */
  override fun isAvailable(): Boolean = configurableInfo.isTopComponentProvider

  /**
   * Stores the controller, attempts the link and returns the top panel. It throws if the panel is
   * null because isAvailable() is false.
   */
  override fun getCenterComponent(controller: Configurable.TopComponentController): Component = run {
    localTopComponentController = controller
    tryToLinkRemoteTopComponentController()
    myTopComponentPanel.value
  } ?: throw IllegalStateException()

  /**
   * Needs both the local controller and the remote model. It returns early while either is missing
   * or the link already exists.
   */
  private fun tryToLinkRemoteTopComponentController() {
    val localTopComponentController = localTopComponentController ?: return
    val remoteTopComponentControllerModel = remoteTopComponentControllerModel ?: return
    if (isRemoteTopComponentControllerLinked) return

    // The flag is set before subscribing, so the three subscriptions below are made once per link.
    isRemoteTopComponentControllerLinked = true
    // A null remote left component clears the local one, because leftComponent stays null.
    remoteTopComponentControllerModel.topLeftComponent.advise(mySwingComponentLifetime) {
      var leftComponent: JComponent? = null
      it?.let {
        leftComponent = it.getView(mySwingComponentLifetime)
      }
      localTopComponentController.setLeftComponent(leftComponent)
    }
    remoteTopComponentControllerModel.showProgress.advise(mySwingComponentLifetime) {
      localTopComponentController.showProgress(it)
    }
    remoteTopComponentControllerModel.showProject.advise(mySwingComponentLifetime) {
      localTopComponentController.showProject(it)
    }
  }

  /**
   * Invoking it asks the owner to drop its content. That does nothing while the content is still
   * cached or visible.
   */
  private  class RequestContentCallback(private val owner: ThinClientRemoteConfigurable) : () -> Unit {  // callback passed to the direct transfer cache
    override fun invoke() {
      owner.disposeContentComponentIfPossible()
    }
  }

  /**
   * Invoking it asks the owner to drop its top component, under the same cached and visible
   * checks.
   */
  private  class RequestTopComponentCallback(private val owner: ThinClientRemoteConfigurable) : () -> Unit {  // callback passed to the direct transfer cache
    override fun invoke() {
      owner.disposeTopComponentIfPossible()
    }
  }

  /**
   * Add and move events both request content, which is a no-op while it is already requested.
   * Removal only clears the visibility flag and leaves disposal to the cache callback.
   */
  private  class CreateComponentAncestorListener(private val owner: ThinClientRemoteConfigurable) : AncestorListenerAdapter() {
    override fun ancestorAdded(event: AncestorEvent?) {
      owner.isLoadingPanelVisible = true
      owner.requestContent()
    }
    override fun ancestorMoved(event: AncestorEvent?) {
      owner.requestContent()
    }
    override fun ancestorRemoved(event: AncestorEvent?) {
      owner.isLoadingPanelVisible = false
    }
  }

  /**
   * Disposes only content that exists, is no longer in the cache and is not visible. It then
   * restarts the spinner and clears the model's request so the next requestContent asks the remote
   * side again.
   */
  internal fun disposeContentComponentIfPossible() {
    val content = myLoadingPanelContent ?: return
    if (directTransferComponentsCache.contains(content)) return
    if (isLoadingPanelVisible) return  // a visible component is kept
    LOG.trace(decodeString(556916430 - 60414, 556785360 + 41766, 107012848309895L.toInt()) + this@ThinClientRemoteConfigurable.id)

    myLoadingPanel?.let { loadingPanel ->
      removeLoadedContent(loadingPanel)
    }
    myLoadingPanelContent = null

    val configurableModel = myConfigurableModel ?: return
    // Clearing contentComponent is what lets requestContent pass its "already requested" check
    // next time.
    configurableModel.contentComponent?.set(null)
  }

  /**
   * Same checks as the content case. Clearing topComponentModel and the link flag lets a
   * re-request subscribe to a new controller model.
   */
  internal fun disposeTopComponentIfPossible() {
    val topComponent = myTopComponent ?: return
    if (directTransferComponentsCache.contains(topComponent)) return
    if (isTopComponentPanelVisible) return  // a visible component is kept
    LOG.trace(decodeString(-1554359130 - 15835, -1554359130 - -6380, 11855664102045L.toInt()) + this@ThinClientRemoteConfigurable.id)

    myTopComponent?.let {
      myTopComponentPanel.value?.remove(it)
    }
    myTopComponent = null

    // The link flag is cleared even when there is no model.
    val configurableModel = myConfigurableModel ?: run {
      isRemoteTopComponentControllerLinked = false
      return
    }
    configurableModel.topComponentModel?.set(null)
    isRemoteTopComponentControllerLinked = false
  }

  override fun getWeight(): Int = configurableInfo.weight

  /**
   * A page is project-level exactly when its info carries a projectId. getProject resolves that id
   * to a Project.
   */
  override fun isProjectLevel(): Boolean = configurableInfo.projectId != null

  override fun getProject(): Project? = configurableInfo.projectId?.toProject()

  override fun getMarkerText(): String? = markerText
  /**
   * Set by the settings editor through setMarkerText and returned unchanged by getMarkerText.
   */
  private var markerText: String? = null
  override fun setMarkerText(text: String?) {
    markerText = text
  }

  companion object {
    // key offsets selected by the first character of an encoded string
    private val STRING_SHIFTS = intArrayOf(
      219, 220, 203, 200, 174, 44, 118, 231, 206, 32, 52, 109, 43, 105, 75, 229,
      103, 99, 34, 31, 1, 73, 58, 141, 7, 176, 113, 61, 89, 77, 23, 97,
      188, 171, 130, 104, 129, 147, 193, 136, 40, 183, 245, 79, 119, 93, 65, 137,
      142, 180, 29, 71, 134, 146, 123, 107, 57, 13, 18, 217, 25, 230, 98, 96,
      211, 10, 151, 156, 235, 101, 144, 85, 0, 78, 225, 9, 12, 234, 28, 17,
      83, 21, 55, 246, 148, 33, 250, 138, 72, 228, 117, 5, 133, 135, 223, 207,
      60, 81, 19, 62, 30, 236, 212, 68, 227, 155, 8, 187, 173, 47, 56, 221,
      152, 3, 94, 50, 216, 35, 84, 114, 239, 66, 49, 240, 191, 51, 201, 165,
      14, 199, 172, 233, 86, 125, 95, 112, 178, 110, 124, 45, 175, 6, 166, 102,
      154, 249, 184, 162, 157, 167, 190, 63, 38, 88, 24, 205, 116, 20, 59, 127,
      111, 37, 120, 92, 168, 159, 132, 198, 253, 254, 181, 121, 218, 46, 210, 158,
      213, 82, 91, 170, 224, 222, 209, 15, 237, 247, 202, 22, 242, 232, 241, 248,
      244, 182, 160, 26, 163, 153, 238, 177, 42, 39, 189, 196, 255, 150, 16, 143,
      48, 252, 140, 186, 195, 149, 243, 169, 179, 192, 161, 194, 36, 11, 139, 208,
      106, 197, 204, 251, 115, 67, 226, 53, 87, 70, 100, 128, 74, 27, 76, 214,
      164, 215, 80, 90, 41, 145, 122, 126, 108, 64, 131, 54, 185, 2, 4, 69,
    )

    /**
     * encodedStrings is filled by the init block below. decodedStrings caches decoded entries per
     * slot, with the same 26 slots.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings = arrayOfNulls<String>(26)

    init {
      // unpacks the length-prefixed string table, stored in two parts with different keys
      val strings = arrayOfNulls<String>(26)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 15
      var position = -1
      var xorKey = 2
      var lastPart = false
      // After each chunk, the character at the next position gives the length of the following
      // chunk. When the position passes the end, the loop either switches to the second part or
      // stops.
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // The mask cycles with index % 7 and is combined with xorKey. For example, index 8 gives
          // 8 % 7 = 1, so mask 10, and with xorKey 2 each character is XORed with 2 xor 10 = 8.
          val mask = when (index % 7) {
            0 -> 80
            1 -> 10
            2 -> 89
            3 -> 44
            4 -> 116
            5 -> 116
            else -> 24
          }
          chars[index] = (chars[index].code xor (xorKey xor mask)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        // After the first part ends, a new data string, key 53 and a first chunk length of 8 are
        // set up. The loop ends after the second part.
        if (lastPart) break
        data = ""
        dataLength = data.length
        chunkLength = 8
        position = -1
        xorKey = 53
        lastPart = true
      }
      encodedStrings = strings
    }

    @JvmStatic
    internal val LOG = Logger.getInstance(ThinClientRemoteConfigurable::class.java)

    // decodes and caches the string table entry selected by the arguments
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of index xor key xor a fixed constant, and it must fall in
      // 0..25 to index both tables.
      val slot = (index xor key xor 0xffffa45b.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The shift is taken from STRING_SHIFTS using the low byte of the first encoded character.
        val shift = STRING_SHIFTS[chars[0].code and 0xff]
        val mixed = seed xor key
        // The even and odd keys come from the low and second bytes of seed xor key, minus shift,
        // wrapped into 0..255. For example, a byte of 10 with shift 30 gives -20, and adding 256
        // gives 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Each key advances by an 8-bit rotate right by 3, then an XOR with the just-decoded
            // character. For example, key 1 rotates to 32 before that XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Once cached, a slot is returned directly, whatever seed and key later calls pass.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
