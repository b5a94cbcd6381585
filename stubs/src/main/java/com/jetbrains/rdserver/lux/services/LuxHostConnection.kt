// Stand-in for the remote-UI connection of a client session on the backend: the controller's connection (the one
// whose windows the backend shows remotely) and the graphics adapters bound to it.
package com.jetbrains.rdserver.lux.services

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.impl.view.FontLayoutService
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.adapter.LuxGraphicsAdapter
import java.awt.FontMetrics
import java.util.concurrent.CopyOnWriteArrayList

class LuxHostConnection(val session: ClientAppSession, val lifetime: Lifetime, val isControllerConnection: Boolean) {
  val boundAdapters = CopyOnWriteArrayList<LuxComponentAdapter>()

  fun bindAdapter(lifetime: Lifetime, adapter: LuxComponentAdapter, model: LxPanel): LuxGraphicsAdapter {
    boundAdapters += adapter
    lifetime.onTermination { boundAdapters -= adapter }
    return LuxGraphicsAdapter(this, adapter, model)
  }

  companion object {
    private val connections = CopyOnWriteArrayList<LuxHostConnection>()

    /** Joins a connection for as long as its lifetime lives. */
    @JvmStatic
    fun register(connection: LuxHostConnection) {
      connections += connection
      connection.lifetime.onTermination { connections -= connection }
    }

    @JvmStatic
    fun getControllerInstance(): LuxHostConnection? = connections.firstOrNull { it.isControllerConnection }
  }
}

/** The font layout of remote windows: the local one's (the client's fonts are not measured here). */
class LuxFontLayoutService(private val local: FontLayoutService) : FontLayoutService() {
  override fun charWidth2D(fontMetrics: FontMetrics, codePoint: Int): Float = local.charWidth2D(fontMetrics, codePoint)
  override fun getHeight(fontMetrics: FontMetrics): Int = local.getHeight(fontMetrics)
  override fun getAscent(fontMetrics: FontMetrics): Int = local.getAscent(fontMetrics)
  override fun getDescent(fontMetrics: FontMetrics): Int = local.getDescent(fontMetrics)
}
