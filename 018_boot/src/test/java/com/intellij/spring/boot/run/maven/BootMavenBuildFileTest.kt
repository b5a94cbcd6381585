package com.intellij.spring.boot.run.maven

import com.intellij.buildsystem.model.unified.UnifiedDependency
import com.intellij.codeInsight.hints.InlayHintsProvider
import com.intellij.externalSystem.DependencyModifierService
import com.intellij.ide.highlighter.XmlFileType
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.source.xml.XmlFileImpl
import com.intellij.psi.impl.source.xml.XmlTagImpl
import com.intellij.spring.boot.run.starters.SpringBootStarterManager
import host.Host
import org.jetbrains.idea.maven.dom.MavenDomProjectProcessorUtils
import org.jetbrains.idea.maven.dom.model.MavenDomProjectModel
import org.jetbrains.idea.maven.project.MavenProject
import org.jetbrains.idea.maven.project.MavenProjectsManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BootMavenBuildFileTest {
  @TempDir
  lateinit var dir: Path

  private lateinit var project: Project
  private lateinit var module: Module
  private lateinit var src: PsiDirectory

  /** A Maven module "app" whose pom.xml has a <dependencies> tag. */
  private fun mavenModule(): XmlFileImpl {
    project = Host.start(dir)
    src = PsiDirectory("app", null)
    module = ModuleManager.getInstance(project).newModule("app", src)
    val pom = xmlFile("pom.xml", XmlTagImpl("project").addValue(XmlTagImpl("dependencies").addValue(XmlTagImpl("dependency"))))
    MavenProjectsManager.getInstance(project).addProject(MavenProject(pom.virtualFile!!), module)
    return pom
  }

  private fun xmlFile(name: String, root: XmlTagImpl): XmlFileImpl {
    val file = XmlFileImpl(project, name, XmlFileType.INSTANCE.language, src)
    file.add(root)
    file.virtualFile = VirtualFile(dir.resolve("app/$name"))
    PsiManager.getInstance(project).addFile(file)
    return file
  }

  @Test
  fun editStartersInlayAtTheDependenciesOfAPom() {
    val pom = mavenModule()
    val editor = EditorImpl(project, DocumentImpl(pom.text), 0)
    val hints = InlayHintsProvider.collectHints(pom, editor)
    val dependencies = pom.rootTag!!.findFirstSubTag("dependencies")!!
    val tagEnd = dependencies.children.first { it.text == ">" }
    assertEquals(listOf("Edit Starters… spring.boot.generate.starters.handler ${tagEnd.textRange.endOffset}"),
                 hints.map { "${it.text} ${it.handlerName} ${it.offset}" })
    assertTrue(InlayHintsProvider.collectHints(xmlFile("beans.xml", XmlTagImpl("project").addValue(XmlTagImpl("dependencies").addValue(XmlTagImpl("dependency")))), editor).isEmpty())
    // a pom without <dependencies>: no hint
    pom.rootTag!!.findFirstSubTag("dependencies")!!.delete()
    assertTrue(InlayHintsProvider.collectHints(pom, editor).isEmpty())
  }

  @Test
  fun mavenStarterManagerWritesScopesBomsAndVersionProperties() {
    val pom = mavenModule()
    val manager = SpringBootStarterManager.getInstanceFast(module)!!
    assertTrue(manager.isBuildFile(module, pom))
    manager.addDependencies(module, listOf(UnifiedDependency("org.springframework.boot", "spring-boot-starter-web", null, "compile"),
                                           UnifiedDependency("org.postgresql", "postgresql", null, "runtime")))
    assertEquals(listOf(null, "runtime"), DependencyModifierService.getInstance(project).declaredDependencies(module).map { it.scope })

    val cloud = SpringBootStarterManager.ManagedDependency(UnifiedDependency("org.springframework.cloud", "spring-cloud-dependencies", "2023.0.0", "compile"), "spring-cloud.version")
    manager.addManagedDependencies(module, listOf(cloud))
    manager.addManagedDependencies(module, listOf(SpringBootStarterManager.ManagedDependency(
      UnifiedDependency("org.springframework.cloud", "spring-cloud-dependencies", "2024.0.0", "compile"), "spring-cloud.version")))
    val model = MavenDomProjectModel(pom)
    val boms = model.dependencyManagement.dependencies.dependencies
    assertEquals(listOf("org.springframework.cloud:spring-cloud-dependencies:\${spring-cloud.version}:pom:import"),
                 boms.map { listOf(it.groupId, it.artifactId, it.version, it.type, it.scope).joinToString(":") { v -> v.stringValue ?: "" } })
    assertEquals("2023.0.0", MavenDomProjectProcessorUtils.findProperty(model.properties, "spring-cloud.version")!!.value.text)

    manager.refresh(module)
    assertEquals(1, MavenProjectsManager.getInstance(project).updateRequests.size)
  }
}
