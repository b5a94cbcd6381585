// Stand-in for the host's extension called before the application loads (extension point
// com.intellij.applicationLoadListener).
package com.intellij.ide

import com.intellij.openapi.application.Application
import java.nio.file.Path

interface ApplicationLoadListener {
  suspend fun beforeApplicationLoaded(application: Application, configPath: Path) {}
}
