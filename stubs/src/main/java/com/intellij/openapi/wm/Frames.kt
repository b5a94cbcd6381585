// Stand-in for the host's frames: the project frame, the window manager's visible frame, the welcome frame.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

interface IdeFrame {
  val project: Project?
}
