// Stand-in for the host's project frame window.
package com.intellij.openapi.wm.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.IdeFrame
import javax.swing.JFrame

open class IdeFrameImpl(override val project: Project? = null) : JFrame(), IdeFrame
