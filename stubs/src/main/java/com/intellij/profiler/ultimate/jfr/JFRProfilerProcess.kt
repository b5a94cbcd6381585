// Stand-in for the profiler plug-in's JFR process: where a profiling error message is written beside a dump.
package com.intellij.profiler.ultimate.jfr

class JFRProfilerProcess {
  companion object {
    @JvmStatic
    fun errorMessageFileFromDumpFile(dumpFile: String): String = "$dumpFile.error.txt"
  }
}
