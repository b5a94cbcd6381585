// Stand-in for the host's tool-window decorator: the panel (header and content) a tool window sits in.
package com.intellij.openapi.wm.impl

import java.awt.BorderLayout
import javax.swing.JPanel

abstract class InternalDecorator : JPanel(BorderLayout())
