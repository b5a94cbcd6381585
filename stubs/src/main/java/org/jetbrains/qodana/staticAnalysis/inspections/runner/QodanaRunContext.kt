// Stand-in for the static-analysis runner's context of one run: the opened project and the configuration.
package org.jetbrains.qodana.staticAnalysis.inspections.runner

import com.intellij.openapi.project.Project
import org.jetbrains.qodana.staticAnalysis.inspections.config.QodanaConfig

class QodanaRunContext(val project: Project, val config: QodanaConfig)
