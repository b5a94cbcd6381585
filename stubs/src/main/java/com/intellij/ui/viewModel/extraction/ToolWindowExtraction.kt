// Stand-in for the host's tool-window remoting: how a tool window reaches a client, the registrations that say so per
// tool-window id, extractors of a tool window's view model, and factories whose tool windows are made per client.
package com.intellij.ui.viewModel.extraction

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.wm.ToolWindowFactory

enum class ToolWindowExtractorMode {
  MIRROR, PER_CLIENT, PROJECTOR_INSTANCING, PROJECTOR_STEALING, FALLBACK, DISABLE, UNSUPPORTED;

  /** Modes a controller's client cannot show. */
  val isUnsupported: Boolean get() = this == UNSUPPORTED || this == FALLBACK
}

/** A registration: the tool window with [id] reaches clients in [mode] (attribute `mode`, a mode's name). */
class ToolWindowExtractorEP {
  var id: String = ""
  var modeName: String = ToolWindowExtractorMode.MIRROR.name
  val mode: ToolWindowExtractorMode get() = ToolWindowExtractorMode.valueOf(modeName)

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<ToolWindowExtractorEP> = ExtensionPointName("com.intellij.toolWindowExtractor")
  }
}

interface ToolWindowViewModelExtractor {
  val mode: ToolWindowExtractorMode
  fun isApplicable(toolWindowId: String): Boolean
}

/** A factory whose tool window is made anew for each client. */
interface ViewModelToolWindowFactory : ToolWindowFactory
