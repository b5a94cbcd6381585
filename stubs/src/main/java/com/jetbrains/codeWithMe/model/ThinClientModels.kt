// Stand-in for the generated remote-development protocol models the thin client uses (remote settings pages, font
// metrics, SSH-agent forwarding, diagnostics): plain observable data; calls are answered by their endpoint's handler.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.LxTextAntiAliasing
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

// remote settings pages

data class ProjectId(val value: String)

open class ConfigurableChildBase(val id: String, val displayName: String)

class ConfigurableChild(id: String, displayName: String) : ConfigurableChildBase(id, displayName)

class ConfigurableInfo(
  val id: String,
  val displayName: String,
  val parentId: String? = null,
  val description: String? = null,
  val children: List<ConfigurableChildBase>? = null,
  val isTopComponentProvider: Boolean = false,
  val weight: Int = 0,
  val projectId: ProjectId? = null,
)

abstract class ConfigurableComponentContent

class BeControlConfigurableComponentContent(val beControl: BeControl) : ConfigurableComponentContent()

class EmptyConfigurableComponentContent : ConfigurableComponentContent()

class ConfigurableComponent {
  val content: OptProperty<ConfigurableComponentContent> = OptProperty()
}

class TopComponentControllerModel {
  val topLeftComponent: Property<BeControl?> = Property(null)
  val showProgress: Property<Boolean> = Property(false)
  val showProject: Property<Boolean> = Property(false)
}

class TopComponentModel {
  val topComponent: OptProperty<BeControl> = OptProperty()
  val topComponentControllerModel: OptProperty<TopComponentControllerModel> = OptProperty()
}

class ConfigurableModel(val id: String) {
  val isModified: Property<Boolean> = Property(false)
  val contentComponent: Property<ConfigurableComponent?> = Property(null)
  val topComponentModel: Property<TopComponentModel?> = Property(null)
  val checkIsModified: Signal<Unit> = Signal()
  val apply: Signal<Unit> = Signal()
  val reset: Signal<Unit> = Signal()
}

class RemoteSettingsSession(val configurablesInfos: List<ConfigurableInfo?> = emptyList()) {
  val configurablesModels: ViewableMutableMap<String, ConfigurableModel> = ViewableMutableMap()
  val canBeDisposed: Property<Boolean> = Property(false)
  val plannedToDispose: Property<Boolean> = Property(false)
  val apply: Signal<Unit> = Signal()
  val cancel: Signal<Unit> = Signal()
}

/** Which settings session: the application's or a project's. */
data class RemoteSettingsSessionKey(val projectId: com.jetbrains.rd.ide.model.RdProjectId?)

class RemoteSettingsModel {
  val remoteSettingsSessions: MutableMap<RemoteSettingsSessionKey, RemoteSettingsSession> = java.util.concurrent.ConcurrentHashMap()
}

val Protocol.remoteSettingsModel: RemoteSettingsModel get() = getOrCreateExtension(RemoteSettingsModel::class.java) { RemoteSettingsModel() }

/** A map whose additions viewers see: [view] calls the handler for each entry, now and later, for as long as the entry stays. */
class ViewableMutableMap<K : Any, V : Any> private constructor(
  private val store: java.util.concurrent.ConcurrentHashMap<K, V>,
) : MutableMap<K, V> by store {
  constructor() : this(java.util.concurrent.ConcurrentHashMap())

  private val lifetimes = java.util.concurrent.ConcurrentHashMap<K, com.jetbrains.rd.util.lifetime.LifetimeDefinition>()
  private val viewers = com.jetbrains.rd.util.reactive.Subscribers<K>()

  override fun put(key: K, value: V): V? {
    val old = store.put(key, value)
    lifetimes.put(key, com.jetbrains.rd.util.lifetime.LifetimeDefinition())?.terminate()
    viewers.fire(key)
    return old
  }
  override fun remove(key: K): V? = store.remove(key).also { lifetimes.remove(key)?.terminate() }

  fun view(lifetime: com.jetbrains.rd.util.lifetime.Lifetime, handler: (com.jetbrains.rd.util.lifetime.Lifetime, K, V) -> Unit) {
    fun show(key: K) {
      val value = store[key] ?: return
      val both = lifetime.createNested()
      lifetimes[key]?.onTermination { both.terminate() }
      handler(both, key, value)
    }
    viewers.add(lifetime, ::show)
    store.keys.toList().forEach(::show)
  }
}

// font metrics

enum class FontType { UI, Editor, Monospaced }

data class FontMetricsKey(
  val fontType: FontType,
  val style: Int,
  val fontSize: Float,
  val monitorScale: Float,
  val antiAliasing: LxTextAntiAliasing,
  val fractionalMetrics: Boolean,
)

class CharacterAdvances(val asciiAdvances: FloatArray, val cjkAdvance: Float, val hangulAdvance: Float)

class FontMetrics(val key: FontMetricsKey, val advances: CharacterAdvances)

class RemoteTextRenderingProperties(
  val uiAntiAliasing: LxTextAntiAliasing,
  val uiFractionalMetrics: Boolean,
  val editorAntiAliasing: LxTextAntiAliasing,
  val editorFractionalMetrics: Boolean,
  val fontMetrics: List<FontMetrics>,
)

class RemoteControlSession {
  val textRenderingProperties: OptProperty<RemoteTextRenderingProperties> = OptProperty()
  val additionalFontMetrics: Signal<List<FontMetrics>> = Signal()
}

// SSH-agent forwarding

class SshAgentProxyModel {
  val enabled: Property<Boolean> = Property(false)
  val requestIdentities: RdCall<RequestIdentitiesArg, List<SshAgentIdentity>> = RdCall()
  val signRequest: RdCall<SignRequestArg, SignRequestResult> = RdCall()
}

val Protocol.sshAgentProxyModel: SshAgentProxyModel
  get() = getOrCreateExtension(SshAgentProxyModel::class.java) { SshAgentProxyModel() }

// diagnostics

class CodeWithMeDiagnosticsModel {
  /** The host answers a ping with the time it was sent. */
  val ping: RdCall<Long, Long> = RdCall()

  /** The fingerprints of the host's sessions. */
  val fingerprints: RdCall<Unit, List<String>> = RdCall()
}

val Protocol.codeWithMeDiagnosticsModel: CodeWithMeDiagnosticsModel
  get() = getOrCreateExtension(CodeWithMeDiagnosticsModel::class.java) { CodeWithMeDiagnosticsModel() }


/** The fingerprints of the sessions a process logged. */
data class FingerprintsData(val fingerprints: List<String>)

/** A log archive offered for transfer: its name and the id to fetch it by. */
data class LogFileData(val name: String, val uuid: java.util.UUID)

/** Where a client's keyboard focus is: in the editor area, or elsewhere. */
sealed class RdFocusLocation

class RdEditorAreaFocusLocation : RdFocusLocation()

class RdOtherFocusLocation : RdFocusLocation()
