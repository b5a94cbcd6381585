package com.intellij.spring.boot.run.lifecycle.env.tab

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.pom.Navigatable
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.source.PsiClassImpl
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.spring.boot.run.SpringBootApplicationConfigurationTypeBase
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.lifecycle.RuntimeResource
import com.intellij.spring.boot.run.lifecycle.beans.model.LiveBean
import com.intellij.spring.boot.run.lifecycle.beans.model.LiveContext
import com.intellij.spring.boot.run.lifecycle.beans.tab.LiveBeansPanelContent
import com.intellij.spring.boot.run.lifecycle.env.model.RuntimeEnvironmentModel
import com.intellij.spring.boot.run.lifecycle.env.model.RuntimeProperty
import com.intellij.spring.boot.run.lifecycle.env.model.RuntimePropertySource
import com.intellij.ui.treeStructure.SimpleNode
import host.Host
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.function.Supplier
import javax.swing.JList

class BootRuntimeTest {
  @TempDir
  lateinit var dir: Path

  private fun runConfiguration(project: Project): SpringBootApplicationRunConfigurationBase =
    SpringBootApplicationConfigurationTypeBase.getInstance().defaultConfigurationFactory.createTemplateConfiguration(project) as SpringBootApplicationRunConfigurationBase

  @Test
  fun runtimeResourcePaths() {
    assertEquals("com/shop/App.class", RuntimeResource.extractPath("class path resource [com/shop/App.class]"))
    assertEquals("/srv/app.xml", RuntimeResource.extractPath("file [/srv/app.xml]"))
    assertEquals("https://cfg/app.yml", RuntimeResource.extractPath("URL [https://cfg/app.yml' via"))
    assertEquals("no-end", RuntimeResource.extractPath("file [no-end"))
    assertNull(RuntimeResource.extractPath("no brackets"))
    assertNull(RuntimeResource.extractPath("file []"))
    assertNull(RuntimeResource.extractPath("file ["))
    assertTrue(RuntimeResource.isClassResource("a/B.CLASS"))
    assertFalse(RuntimeResource.isClassResource("a/B.java"))
    assertTrue(RuntimeResource.isXmlResource("beans.xml"))
    assertFalse(RuntimeResource.isXmlResource("beans.xml.bak"))
  }

  @Test
  fun runtimeResourcesNavigateToClassesFilesAndUrls() {
    val project = Host.start(dir)
    val app = PsiClassImpl("com.shop.App")
    val inner = PsiClassImpl("com.shop.App.Config")
    app.add(inner)
    PsiFileImpl(project, "App.java", null, null).add(app)
    JavaPsiFacade.getInstance(project).addClass(app)
    val context = runConfiguration(project).resourceContext
    assertSame(app, RuntimeResource("class path resource [com/shop/App.class]", "com/shop/App.class").findNavigatable(context))
    assertSame(inner, RuntimeResource("class path resource [com/shop/App\$Config.class]", "com/shop/App\$Config.class").findNavigatable(context))
    // an unknown nested name stops at the deepest class found
    assertSame(app, RuntimeResource.findClass("com.shop.App\$Missing", project, context.searchScope))
    assertNull(RuntimeResource.findClass("com.shop.Gone", project, context.searchScope))
    val url = RuntimeResource("URL [https://config/app.yml]", "https://config/app.yml").findNavigatable(context)!!
    url.navigate(true)
    assertEquals("https://config/app.yml", NavigationRequest.performed.last().url)
    assertNull(RuntimeResource("Inline map", "x").findNavigatable(context))
  }

  @Test
  fun runtimePropertyOrigins() {
    val plain = RuntimeProperty("server.port", "8081", "class path resource [application.properties] - 3:13")
    assertEquals(listOf("application.properties", "3:13"), listOf(plain.path, plain.offset))
    val noOffset = RuntimeProperty("a", "b", "System Environment Property \"A\"")
    assertEquals(listOf(null, null), listOf(noOffset.path, noOffset.offset))
    val configServer = RuntimeProperty("a", "b", "Config Server https://cfg:8888/app.yml:4:2")
    assertEquals(listOf("https://cfg:8888/app.yml", "4:2"), listOf(configServer.path, configServer.offset))
    val quoted = RuntimeProperty("a", "b", "Config Server 'file [/srv/app.yml]':7:1")
    assertEquals(listOf("file [/srv/app.yml]", "/srv/app.yml", "7:1"), listOf(quoted.description, quoted.path, quoted.offset))
    // malformed: no offset after the marker, an unclosed bracket
    val broken = RuntimeProperty("a", "b", "file [/srv/app.properties - ")
    assertEquals(listOf("/srv/app.properties - ", null), listOf(broken.path, broken.offset))
    assertTrue(RuntimeProperty("pw", "******", null).isHidden)
    assertFalse(RuntimeProperty("pw", "*", null).isHidden)

    val source = RuntimePropertySource("Config resource 'class path resource [application.yml]' via location 'optional:classpath:/' (document #1)", emptyList())
    assertEquals(listOf("class path resource [application.yml]", "application.yml", "1"), listOf(source.description, source.path, source.document))
    val server = RuntimePropertySource("configserver:https://cfg/app.yml", emptyList())
    assertEquals(listOf("Config Server https://cfg/app.yml", "https://cfg/app.yml", null), listOf(server.description, server.path, server.document))
    assertEquals(listOf(null, null), RuntimePropertySource("systemProperties", emptyList()).let { listOf(it.path, it.document) })
  }

  @Test
  fun environmentTabShowsProfilesSourcesAndNavigatesToAProperty() {
    val project = Host.start(dir)
    val file = Files.writeString(dir.resolve("application.properties"), "a=1\nb=2\nserver.port=8081\n")
    val psi = PsiFileImpl(project, "application.properties", null, null)
    psi.virtualFile = VfsUtil.findFileByIoFile(file.toFile(), false)
    PsiManager.getInstance(project).addFile(psi)
    val port = RuntimeProperty("server.port", "8081", "URL [file:$file] - 3:5")
    val docs = (0..1).map { RuntimePropertySource("Config resource 'file [$file]' (document #$it)", if (it == 0) listOf(port) else emptyList()) }
    val tree = EnvironmentTreeStructure(runConfiguration(project))
    assertEquals(0, (tree.rootElement as SimpleNode).children.size)
    tree.model = RuntimeEnvironmentModel(listOf("dev", "local"), docs + RuntimePropertySource("systemProperties", emptyList()))
    val nodes = (tree.rootElement as SimpleNode).children
    assertEquals(listOf("Active profiles: dev, local", "$file (document #0)", "$file (document #1)", "systemProperties"),
                 nodes.map { it.presentation.text })
    val property = nodes[1].children.single()
    assertEquals("server.port: 8081", property.presentation.text)
    (property as Navigatable).navigate(true)
    assertEquals("$file:3:5", NavigationRequest.performed.last().toString())
  }

  @Test
  fun liveBeansDiagramShowsBeansAndTheirDependencies() {
    val project = Host.start(dir)
    val context = LiveContext("application", null)
    val controller = LiveBean("shopController", null, context, null)
    val service = LiveBean("shopService", null, context, null)
    val repository = LiveBean("bookRepository", null, context, null)
    controller.dependencies += service
    service.injectedInto += controller
    repository.injectedInto += service
    var beans = listOf(controller, repository)
    val content = LiveBeansPanelContent.EP_NAME.extensionList.single()
    val holder = UserDataHolderBase()
    val list = content.createComponent(project, holder, {}, Supplier { beans }, runConfiguration(project), false) as JList<*>
    fun shown() = (0 until list.model.size).map { list.model.getElementAt(it) }
    assertEquals(listOf("shopController", "shopService", "bookRepository"), shown())
    beans = listOf(repository)
    content.update(holder)
    assertEquals(listOf("bookRepository", "shopService"), shown())
    assertEquals(0, content.createToolbarActions(holder).getChildActionsOrStubs().size)
  }
}
