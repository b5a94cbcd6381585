// Stand-in for the static-analysis runner's configuration: the project folder and the output folder.
package org.jetbrains.qodana.staticAnalysis.inspections.config

import java.nio.file.Path

class QodanaConfig(val projectPath: Path, val outPath: Path)
