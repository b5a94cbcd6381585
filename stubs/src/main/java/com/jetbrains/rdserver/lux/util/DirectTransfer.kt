// Stand-in for the split backend's direct transfer of Swing components: a backend component shown on a client as a
// control model (no remote rendering here: the control names the component and lives as long as the lifetime).
package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component
import javax.swing.JComponent

class DirectTransferControl(val component: Component, val session: ClientAppSession, val dataContextComponent: JComponent?) : BeControl()

fun createDirectTransferComponent(lifetime: Lifetime, session: ClientAppSession, component: Component,
                                  dataContextComponent: JComponent? = null): BeControl =
  DirectTransferControl(component, session, dataContextComponent).also { control ->
    lifetime.onTermination { control.visible.value = com.jetbrains.ide.model.uiautomation.ControlVisibility.Hidden }
  }
