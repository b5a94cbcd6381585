// Stand-in for the generated remote-development protocol models the thin client uses (remote settings pages, font
// metrics, SSH-agent forwarding, diagnostics): plain observable data; calls are answered by their endpoint's handler.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.LxTextAntiAliasing
import com.jetbrains.rd.ui.bindable.BeControl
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

class RemoteSettingsSession {
  val configurablesModels: MutableMap<String, ConfigurableModel> = java.util.concurrent.ConcurrentHashMap()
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

