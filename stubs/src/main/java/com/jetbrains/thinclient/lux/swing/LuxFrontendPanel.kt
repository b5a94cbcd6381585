// Stand-in for the thin client's remote-UI panel: a Swing panel that shows a host panel, with listeners of the signals
// it receives from and sends to the host.
package com.jetbrains.thinclient.lux.swing

import javax.swing.JPanel

open class LuxFrontendPanel(val luxId: String) : JPanel(null) {
  interface LuxComponentSignalListener {
    fun signalReceived(name: String, value: Any?)
    fun signalSent(name: String, value: Any?)
  }
}
