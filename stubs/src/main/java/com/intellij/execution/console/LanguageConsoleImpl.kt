// Stand-in for the host's language console: a console with an output editor and an input editor.
package com.intellij.execution.console

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.editor.Editor

open class LanguageConsoleImpl(override val editor: Editor, val consoleEditor: Editor) : ConsoleViewImpl(editor)
