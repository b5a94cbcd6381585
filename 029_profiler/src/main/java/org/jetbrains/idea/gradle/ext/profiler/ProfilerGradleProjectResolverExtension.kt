/*
 * When a Gradle task run's JVM options enable Flight Recorder and start a recording, this code
 * builds a Groovy init script and passes it to the consumer. Once the task graph is ready, the
 * script looks at JavaExec and Test tasks whose name or path is in the requested list. It gets
 * each task's Java version, first by matching the executable against the IDE's known JDK paths and
 * then by asking Gradle. For versions below 11, it writes an error message to a file derived from
 * the recording file and fails the build.
 */
package org.jetbrains.idea.gradle.ext.profiler

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.projectRoots.JavaSdkType
import com.intellij.openapi.projectRoots.JavaSdkVersion
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.util.text.StringUtil
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ultimate.jfr.JFRProfilerProcess
import com.intellij.util.Consumer
import com.intellij.util.LineSeparator
import com.intellij.util.execution.ParametersListUtil
import org.jetbrains.plugins.gradle.service.project.AbstractProjectResolverExtension

class ProfilerGradleProjectResolverExtension : AbstractProjectResolverExtension() {

  override fun enhanceTaskProcessing(taskNames: List<String?>, jvmParametersSetup: String?, initScriptConsumer: Consumer<String>) {
    // A null setup string or an unparsable one ends processing without producing any script.
    val parameters = ParametersListUtil.parseToArray(jvmParametersSetup ?: return) ?: return
    if ("-XX:+FlightRecorder" !in parameters) return
    // For example, "-XX:StartFlightRecording:filename=\"/tmp/a.jfr\",settings=p" gives the part
    // filename="/tmp/a.jfr". The code below then strips the prefix and the closing quote, leaving
    // /tmp/a.jfr.
    val startParameters = parameters.firstOrNull { arg -> arg.startsWith("-XX:StartFlightRecording") } ?: return

    // skip the option name together with the separator that follows it
    val dumpFile = startParameters.substring("-XX:StartFlightRecording:".length)
      .split(",")
      .firstOrNull { param -> param.startsWith("filename=\"") && param.endsWith(".jfr\"") }
      ?.substringAfter("filename=\"")?.dropLast(1)

    // If no quoted .jfr filename is found, the error is logged and a Groovy comment stands in for
    // the file write. An old Java still fails the build, but no message file is written.
    val messageWriterLine = if (dumpFile == null) {
      LOG.error("Can't get dump filename from: '$startParameters'")
      "// failed to generate file with error message"
    }
    else {
      writeMessage(JFRProfilerProcess.errorMessageFileFromDumpFile(dumpFile))
    }

    // Builds a Groovy list literal such as ["build", "test"], which the script checks against both
    // task.name and task.path.
    val names = "[\"${StringUtil.join(taskNames, "\", \"")}\"]"

    // Pairs each Java SDK's VM executable path with its version description, and either value may
    // be null.
    val knownJavaVersions = ProjectJdkTable.getInstance().getSdksOfType(JavaSdk.getInstance()).map { sdk ->
      val vmPath = (sdk.sdkType as? JavaSdkType)?.getVMExecutablePath(sdk)
      val description = sdk.versionString?.let { JavaSdkVersion.fromVersionString(it)?.description }
      vmPath to description
    }

    // SDKs missing a path or a version are dropped. Each remaining SDK becomes a Groovy equality
    // check that returns its version description. The path is escaped so that characters such as
    // backslashes survive inside the Groovy string literal.
    val checkPaths = knownJavaVersions.mapNotNull { (javaPath, version) ->
      javaPath ?: return@mapNotNull null
      version ?: return@mapNotNull null
      """if (javaPath.equals("${StringUtil.escapeStringCharacters(javaPath)}")) return "$version""""
    }.joinToString("\n        ")

    val lines = """
      String checkKnownPaths(String javaPath) {
        $checkPaths
        return null
      }
      gradle.taskGraph.whenReady { taskGraph ->
        taskGraph.allTasks.each { Task task ->
          if ((task instanceof JavaExec || task instanceof Test) && ($names.contains(task.name) || $names.contains(task.path))) {
              String version = null
              String jvmPath = null
              try { 
                jvmPath = task.getExecutable() 
              } catch (Exception ignore) { }
              if (jvmPath != null) {
                version = checkKnownPaths(jvmPath) // fast path
              }
              if (version == null) {
                try {
                  version = task.getJavaVersion().toString() // slow path: actually invoke `java -version` and parse output
                } catch(Exception ignore) { }
              }
              if (version != null) {
                Integer versionNumber = null
                try {
                  versionNumber = Integer.parseInt(version)
                } catch(Exception ignore) { }
                // do not throw if gradle will return version string differently (not just a number) in the future  
                if (versionNumber != null && versionNumber < 11) {
                  $messageWriterLine
                  throw new IllegalStateException("$OLD_JAVA_MESSAGE")
                }
              }
          }
        }
      }  
      """.trimIndent()

    // Line separators are converted to the system's own before the script is handed over.
    initScriptConsumer.consume(StringUtil.convertLineSeparators(lines, LineSeparator.getSystemLineSeparator().separatorString))
  }

  companion object {
    private val LOG = Logger.getInstance(ProfilerGradleProjectResolverExtension::class.java)

    /**
     * The same text is written to the message file and used as the exception message in the
     * script.
     */
    val OLD_JAVA_MESSAGE = profilerMessage("jfr.old.java.message")

    /**
     * Produces a Groovy statement that writes the message into the given file. Any failure during
     * the write is swallowed, so the throw that follows it in the script still runs.
     */
    private fun writeMessage(fileName: String) =
      "try { new File(\"${StringUtil.escapeStringCharacters(fileName)}\").write('$OLD_JAVA_MESSAGE') } catch(Exception ignore) { }"
  }
}
