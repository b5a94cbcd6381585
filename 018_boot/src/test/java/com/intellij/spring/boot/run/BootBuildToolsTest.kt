package com.intellij.spring.boot.run

import com.android.tools.idea.gradle.dsl.api.ProjectBuildModel
import com.intellij.buildsystem.model.unified.UnifiedDependency
import com.intellij.execution.configurations.JavaParameters
import com.intellij.externalSystem.DependencyModifierService
import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.spring.boot.run.gradle.dsl.SpringBootDependencyManagementModel
import com.intellij.spring.boot.run.starters.SpringBootStarterManager
import com.intellij.spring.boot.run.starters.SpringBootStarterModifier
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder.SpringBootBomBean
import com.intellij.spring.boot.run.starters.createStarterDependency
import host.Host
import org.jdom.Element
import org.jetbrains.idea.maven.execution.MavenRunConfiguration
import org.jetbrains.idea.maven.execution.MavenRunnerParameters
import org.jetbrains.idea.maven.model.MavenPlugin
import org.jetbrains.idea.maven.project.MavenProject
import org.jetbrains.idea.maven.project.MavenProjectsManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BootBuildToolsTest {
  @TempDir
  lateinit var dir: Path
  private var runs = 0

  private fun module(project: Project, name: String, bootVersion: String?): Module {
    val module = ModuleManager.getInstance(project).newModule(name)
    if (bootVersion != null) {
      ModuleRootManager.getInstance(module).addClassesRoot("/m2/org/springframework/boot/spring-boot/$bootVersion/spring-boot-$bootVersion.jar")
    }
    return module
  }

  private fun gradleModule(project: Project, name: String): Module = module(project, name, "3.2.0").also {
    val properties = ExternalSystemModulePropertyManager.getInstance(it)
    properties.externalSystemId = "GRADLE"
    properties.linkedProjectPath = dir.resolve(name).toString()
    properties.linkedProjectId = ":$name"
  }

  /** A debug run of a Maven goal: the connection the registered creators make and the goals afterwards. */
  private fun debugRun(bootVersion: String, vararg goals: String, plugin: Element? = null, fork: String? = null, forkProperty: String = "spring-boot.run.fork"): Pair<Any?, List<String>> {
    val project = Host.start(dir)
    val name = "app${runs++}"
    val module = module(project, name, bootVersion)
    val pom = dir.resolve("$name/pom.xml")
    val mavenProject = MavenProject(VirtualFile(pom))
    mavenProject.plugins += MavenPlugin("org.springframework.boot", "spring-boot-maven-plugin", null, plugin)
    if (fork != null) mavenProject.properties[forkProperty] = fork
    MavenProjectsManager.getInstance(project).addProject(mavenProject, module)
    val configuration = MavenRunConfiguration(project, MavenRunnerParameters(pom.parent.toString(), goals.toList()))
    val parameters: JavaParameters = configuration.createJavaParameters()
    val connection = configuration.createRemoteConnection(parameters)
    return connection to parameters.programParametersList.list
  }

  @Test
  fun mavenDebugAttachPutsTheAgentIntoTheJvmArguments() {
    val (connection, goals) = debugRun("3.1.0", "clean", "spring-boot:run", "-Dspring-boot.run.jvmArguments=-Xmx1g")
    assertNotNull(connection)
    assertEquals(3, goals.size)
    assertTrue(goals[2].matches(Regex("-Dspring-boot\\.run\\.jvmArguments=-agentlib:jdwp=\\S+ -Xmx1g")), goals[2])

    // before 2.0 the properties have no prefix, and the arguments are added when the run has none
    assertNull(debugRun("1.5.0", "spring-boot:run", fork = "true").first)
    val (old, oldGoals) = debugRun("1.5.0", "spring-boot:run", fork = "true", forkProperty = "fork")
    assertNotNull(old)
    assertTrue(oldGoals.last().startsWith("-Drun.jvmArguments=-agentlib:jdwp="), oldGoals.last())
  }

  @Test
  fun mavenDebugAttachLeavesOtherRunsAlone() {
    assertNull(debugRun("3.1.0", "clean", "package").first)
    // jvmArguments in the plug-in's configuration: not rewritten
    assertNull(debugRun("3.1.0", "spring-boot:run", plugin = Element("configuration").addContent(Element("jvmArguments").setText("-Xmx1g"))).first)
    // 2.1 does not fork unless asked; "yes" is not a boolean, so the version's default (no fork) stands
    assertNull(debugRun("2.1.0", "spring-boot:run").first)
    assertNull(debugRun("2.1.0", "spring-boot:run", fork = "yes").first)
    assertNotNull(debugRun("2.1.0", "spring-boot:run", fork = "true").first)
  }

  @Test
  fun gradleStarterManagerMapsScopesAndVersionProperties() {
    val project = Host.start(dir)
    val module = gradleModule(project, "web")
    val manager = SpringBootStarterManager.getInstanceFast(module)!!
    manager.addDependencies(module, listOf(
      UnifiedDependency("org.springframework.boot", "spring-boot-devtools", null, "test"),
      UnifiedDependency("org.junit", "junit", null, "test"),
      UnifiedDependency("org.postgresql", "postgresql", null, "runtime"),
      UnifiedDependency("org.springframework.boot", "spring-boot-starter-web", null, "compile"),
      UnifiedDependency("org.example", "other", null, null)))
    assertEquals(listOf("developmentOnly", "testImplementation", "runtimeOnly", "implementation", "implementation"),
                 DependencyModifierService.getInstance(project).declaredDependencies(module).map { it.scope })

    manager.addManagedDependencies(module, listOf(
      SpringBootStarterManager.ManagedDependency(UnifiedDependency("org.springframework.cloud", "spring-cloud-dependencies", "2023.0.0", "compile"), "spring-cloud.version"),
      SpringBootStarterManager.ManagedDependency(UnifiedDependency("com.vaadin", "vaadin-bom", "24.3.0", "compile"), "vaadin-version"),
      SpringBootStarterManager.ManagedDependency(UnifiedDependency("org.example", "no-version-bom", null, "compile"), "example.version")))
    val buildModel = ProjectBuildModel.get(project).getModuleBuildModel(module)!!
    val imports = (buildModel.getModel(SpringBootDependencyManagementModel::class.java) as SpringBootDependencyManagementModel).imports().imports
    assertEquals(listOf("springCloudVersion = '2023.0.0'", "vaadinVersion = '24.3.0'", "null"), imports.map { it.versionProperty.toString() })
    assertEquals(1, buildModel.appliedChanges)
  }

  @Test
  fun applyingAStarterSelectionAddsBomsAndStarters() {
    val project = Host.start(dir)
    val module = gradleModule(project, "shop")
    val web = createStarterDependency("web", "org.springframework.boot", "spring-boot-starter-web")
    val cloud = createStarterDependency("config", "org.springframework.cloud", "spring-cloud-starter-config", bom = "spring-cloud")
    val unused = createStarterDependency("jdbc", "org.springframework.boot", "spring-boot-starter-jdbc", scope = "runtime")
    val boms = mapOf("spring-cloud" to SpringBootBomBean("org.springframework.cloud", "spring-cloud-dependencies", "2023.0.0", "spring-cloud.version"))
    SpringBootStarterModifier(module, listOf(web, cloud, unused), listOf(web, cloud), boms, "3.2.0").modifyStarters()
    assertEquals(listOf("spring-boot-starter-web", "spring-cloud-starter-config"),
                 DependencyModifierService.getInstance(project).declaredDependencies(module).map { it.coordinates.artifactId })
    val buildModel = ProjectBuildModel.get(project).getModuleBuildModel(module)!!
    val imports = (buildModel.getModel(SpringBootDependencyManagementModel::class.java) as SpringBootDependencyManagementModel).imports().imports
    assertEquals(listOf("spring-cloud-dependencies"), imports.map { it.coordinates.artifactId })
    assertTrue(com.intellij.openapi.externalSystem.util.ExternalSystemUtil.refreshedPaths.contains(dir.resolve("shop").toString()))
  }

  @Test
  fun bomMappingsApplyTheFirstRangeTheBootVersionMatches() {
    fun bom() = SpringBootBomBean("org.springframework.cloud", "spring-cloud-dependencies", "1", "spring-cloud.version", mappings = listOf(
      SpringBootBomBean(version = "2022.0.4", compatibilityRange = "[3.0.0,3.1.0)"),
      SpringBootBomBean(version = "2023.0.0", versionProperty = "cloud.version", compatibilityRange = "[3.0.0,3.3.0)"),
      SpringBootBomBean(artifactId = "broken", compatibilityRange = "[3.x,")))
    fun mapped(boot: String) = bom().apply { applyMappings(com.intellij.microservices.jvm.dependencies.Version.parse(boot)) }
    assertEquals(listOf("spring-cloud-dependencies", "2022.0.4", "spring-cloud.version"), mapped("3.0.5").let { listOf(it.artifactId, it.version, it.versionProperty) })
    assertEquals(listOf("spring-cloud-dependencies", "2023.0.0", "cloud.version"), mapped("3.2.0").let { listOf(it.artifactId, it.version, it.versionProperty) })
    // no range matches (and the malformed one is skipped): unchanged
    assertEquals(listOf("spring-cloud-dependencies", "1", "spring-cloud.version"), mapped("3.4.0").let { listOf(it.artifactId, it.version, it.versionProperty) })
  }

  @Test
  fun editStartersStopsAtTheLicenceCheck() {
    val project = Host.start(dir)
    val module = gradleModule(project, "lic")
    val thrown = assertThrows(Throwable::class.java) { SpringBootStartersModuleBuilder(module, "3.2.0", emptyList()) }
    var root: Throwable = thrown
    while (root.cause != null) root = root.cause!!
    assertTrue(root.message!!.contains("refused"), root.message)
  }
}
