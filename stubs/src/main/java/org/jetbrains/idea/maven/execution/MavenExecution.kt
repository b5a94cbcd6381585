// Stand-in for the host's Maven run configurations and their debugger attach: a run's goals and working folder, the
// extension point of connection creators, and the debug agent options (a free local port).
package org.jetbrains.idea.maven.execution

import com.intellij.execution.configurations.JavaParameters
import com.intellij.execution.configurations.ParametersList
import com.intellij.execution.configurations.RemoteConnection
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import java.net.ServerSocket

class MavenRunnerParameters(var workingDirPath: String = "", var goals: List<String> = emptyList())

class MavenRunConfiguration(val project: Project, val runnerParameters: MavenRunnerParameters) {
  /** The Maven process parameters: the goals as program parameters. */
  fun createJavaParameters(): JavaParameters = JavaParameters().apply { runnerParameters.goals.forEach(programParametersList::add) }

  /** For a debug run: the first connection a registered creator makes, which may rewrite [javaParameters]. */
  fun createRemoteConnection(javaParameters: JavaParameters): RemoteConnection? =
    MavenRemoteConnectionCreator.EP_NAME.extensionList.firstNotNullOfOrNull { it.createRemoteConnection(javaParameters, this) }
}

abstract class MavenRemoteConnectionCreator {
  abstract fun createRemoteConnection(javaParameters: JavaParameters, runConfiguration: MavenRunConfiguration): RemoteConnection?

  /** Adds the debug agent, listening on a free local port, to [parameters]' VM options and returns the connection to it. */
  protected fun createConnection(project: Project, parameters: JavaParameters): RemoteConnection {
    val port = ServerSocket(0).use { it.localPort }.toString()
    parameters.vmParametersList.add("-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=localhost:$port")
    return RemoteConnection(true, "localhost", port, false)
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<MavenRemoteConnectionCreator> = ExtensionPointName("org.jetbrains.idea.maven.remoteConnectionCreator")
  }
}

object MavenApplicationConfigurationExecutionEnvironmentProvider {
  /** The VM parameters, each one holding a space quoted, ready to go into one "-D...=" argument. */
  @JvmStatic
  fun patchVmParameters(vmParameters: ParametersList): List<String> = vmParameters.list.map { if (' ' in it) "\"$it\"" else it }
}
