package com.intellij.spring.mvc

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.codeInsight.NonCodeAnnotationsMarkerSuppressor
import com.intellij.codeInsight.template.TemplateActionContext
import com.intellij.codeInsight.template.TemplateContextType
import com.intellij.jam.JamService
import com.intellij.lang.java.JavaLanguage
import com.intellij.ide.highlighter.XmlFileType
import com.intellij.lang.properties.psi.PropertiesFileImpl
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.inlay.UrlPathInlayAction
import com.intellij.microservices.url.inlay.UrlPathInlayHint
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.microservices.url.references.UrlPathReference
import com.intellij.ml.llm.domains.DomainProvider
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.ml.llm.domains.associations.DomainAssociation
import com.intellij.microservices.jvm.inject.InjectionGeneratorContext
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.workspace.jps.entities.ContentRootEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.SourceRootEntity
import com.intellij.platform.workspace.jps.entities.VirtualFileUrl
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiParameter
import com.intellij.psi.createSmartPointer
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.source.PsiClassImpl
import com.intellij.psi.impl.source.PsiFieldImpl
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.impl.source.PsiMethodImpl
import com.intellij.psi.impl.source.PsiModifierListImpl
import com.intellij.psi.impl.source.PsiParameterImpl
import com.intellij.psi.impl.source.PsiParameterListImpl
import com.intellij.psi.impl.source.PsiTypeElementImpl
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.impl.source.xml.XmlAttributeImpl
import com.intellij.psi.impl.source.xml.XmlFileImpl
import com.intellij.psi.impl.source.xml.XmlTagImpl
import com.intellij.psi.impl.source.xml.XmlTextImpl
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.jam.JamPsiMemberSpringBean
import com.intellij.spring.model.logical.SpringProducedBeanLogicalModel
import com.intellij.spring.mvc.functional.logical.SpringFunctionalMappingPresentationLogicalMapping
import com.intellij.spring.mvc.functional.webClient.getFunctionalClientUrlApiMethods
import com.intellij.spring.mvc.webClient.exchange.findSpringExchangeClients
import com.intellij.spring.mvc.webClient.exchange.getFullUrlPath
import com.intellij.spring.mvc.webClient.exchange.getSpringExchangeClientEndpoints
import com.intellij.thymeleaf.lang.support.ThymeleafBundleProvider
import com.intellij.velocity.VtlGlobalVariableProvider
import com.intellij.velocity.psi.files.VtlFile
import host.Host
import kotlinx.coroutines.runBlocking
import org.jetbrains.idea.maven.importing.MavenWorkspaceFacetConfigurator
import org.jetbrains.idea.maven.project.MavenProject
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.ULiteralExpression
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.USimpleNameReferenceExpression
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.UastCallKind
import org.jetbrains.uast.toUElement
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JPanel

private const val MVC = "org.springframework.web.bind.annotation."
private const val WEB_CLIENT = "org.springframework.web.reactive.function.client.WebClient"
private const val PREDICATES = "org.springframework.web.reactive.function.server.RequestPredicates"
private const val BUILDER = "org.springframework.web.reactive.function.server.RouterFunctions.Builder"

/** A project with Spring, Spring MVC and WebFlux on the class path and a module "app" with the source folder "src". */
class SpringMvcTest {
  @TempDir
  lateinit var dir: Path

  private val project by lazy { Host.start(dir) }
  private val src = PsiDirectory("src", null)
  private val module by lazy { ModuleManager.getInstance(project).newModule("app", src) }

  private fun start() {
    module
    library("org.springframework.context.ApplicationContext")
    library("org.springframework.web.servlet.DispatcherServlet")
    library(MVC + "RestController").add(PsiModifierListImpl().add(ann("org.springframework.stereotype.Controller")))
  }

  private fun <T : PsiFileImpl> register(file: T): T = file.apply {
    setVirtualFile(VirtualFile(dir.resolve(name)))
    PsiManager.getInstance(project).addFile(this)
  }

  private fun <T : Any> extension(point: String, name: String): T =
    ExtensionPointName<T>(point).extensionList.first { it.javaClass.simpleName == name }

  private fun library(fqn: String, vararg children: PsiElement): PsiClassImpl {
    val aClass = PsiClassImpl(fqn)
    aClass.add(*children)
    PsiFileImpl(project, aClass.name + ".class", JavaLanguage.INSTANCE, null).add(aClass)
    JavaPsiFacade.getInstance(project).addClass(aClass)
    return aClass
  }

  private fun source(aClass: PsiClassImpl, vararg annotations: PsiElement): PsiFileImpl {
    aClass.add(PsiModifierListImpl().add(*annotations))
    val file = register(PsiFileImpl(project, aClass.name + ".java", JavaLanguage.INSTANCE, src))
    file.add(aClass)
    JavaPsiFacade.getInstance(project).addClass(aClass)
    return file
  }

  /** A method: annotations, then its name as a leaf, then the other children (parameters, body). */
  private fun method(owner: PsiClassImpl, name: String, annotations: List<PsiElement>, vararg rest: PsiElement): PsiMethodImpl =
    PsiMethodImpl(name).apply {
      add(PsiModifierListImpl().add(*annotations.toTypedArray()), PsiElementBase(name), *rest)
      owner.add(this)
    }

  private fun ann(fqn: String, value: String? = null) =
    PsiAnnotationImpl(fqn).apply { if (value != null) addAttribute("value", PsiLiteralExpressionImpl.string(value)) }

  private fun call(name: String, receiverClass: String, vararg literals: PsiLiteralExpressionImpl): UCallExpression {
    val psi = PsiElementBase().add(*literals)
    return UCallExpression(psi, UastCallKind.METHOD_CALL, name, receiverClass,
                           literals.map { ULiteralExpression(it, it.value) })
  }

  private fun references(host: PsiElement) = host.references.toList()

  @Test
  fun webClientUriResolvesUnderTheClientsBaseUrlForItsHttpMethod() {
    start()
    library("$WEB_CLIENT.UriSpec", PsiMethodImpl("uri"))
    val owners = PsiClassImpl("shop.OwnerController")
    source(owners, ann(MVC + "RestController"), ann(MVC + "RequestMapping", "/api"))
    val list = method(owners, "list", listOf(ann(MVC + "GetMapping", "/owners")))
    method(owners, "add", listOf(ann(MVC + "PostMapping", "/owners")))

    // WebClient client = WebClient.create("http://localhost:8080/api"); ... client.get().uri("/owners")
    val field = PsiFieldImpl("client", PsiClassType(WEB_CLIENT))
    val create = call("create", WEB_CLIENT, PsiLiteralExpressionImpl.string("http://localhost:8080/api"))
    val path = PsiLiteralExpressionImpl.string("/owners")
    val uri = call("uri", "$WEB_CLIENT.UriSpec", path)
    val client = PsiClassImpl("shop.OwnerClient").apply { add(field, create.sourcePsi!!, uri.sourcePsi!!) }
    source(client)
    UVariable(field, "client", create)
    UQualifiedReferenceExpression(null, UQualifiedReferenceExpression(null, USimpleNameReferenceExpression(null, "client", field),
                                                                      call("get", WEB_CLIENT)), uri)

    val reference = references(path).filterIsInstance<UrlPathReference>().single()
    assertEquals(listOf(list), reference.multiResolve(false).map { it.element })
  }

  @Test
  fun routeStringsAndTheirPathVariablesReferToEachOther() {
    start()
    library(BUILDER, PsiMethodImpl("GET"))
    fun pathVariable(name: PsiLiteralExpressionImpl) = call("pathVariable", "org.springframework.web.reactive.function.server.ServerRequest", name).sourcePsi!!
    // route().GET("/owners/{id}", request -> ... request.pathVariable("id")).GET("/pets/{id}", handler::pet); pet reads "id" too
    val route = PsiLiteralExpressionImpl.string("/owners/{id}")
    val variable = PsiLiteralExpressionImpl.string("id")
    val get = call("GET", BUILDER, route)
    (get.sourcePsi as PsiElementBase).add(pathVariable(variable))
    val petRoute = PsiLiteralExpressionImpl.string("/pets/{id}")
    val petVariable = PsiLiteralExpressionImpl.string("id")
    val handler = PsiClassImpl("shop.PetHandler")
    val pet = method(handler, "pet", emptyList(), pathVariable(petVariable))
    source(handler)
    val getPet = UCallExpression(PsiElementBase().add(petRoute), UastCallKind.METHOD_CALL, "GET", BUILDER,
                                 listOf(ULiteralExpression(petRoute, petRoute.value), USimpleNameReferenceExpression(null, "pet", pet)))
    source(PsiClassImpl("shop.Routes").apply { add(get.sourcePsi!!, getPet.sourcePsi!!) })

    assertEquals(listOf<PsiElement?>(route, petRoute), listOf(variable, petVariable).map { references(it).single().resolve() })
    val variables = listOf(variable, petVariable)
    assertEquals(listOf(listOf(variable), listOf(petVariable)),
                 listOf(route, petRoute).map { string -> references(string).map { it.resolve() }.filter { it in variables } })
  }

  @Test
  fun routerBeanShowsItsRoutesUnderEndpoints() {
    start()
    val config = PsiClassImpl("shop.RouterConfig")
    val getOwners = call("GET", PREDICATES, PsiLiteralExpressionImpl.string("/owners"))
    // nest(path("/owners"), route(POST("/{id}"), ...))
    val postOwner = call("POST", PREDICATES, PsiLiteralExpressionImpl.string("/{id}"))
    val prefix = call("path", PREDICATES, PsiLiteralExpressionImpl.string("/owners"))
    val nest = UCallExpression(PsiElementBase().add(prefix.sourcePsi!!, postOwner.sourcePsi!!), UastCallKind.METHOD_CALL, "nest",
                               "org.springframework.web.reactive.function.server.RouterFunctions", listOf(prefix, postOwner))
    val routes = method(config, "routes", listOf(ann("org.springframework.context.annotation.Bean")),
                        PsiTypeElementImpl(PsiClassType("org.springframework.web.reactive.function.server.RouterFunction<ServerResponse>")),
                        getOwners.sourcePsi!!, nest.sourcePsi!!)
    source(config, ann("org.springframework.context.annotation.Configuration"))
    val bean = JamService.getJamService(project).getJamElement(JamPsiMemberSpringBean.PSI_MEMBER_SPRING_BEAN_JAM_KEY, routes)
    val provider = extension<com.intellij.ide.structureView.logical.ContainerElementsProvider<SpringProducedBeanLogicalModel, *>>(
      "com.intellij.logicalStructureElementsProvider", "SpringFunctionalRouteEndpointsProvider")

    val model = SpringProducedBeanLogicalModel(bean)
    assertTrue(provider.isApplicable(model))
    assertEquals("Endpoints", provider.containerName)
    val mappings = provider.getElements(model).map { it as SpringFunctionalMappingPresentationLogicalMapping }
    assertEquals(listOf("GET /owners", "POST /owners/{id}"), mappings.map { it.presentation.presentableText })
    assertSame(getOwners.sourcePsi, mappings[0].element)
  }

  @Test
  fun webClientUriApiKeepsTheStringOverloads() {
    start()
    fun uri(type: String) = PsiMethodImpl("uri").apply { add(PsiElementBase("uri"), PsiParameterListImpl(PsiParameterImpl("u", PsiClassType(type)))) }
    val byString = uri("java.lang.String")
    library("$WEB_CLIENT.UriSpec", byString, uri("java.net.URI"), PsiMethodImpl("uri"))
    assertEquals(listOf(byString), getFunctionalClientUrlApiMethods(project))
  }

  @Test
  fun httpInterfaceClientsAndTheirFullPaths() {
    start()
    val exchange = "org.springframework.web.service.annotation."
    listOf("HttpExchange", "GetExchange").forEach { library(exchange + it) }
    val users = PsiClassImpl("shop.UserClient").asInterface()
    val list = method(users, "list", listOf(ann(exchange + "GetExchange", "/users")))
    method(users, "helper", emptyList())
    source(users, ann(exchange + "HttpExchange", "/api"))

    val client = findSpringExchangeClients(module, GlobalSearchScope.moduleScope(module)).single()
    val mapping = getSpringExchangeClientEndpoints(client).single()
    assertSame(list, mapping.psiElement)
    assertEquals("/api/users", getFullUrlPath(client, mapping))
    assertEquals("/users", getFullUrlPath(null, mapping))
    assertNull(getFullUrlPath(client, null))
  }

  @Test
  fun openApiDraftJoinsControllerAndMethodPaths() {
    start()
    val action = extension<UrlPathInlayAction>("com.intellij.microservices.urlPathInlayAction", "SpringMVCGenerateOASUrlInlayAction")
    val users = PsiClassImpl("shop.UserController")
    val leaf = PsiElementBase(" ")
    users.add(leaf)
    method(users, "list", listOf(ann(MVC + "GetMapping", "/users")))
    method(users, "create", listOf(ann(MVC + "PostMapping")))
    method(users, "helper", emptyList())
    val file = source(users, ann("org.springframework.stereotype.Controller"), ann(MVC + "RequestMapping", "/api/"))
    val context = UrlPathContext.supportingSchemes(UrlConstants.HTTP_SCHEMES)
    assertTrue(action.isAvailable(file, UrlPathInlayHint(leaf.createSmartPointer(), context)))

    fun export(file: PsiFileImpl, offset: Int): Set<String> {
      action.actionPerformed(file, EditorImpl(project, DocumentImpl(file.text), offset), context, java.awt.event.MouseEvent(JPanel(), 0, 0, 0, 0, 0, 0, false))
      return ObjectMapper().readTree(Files.readString(dir.resolve("openapi-draft.json")))["paths"].fieldNames().asSequence().toSet()
    }
    // "/api/" + "/users" is "api/users"; "/api/" + "" is "api"; a method without a mapping gives nothing
    assertEquals(setOf("/api/users", "/api"), export(file, 0))
    val root = PsiClassImpl("shop.RootController")
    val index = method(root, "index", listOf(ann(MVC + "GetMapping", "/")))
    val rootFile = source(root, ann("org.springframework.stereotype.Controller"))
    assertEquals(setOf("/"), export(rootFile, rootFile.text.indexOf("index")))
    assertNotNull(index)
  }

  @Test
  fun viewsOfControllersAndControllerRepositoryAssociations() {
    start()
    library("org.springframework.boot.SpringApplication")
    val html = Files.createDirectories(dir.resolve("resources/templates/owners")).resolve("list.html")
    Files.writeString(html, "<p/>")
    ModuleRootManager.getInstance(module).addClassesRoot(dir.resolve("resources").toString())
    val page = PsiFileImpl(project, "list.html", null, null).apply { setVirtualFile(VirtualFile(html)) }
    PsiManager.getInstance(project).addFile(page)
    register(PropertiesFileImpl(project, "application.properties", src)).property("spring.mvc.view.prefix", "/owners/")
    val base = library("org.springframework.data.repository.Repository")
    val repository = PsiClassImpl("shop.OwnerRepository").asInterface().addSuperType(PsiClassType(base))
    source(repository, ann("org.springframework.stereotype.Repository"))
    val controller = PsiClassImpl("shop.OwnerController")
    controller.add(PsiFieldImpl("owners", PsiClassType(repository)).annotate(ann("org.springframework.beans.factory.annotation.Autowired")))
    method(controller, "list", listOf(ann(MVC + "GetMapping", "/owners")), PsiLiteralExpressionImpl.string("list"))
    source(controller, ann("org.springframework.stereotype.Controller"))
    val scope = DomainSearchScope(project, listOf(module), GlobalSearchScope.moduleScope(module))

    assertEquals(setOf(page), DomainProvider.findById("Spring MVC Views")!!.getItems(scope))
    val controllers = DomainProvider.findById("Spring Controllers")!!.getItems(scope).map { it as SpringBeanPointer<*> }
    assertEquals(listOf(controller), controllers.map { it.beanClass })
    val toRepository = extension<DomainAssociation<SpringBeanPointer<*>, SpringBeanPointer<*>>>(
      "com.intellij.ml.llm.domainAssociation", "SpringControllerToRepositoryAssociation")
    val repositoryPointer = toRepository.fetch(controllers.single(), scope).single()
    assertEquals(repository, repositoryPointer.beanClass)
    val toController = extension<DomainAssociation<SpringBeanPointer<*>, SpringBeanPointer<*>>>(
      "com.intellij.ml.llm.domainAssociation", "SpringRepositoryToControllerAssociation")
    assertEquals(listOf(controller), toController.fetch(repositoryPointer, scope).map { it.beanClass })
  }

  @Test
  fun authenticatedPrincipalIsAppendedOnce() {
    start()
    library("org.springframework.security.core.userdetails.UserDetails")
    val controller = PsiClassImpl("shop.ProfileController")
    val profile = method(controller, "profile", emptyList(), PsiParameterListImpl(PsiParameterImpl("name", PsiClassType("java.lang.String"))))
    val file = source(controller, ann(MVC + "RestController"))
    val provider = extension<com.intellij.spring.mvc.completion.ControllerParameterProvider<*>>(
      "com.intellij.spring.mvc.controllerParameterProvider", "AuthenticatedPrincipalParameterProvider")
    val uMethod = profile.toUElement() as UMethod

    assertTrue(provider.isInjectable(uMethod))
    assertTrue(runBlocking { provider.write(uMethod, InjectionGeneratorContext(project, null, file)) })
    val added = profile.parameterList.parameters.last() as PsiParameter
    assertEquals(listOf("name", "authenticatedPrincipal"), profile.parameterList.parameters.map { it.name })
    assertTrue(added.hasAnnotation("org.springframework.security.core.annotation.AuthenticationPrincipal"))
    assertFalse(provider.isInjectable(uMethod))
  }

  @Test
  fun templatesSeeModelAttributesAndTheModulesBundles() {
    start()
    val owner = PsiClassImpl("shop.Owner")
    source(owner)
    val controller = PsiClassImpl("shop.OwnerController")
    val attribute = PsiParameterImpl("owner", PsiClassType(owner)).annotate(ann(MVC + "ModelAttribute")) as PsiParameterImpl
    method(controller, "show", emptyList(), PsiParameterListImpl(attribute, PsiParameterImpl("id", PsiClassType("java.lang.Long"))))
    source(controller, ann("org.springframework.stereotype.Controller"))
    val variables = extension<VtlGlobalVariableProvider>("com.intellij.velocity.globalVariableProvider", "SpringMvcVtlGlobalVariableProvider")
      .getGlobalVariables(VtlFile(project, "show.vm", src))
    assertEquals(listOf("owner"), variables.map { it.name })
    assertSame(attribute, variables.single().navigationElement)

    // no message source bean names a bundle: every properties file of the module is offered
    val messages = register(PropertiesFileImpl(project, "messages.properties", src)).property("greeting", "Hello")
    val host = PsiElementBase("th:text")
    register(PsiFileImpl(project, "page.html", null, src)).add(host)
    val expression = PsiElementBase("#{greeting}")
    PsiFileImpl(project, "page.html#th", null, null).setContext(host).add(expression)
    val bundles = extension<ThymeleafBundleProvider>("com.intellij.thymeleaf.bundleProvider", "ThymeleafSpringBundleProvider")
    assertEquals(listOf(messages), bundles.getPropertiesFile(expression).toList())
  }

  @Test
  fun xmlMessageSourcesNameTheTemplatesBundles() {
    start()
    val source = "org.springframework.context.support.ResourceBundleMessageSource"
    library(source)
    val i18n = PsiDirectory("i18n", src)
    register(PropertiesFileImpl(project, "messages_fr.properties", i18n)).property("greeting", "Bonjour")
    val messages = register(PropertiesFileImpl(project, "messages.properties", i18n)).property("greeting", "Hello")
    val errors = register(PropertiesFileImpl(project, "errors.properties", i18n)).property("missing", "Missing")
    val labels = register(PropertiesFileImpl(project, "labels.properties", src)).property("name", "Name")
    register(PropertiesFileImpl(project, "app.properties", src)).property("mode", "dev")
    fun value(text: String) = XmlTagImpl("value").addValue(XmlTextImpl(text))
    fun property(name: String) = XmlTagImpl("property").addAttribute(XmlAttributeImpl("name", "\"$name\""))
    fun bean(property: XmlTagImpl) = XmlTagImpl("bean").addAttribute(XmlAttributeImpl("class", "\"$source\"")).addValue(property)
    // <bean class="...MessageSource"><property name="basename" value="i18n/messages"/></bean>, and a bean with a basenames <list>
    register(XmlFileImpl(project, "context.xml", XmlFileType.INSTANCE.language, src)).add(
      XmlTagImpl("beans").addAttribute(XmlAttributeImpl("xmlns", "\"http://www.springframework.org/schema/beans\""))
        .addValue(bean(property("basename").addAttribute(XmlAttributeImpl("value", "\"i18n/messages\""))))
        .addValue(bean(property("basenames").addValue(XmlTagImpl("list").addValue(value("i18n/errors")).addValue(value(" labels "))))))
    val host = PsiElementBase("th:text")
    register(PsiFileImpl(project, "page.html", null, src)).add(host)
    val expression = PsiElementBase("#{greeting}")
    PsiFileImpl(project, "page.html#th", null, null).setContext(host).add(expression)
    val bundles = extension<ThymeleafBundleProvider>("com.intellij.thymeleaf.bundleProvider", "ThymeleafSpringBundleProvider")
    assertEquals(listOf(messages, errors, labels), bundles.getPropertiesFile(expression).toList())
  }

  @Test
  fun bootWebJarGetsWebSettingsOfItsMainRoots() {
    start()
    val pom = MavenProject(VirtualFile(dir.resolve("pom.xml")))
    pom.dependencies += "org.springframework.boot" to "spring-boot-starter-web"
    val content = ContentRootEntity(VirtualFileUrl("file://$dir"))
    SourceRootEntity(VirtualFileUrl("file://$dir/src/main/java"), content)
    SourceRootEntity(VirtualFileUrl("file://$dir/src/test/java"), content).rootTypeId = "java-test"
    val entity = ModuleEntity("app", listOf(content))
    val storage = MutableEntityStorage()
    MavenWorkspaceFacetConfigurator.preProcessApplicable(storage, entity, project, pom)
    pom.packaging = "pom"
    MavenWorkspaceFacetConfigurator.preProcessApplicable(storage, entity, project, pom)

    val settings = storage.getAttached<com.intellij.javaee.web.workspaceModel.WebSettingsEntity>(entity, "webSettings").single()
    assertEquals("Web", settings.name)
    assertEquals(listOf("file://$dir/src/main/java"), settings.webRoots.map { it.url })
  }

  @Test
  fun springMarkersHideTheNonCodeAnnotationMarker() {
    start()
    library("org.springframework.stereotype.Service").add(PsiModifierListImpl().add(ann("org.springframework.stereotype.Component")))
    val controller = PsiClassImpl("shop.OwnerController")
    val list = method(controller, "list", listOf(ann(MVC + "GetMapping", "/owners")))
    val clock = method(controller, "clock", listOf(ann("org.springframework.context.annotation.Bean")))
    val helper = method(controller, "helper", emptyList())
    source(controller, ann(MVC + "RestController"))
    val greeter = PsiClassImpl("shop.Greeter")
    val constructor = method(greeter, "Greeter", emptyList())
    source(greeter, ann("org.springframework.stereotype.Service"))

    fun suppressed(method: PsiMethodImpl) = NonCodeAnnotationsMarkerSuppressor.isSuppressed(method.children[1])
    assertEquals(listOf(true, true, false, true), listOf(list, clock, helper, constructor).map(::suppressed))
    assertFalse(NonCodeAnnotationsMarkerSuppressor.isSuppressed(list.children[0]))
  }

  @Test
  fun springMvcTemplateContextIsInsideControllers() {
    start()
    val context = TemplateContextType.EP_NAME.extensionList.single { it.javaClass.simpleName == "SpringMvcTemplateContextType" }
    fun inContext(annotation: String): Boolean {
      val aClass = PsiClassImpl("shop.C" + annotation.length)
      aClass.add(PsiElementBase(" body "))
      val file = source(aClass, ann(annotation))
      return context.isInContext(TemplateActionContext.expanding(file, file.text.indexOf("body")))
    }
    assertEquals("Spring MVC", context.presentableName)
    assertTrue(inContext(MVC + "RestController"))
    assertFalse(inContext("org.springframework.stereotype.Service"))
    DumbService.getInstance(project).isDumb = true
    assertFalse(inContext(MVC + "RestController"))
  }
}
