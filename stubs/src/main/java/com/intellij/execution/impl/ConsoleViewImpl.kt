// Stand-in for the host's console view: a panel around the console's editor.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Editor
import java.awt.BorderLayout
import javax.swing.JPanel

open class ConsoleViewImpl(open val editor: Editor?) : JPanel(BorderLayout())
