package com.intellij.spring.boot.model

import com.intellij.execution.RunManager
import com.intellij.javaee.persistence.database.config.yaml.processor.YamlConfigFileProcessor
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.source.PsiClassImpl
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.impl.source.PsiMethodImpl
import com.intellij.psi.impl.source.PsiModifierListImpl
import com.intellij.psi.impl.source.PsiParameterImpl
import com.intellij.psi.impl.source.PsiParameterListImpl
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl
import com.intellij.spring.SpringAutodetectedModelsSearcher
import com.intellij.spring.boot.run.SpringBootApplicationRunConfiguration
import host.Host
import org.jdom.Element
import org.jetbrains.idea.maven.importing.MavenAfterImportConfigurator
import org.jetbrains.idea.maven.importing.MavenModuleType
import org.jetbrains.idea.maven.importing.MavenProjectWithModules
import org.jetbrains.idea.maven.importing.ModuleWithType
import org.jetbrains.idea.maven.model.MavenPlugin
import org.jetbrains.idea.maven.project.MavenProject
import org.jetbrains.yaml.psi.YAMLDocument
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLScalar
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.EndpointsUrlTargetProvider
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import java.nio.file.Path
import com.intellij.lang.properties.psi.PropertiesFileImpl
import com.intellij.microservices.jvm.config.MetaConfigKey
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.UrlResolverFactory
import com.intellij.spring.boot.application.metadata.SpringBootApplicationMetaConfigKeyManager

class BootModelTest {
  @TempDir
  lateinit var dir: Path
  private val sources = HashMap<Module, PsiDirectory>()

  /** A module with Spring Boot on its class path and a @SpringBootApplication class (with main) per name. */
  private fun bootModule(project: Project, name: String, vararg applications: String): Module {
    val src = PsiDirectory("src-$name", null)
    val module = ModuleManager.getInstance(project).newModule(name, src)
    sources[module] = src
    ModuleRootManager.getInstance(module).addClassesRoot("/m2/org/springframework/boot/spring-boot/3.2.0/spring-boot-3.2.0.jar")
    for (fqn in applications) {
      val app = PsiClassImpl(fqn)
      app.add(PsiModifierListImpl("public").add(PsiAnnotationImpl("org.springframework.boot.autoconfigure.SpringBootApplication")))
      val main = PsiMethodImpl("main")
      main.add(PsiModifierListImpl("public", "static"), PsiElementBase("main"),
               PsiParameterListImpl(PsiParameterImpl("args", PsiClassType("java.lang.String[]"))))
      app.add(main)
      val file = PsiFileImpl(project, app.name + ".java", JavaLanguage.INSTANCE, src)
      file.add(app)
      file.virtualFile = VirtualFile(dir.resolve("src-$name/${app.name}.java"))
      PsiManager.getInstance(project).addFile(file)
      JavaPsiFacade.getInstance(project).addClass(app)
    }
    return module
  }

  @Test
  fun autodetectedModelsOfBootApplications() {
    val project = Host.start(dir)
    val module = bootModule(project, "shop", "com.shop.ShopApplication")
    val models = SpringAutodetectedModelsSearcher.findModels(module)
    assertEquals(listOf(setOf("com.shop.ShopApplication")), models.map { m -> m.configurationClasses.map { it.qualifiedName }.toSet() })
    // two applications: one combined model of both
    val two = SpringAutodetectedModelsSearcher.findModels(bootModule(project, "two", "com.a.AApp", "com.b.BApp"))
    assertEquals(listOf(setOf("com.a.AApp", "com.b.BApp")), two.map { m -> m.configurationClasses.map { it.qualifiedName }.toSet() })
    assertTrue(SpringAutodetectedModelsSearcher.findModels(ModuleManager.getInstance(project).newModule("plain")).isEmpty())
  }

  @Test
  fun mavenImportCreatesOneBootRunConfiguration() {
    val project = Host.start(dir)
    val module = bootModule(project, "shop", "com.shop.ShopApplication")
    val skipped = bootModule(project, "skipped", "com.skip.SkipApplication")
    val several = bootModule(project, "several", "com.a.AApp", "com.b.BApp")
    fun imported(module: Module, skip: Boolean) = MavenProjectWithModules(
      MavenProject(VirtualFile(dir.resolve("${module.name}/pom.xml"))).apply {
        plugins += MavenPlugin("org.springframework.boot", "spring-boot-maven-plugin", null,
                               Element("configuration").addContent(Element("skip").setText(skip.toString())))
      }, true, listOf(ModuleWithType(module, MavenModuleType.SINGLE_MODULE)))
    MavenAfterImportConfigurator.afterImport(project, listOf(imported(module, false), imported(skipped, true), imported(several, false)))
    val runManager = RunManager.getInstance(project)
    val deadline = System.currentTimeMillis() + 10_000
    while (runManager.allSettings.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    Thread.sleep(200)
    val configuration = runManager.allSettings.single()
    assertEquals("ShopApplication", configuration.name)
    assertEquals("com.shop.ShopApplication", (configuration.configuration as SpringBootApplicationRunConfiguration).springBootMainClass)
    assertSame(configuration, runManager.selectedConfiguration)
  }

  private fun propertiesFile(project: Project, module: Module, name: String): PropertiesFileImpl {
    val file = PropertiesFileImpl(project, name, sources.getValue(module))
    file.virtualFile = VirtualFile(dir.resolve("${module.name}/$name"))
    PsiManager.getInstance(project).addFile(file)
    return file
  }

  @Test
  fun propertiesConfigValuesByDocumentAndProfile() {
    val project = Host.start(dir)
    val module = bootModule(project, "cfg")
    val file = propertiesFile(project, module, "application.properties").property("server.port", "8080")
      .documentSeparator().property("spring.config.activate.on-profile", "dev").property("server.port", "9090")
      .documentSeparator().property("spring.profiles", "prod & ").property("server.port", "1")
    val contributor = SpringBootModelConfigFileContributor.getContributor(file.virtualFile!!)!!
    val key = SpringBootApplicationMetaConfigKeyManager.getInstance().createFakeConfigKey(project, "server.port", MetaConfigKey.AccessType.NORMAL)
    fun values(vararg profiles: String, all: Boolean = false) =
      contributor.findConfigurationValues(file, ConfigurationValueSearchParams(module, key, true, profiles.toSet(), all)).map { "${it.documentId}:${it.valueText}" }
    assertEquals(listOf("1:9090"), values("dev"))
    // the malformed expression of the last document makes it irrelevant
    assertEquals(listOf("0:8080"), values("prod"))
    assertEquals(listOf("2:1", "1:9090", "0:8080"), values(all = true))
    val devFile = propertiesFile(project, module, "application-dev.properties").property("server.port", "7070")
    assertEquals(listOf("0:7070"), contributor.findConfigurationValues(devFile, ConfigurationValueSearchParams(module, key, true, setOf("dev"))).map { "${it.documentId}:${it.valueText}" })
    assertEquals(emptyList<Any>(), contributor.findConfigurationValues(devFile, ConfigurationValueSearchParams(module, key, true, setOf("prod"))))
  }

  @Test
  fun staticResourcesResolveFromTheConfiguredLocations() {
    val project = Host.start(dir)
    val module = bootModule(project, "web")
    val css = Files.createDirectories(dir.resolve("web/res/public/css")).resolve("site.css")
    Files.writeString(css, "body {}")
    ModuleRootManager.getInstance(module).addClassesRoot(dir.resolve("web/res").toString())
    val cssFile = PsiFileImpl(project, "site.css", null, null).also { it.virtualFile = VirtualFile(css) }
    PsiManager.getInstance(project).addFile(cssFile)
    propertiesFile(project, module, "application.properties").property("spring.resources.static-locations", "classpath:/public/ , classpath:/missing/")
    fun resolve(path: String) = UrlResolverFactory.resolve(project, UrlResolveRequest(null, null, UrlPath.fromExactString(path)))
    val targets = resolve("/css/site.css")
    assertEquals(1, targets.size)
    assertSame(cssFile, targets[0].resolveToPsiElement())
    assertTrue(resolve("/css/other.css").isEmpty())
    assertTrue(resolve("css/site.css").isEmpty())
  }

  @Test
  fun feignClientEndpoints() {
    val project = Host.start(dir)
    val module = bootModule(project, "client")
    for (fqn in listOf("org.springframework.context.ApplicationContext", "org.springframework.cloud.openfeign.FeignClient")) {
      val library = PsiClassImpl(fqn)
      PsiFileImpl(project, library.name + ".class", JavaLanguage.INSTANCE, null).add(library)
      JavaPsiFacade.getInstance(project).addClass(library)
    }
    val client = PsiClassImpl("com.shop.BookClient")
    client.add(PsiModifierListImpl().add(PsiAnnotationImpl("org.springframework.cloud.openfeign.FeignClient"),
                                         PsiAnnotationImpl("org.springframework.web.bind.annotation.RequestMapping")
                                           .addAttribute("value", PsiLiteralExpressionImpl("\"/api/v2\"", PsiClassType("java.lang.String")))))
    fun mapping(name: String, annotation: String, path: String, deprecated: Boolean = false) = PsiMethodImpl(name).also {
      val modifiers = PsiModifierListImpl().add(PsiAnnotationImpl("org.springframework.web.bind.annotation.$annotation")
                                                  .addAttribute("value", PsiLiteralExpressionImpl("\"$path\"", PsiClassType("java.lang.String"))))
      if (deprecated) modifiers.add(PsiAnnotationImpl("java.lang.Deprecated"))
      it.add(modifiers, PsiElementBase(name), PsiParameterListImpl())
      client.add(it)
    }
    mapping("books", "GetMapping", "/books")
    mapping("add", "PostMapping", "/books/", deprecated = true)
    client.add(PsiMethodImpl("plain").also { it.add(PsiModifierListImpl(), PsiElementBase("plain"), PsiParameterListImpl()) })
    val file = PsiFileImpl(project, "BookClient.java", JavaLanguage.INSTANCE, sources.getValue(module))
    file.add(client)
    file.virtualFile = VirtualFile(dir.resolve("client/BookClient.java"))
    PsiManager.getInstance(project).addFile(file)
    JavaPsiFacade.getInstance(project).addClass(client)

    @Suppress("UNCHECKED_CAST")
    val provider = EndpointsProvider.EP_NAME.extensionList.single { it.presentation.title == "Spring Cloud OpenFeign" }
      as EndpointsUrlTargetProvider<Any, Any>
    assertEquals(EndpointsProvider.Status.AVAILABLE, provider.getStatus(project))
    val group = provider.getEndpointGroups(project, ModuleEndpointsFilter(module)).single()
    val endpoints = provider.getEndpoints(group).toList()
    val presentations = endpoints.map { provider.getEndpointPresentation(group, it) as HttpMethodPresentation }
    assertEquals(listOf("GET /api/v2/books BookClient false", "POST /api/v2/books BookClient true"),
                 presentations.map { "${it.httpMethods.single()} ${it.path} ${it.locationString} ${it.textAttributesKey != null}" })
    val target = provider.getUrlTargetInfo(group, endpoints[1]).single()
    assertEquals(listOf("/api/v2/books", "POST"), listOf(target.path.presentation, target.methods.single()))
    assertTrue(provider.getEndpointGroups(project, ModuleEndpointsFilter(bootModule(project, "other"))).none())
  }

  @Test
  fun yamlDatasourceCandidatesPerDocument() {
    val project = Host.start(dir)
    val module = bootModule(project, "db")
    fun kv(key: String, vararg children: YAMLKeyValue) = YAMLKeyValue(key, YAMLMapping(children.toList()))
    fun scalar(key: String, value: String) = YAMLKeyValue(key, YAMLScalar(value))
    val file = YAMLFile(project, "application.yml", null)
    file.add(YAMLDocument(YAMLMapping(listOf(
      kv("spring", kv("datasource", scalar("url", "jdbc:h2:mem:a")), kv("data", kv("redis", scalar("host", "localhost")))),
      kv("spring.datasource", scalar("url", "jdbc:h2:mem:second"))))))
    file.add(YAMLDocument(YAMLMapping(listOf(scalar("spring.r2dbc", "x"), kv("server", scalar("port", "8080"))))))
    file.add(YAMLDocument(null))
    val candidates = YamlConfigFileProcessor.findCandidates(file, module)
    assertEquals(listOf("JDBC@0", "REDIS@0", "R2DBC@1"), candidates.map { it.toString() })
    assertTrue(YamlConfigFileProcessor.findCandidates(file, ModuleManager.getInstance(project).newModule("noBoot")).isEmpty())
  }
}
