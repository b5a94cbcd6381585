/*
 * Prepares Maven runs of Spring Boot for debugging. When the goals invoke the Spring Boot plugin,
 * it finds the Maven project by working directory, then its module, and decides whether the app
 * runs in a forked JVM. If it does, it splices the debugger's VM options into the plugin's
 * jvmArguments property. The goal list is edited in place, so the returned connection and the
 * changed parameters go together. Module lookup and version checks run in one read action, and any
 * failed lookup yields null, meaning no remote connection.
 */
package com.intellij.spring.boot.run.maven

import com.intellij.execution.configurations.JavaParameters
import com.intellij.execution.configurations.ParametersList
import com.intellij.execution.configurations.RemoteConnection
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.IndexNotReadyException
import com.intellij.openapi.project.Project
import com.intellij.spring.boot.library.SpringBootLibraryUtil
import com.intellij.spring.boot.library.SpringBootLibraryUtil.SpringBootVersion
import org.jetbrains.idea.maven.execution.MavenApplicationConfigurationExecutionEnvironmentProvider
import org.jetbrains.idea.maven.execution.MavenRemoteConnectionCreator
import org.jetbrains.idea.maven.execution.MavenRunConfiguration
import org.jetbrains.idea.maven.model.MavenPlugin
import org.jetbrains.idea.maven.project.MavenProject
import org.jetbrains.idea.maven.project.MavenProjectsManager

class SpringBootMavenRemoteConnectionCreator : MavenRemoteConnectionCreator() {
    override fun createRemoteConnection(javaParameters: JavaParameters, runConfiguration: MavenRunConfiguration): RemoteConnection? {
        val programParametersList = javaParameters.programParametersList
        val goals = programParametersList.list
        // Only runs naming a Spring Boot goal or matching the plugin pattern are handled; any
        // other run gets null, with its parameters left untouched.
        if (goals.none { it in SPRING_BOOT_GOALS || SPRING_BOOT_MAVEN_PLUGIN_PATTERN.matcher(it).matches() }) return null
        val mavenProject = findMavenProject(runConfiguration) ?: return null
        val mavenPlugin = mavenProject.plugins.find { it.groupId == "org.springframework.boot" && it.artifactId == "spring-boot-maven-plugin" }

        val project = runConfiguration.project
        return ReadAction.compute<RemoteConnection?, RuntimeException> {
            val module = findModule(mavenProject, project) ?: return@compute null
            if (!fork(javaParameters, module, mavenProject, mavenPlugin)) return@compute null

            val jvmArgsPropertyName = getJvmArgsPropertyName(module)
            val argsPrefix = "-D$jvmArgsPropertyName="
            var argsStr: String
            // goals is the same list as programParametersList, so this index is reused below to
            // replace that argument.
            val index = goals.indexOfFirst { it.startsWith(argsPrefix) }
            if (index != -1) {
                argsStr = programParametersList[index].substring(argsPrefix.length)
            } else {
                // A jvmArguments element in the plugin configuration makes this return null.
                // Otherwise the value comes from the project properties, then a -D VM option, and
                // is empty if neither is set.
                val value: Any? = mavenPlugin?.configurationElement?.getChild("jvmArguments")?.value
                when (value) {
                    null -> argsStr = mavenProject.properties[jvmArgsPropertyName]?.toString()
                            ?: javaParameters.vmParametersList.getPropertyValue(jvmArgsPropertyName) ?: ""
                    else -> return@compute null
                }
            }
            val debuggingParameters = JavaParameters()
            val connection = createConnection(project, debuggingParameters)

            // Debugger options come first and existing arguments after. So
            // -Dspring-boot.run.jvmArguments=-Xmx512m becomes the patched debugger options
            // followed by -Xmx512m.
            val parameters = ParametersList()
            parameters.addAll(MavenApplicationConfigurationExecutionEnvironmentProvider.patchVmParameters(debuggingParameters.vmParametersList))
            parameters.addParametersString(argsStr)

            val newArg = "$argsPrefix${parameters.parametersString}"
            // An existing argument is replaced so the property is not passed twice; otherwise a
            // new one is appended.
            if (index != -1) {
                programParametersList[index] = newArg
            } else {
                programParametersList.add(newArg)
            }
            connection
        }
    }

    /**
     * Compares the working directory string exactly with each project's directory; a blank
     * directory gives null.
     */
    private fun findMavenProject(configuration: MavenRunConfiguration): MavenProject? {
        val workingDirectory = configuration.runnerParameters.workingDirPath
        if (workingDirectory.isBlank()) return null

        val projectsManager = MavenProjectsManager.getInstance(configuration.project)
        return projectsManager.projects.find { it.directory == workingDirectory }
    }

    /**
     * Returns null while indexes are not ready, so no connection is created during indexing.
     */
    private fun findModule(mavenProject: MavenProject, project: Project): Module? {
        try {
            return MavenProjectsManager.getInstance(project).findModule(mavenProject)
        }
        catch (ignored: IndexNotReadyException) {
        }
        return null
    }

    /**
     * From Spring Boot 3.0.0, forking is assumed. Before that, fork is read from a -D program
     * argument, then the plugin's fork element, then project properties, then a -D VM option. Only
     * exact "true" or "false" count, so "TRUE" or no value falls back to true from 2.2.0 and false
     * before.
     */
    private fun fork(javaParameters: JavaParameters, module: Module, mavenProject: MavenProject, mavenPlugin: MavenPlugin?): Boolean {
        if (SpringBootLibraryUtil.isAtLeastVersion(module, SpringBootVersion.VERSION_3_0_0)) return true

        val forkPropertyName = getForkPropertyName(module)
        val forkPropertyValue = javaParameters.programParametersList.getPropertyValue(forkPropertyName)
                ?: mavenPlugin?.configurationElement?.getChild("fork")?.value
                ?: mavenProject.properties[forkPropertyName]?.toString()
                ?: javaParameters.vmParametersList.getPropertyValue(forkPropertyName)
        val forkStr = forkPropertyValue
        val fork = forkStr?.toBooleanStrictOrNull()
        return fork ?: SpringBootLibraryUtil.isAtLeastVersion(module, SpringBootVersion.VERSION_2_2_0)
    }

    /**
     * Versions before 2.0.0 use unprefixed property names, here and in getJvmArgsPropertyName.
     */
    private fun getForkPropertyName(module: Module): String {
        return when {
            SpringBootLibraryUtil.isAtLeastVersion(module, SpringBootVersion.VERSION_2_0_0) -> "spring-boot.run.fork"
            else -> "fork"
        }
    }

    private fun getJvmArgsPropertyName(module: Module): String {
        return when {
            SpringBootLibraryUtil.isAtLeastVersion(module, SpringBootVersion.VERSION_2_0_0) -> "spring-boot.run.jvmArguments"
            else -> "run.jvmArguments"
        }
    }
}
