// Stand-in for the host's welcome frame: shown when no project is open (counted here; there is no welcome screen).
package com.intellij.openapi.wm.impl.welcomeScreen

import com.intellij.openapi.project.ProjectManager

object WelcomeFrame {
  @Volatile var shown: Int = 0; private set

  @JvmStatic
  fun showIfNoProjectOpened() {
    if (ProjectManager.getInstance().openProjects.isEmpty()) shown++
  }
}
