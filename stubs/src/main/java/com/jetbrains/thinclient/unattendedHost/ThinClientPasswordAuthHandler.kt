// Stand-in for the thin client's password prompt of an unattended host: with no screen, no password is given.
package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.rd.platform.codeWithMe.wire.client.WireAuthHandler
import javax.swing.JOptionPane
import javax.swing.JPasswordField

class ThinClientPasswordAuthHandler(private val frontendUrl: String) : WireAuthHandler {
  override fun requestCredentials(hostUrl: String): CharArray? {
    if (java.awt.GraphicsEnvironment.isHeadless()) return null
    val field = JPasswordField()
    val ok = JOptionPane.showConfirmDialog(null, field, frontendUrl, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION
    return if (ok) field.password else null
  }
}
