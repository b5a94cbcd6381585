package com.intellij.spring.security;

import com.intellij.codeInsight.hints.InlayHintsProvider;
import com.intellij.codeInsight.hints.RecordingInlayHintsSink;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.microservices.jvm.url.UrlPathReference;
import com.intellij.microservices.url.UrlPath;
import com.intellij.microservices.url.UrlResolveRequest;
import com.intellij.microservices.url.references.UrlPathContext;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.paths.PathReferenceProviderBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFieldImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.PsiModifierListImpl;
import com.intellij.psi.impl.source.PsiParameterImpl;
import com.intellij.psi.impl.source.PsiParameterListImpl;
import com.intellij.psi.impl.source.PsiTypeElementImpl;
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl;
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.spring.security.mvc.SpringSecuredUrlsUtils;
import com.intellij.spring.security.mvc.matchers.AntMatcher;
import com.intellij.spring.security.mvc.matchers.MvcMatcher;
import com.intellij.spring.security.mvc.matchers.PathMatcher;
import com.intellij.spring.security.mvc.matchers.RegexMatcher;
import com.intellij.spring.security.mvc.matchers.RequestMatcher;
import com.intellij.spring.security.mvc.matchers.SpringSecurityUrlMatcher;
import com.intellij.spring.security.references.SpringSecurityWebPathProvider;
import com.intellij.spring.security.references.extensions.SpringSecurityRoleConstructor;
import com.intellij.spring.security.references.extensions.SpringSecurityRoleMethodInvocation;
import host.Host;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UExpressionList;
import org.jetbrains.uast.ULiteralExpression;
import org.jetbrains.uast.UQualifiedReferenceExpression;
import org.jetbrains.uast.USimpleNameReferenceExpression;
import org.jetbrains.uast.UastCallKind;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastSources;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Module "app" with Spring Security on the class path: @Configuration shop.SecurityConfig whose @Bean filterChain()
 * (a SecurityFilterChain) calls requestMatchers(POST, "/admin/**"), antMatchers("/public/*") and
 * requestMatchers(HttpMethod.DELETE, "/orders/{id}"), and @RestController shop.AdminController mapping GET and POST
 * /admin/users, GET /home and GET and DELETE /orders/{id}.
 */
class SecurityTest {
  private static final String REGISTRY = "org.springframework.security.config.annotation.web.AbstractRequestMatcherRegistry";
  private static final String CONFIGURERS = "org.springframework.security.config.annotation.web.configurers.";
  @TempDir Path dir;
  Project project;
  Module module;
  final PsiDirectory src = new PsiDirectory("src", null);
  PsiLiteralExpressionImpl adminPattern;

  private void setUp(String securityVersion) throws Exception {
    project = Host.start(dir);
    module = ModuleManager.getInstance(project).newModule("app", src);
    Path jar = dir.resolve("lib/spring-security-core-" + securityVersion + ".jar");
    Files.createDirectories(jar.getParent());
    Files.createFile(jar);
    ModuleRootManager.getInstance(module).addClassesRoot(jar.toString());
    PsiClassImpl securityFilterChain = library("org.springframework.security.web.SecurityFilterChain");
    for (String fqn : List.of(REGISTRY, "org.springframework.security.core.Authentication",
                              "org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter")) {
      library(fqn);
    }
    PsiClassImpl formLogin = library(CONFIGURERS + "FormLoginConfigurer");
    formLogin.add(new PsiMethodImpl("loginPage"));
    formLogin.addSuperType(new PsiClassType(library(CONFIGURERS + "AbstractAuthenticationFilterConfigurer")));
    library(CONFIGURERS + "LogoutConfigurer").add(new PsiMethodImpl("logoutUrl"));

    PsiMethodImpl filterChain = method("filterChain", "org.springframework.context.annotation.Bean");
    filterChain.add(new PsiTypeElementImpl(new PsiClassType(securityFilterChain)));
    PsiFieldImpl post = new PsiFieldImpl("POST", new PsiClassType("org.springframework.http.HttpMethod"));
    adminPattern = PsiLiteralExpressionImpl.string("/admin/**");
    PsiFieldImpl delete = new PsiFieldImpl("DELETE", new PsiClassType("org.springframework.http.HttpMethod"));
    UQualifiedReferenceExpression httpMethodDelete = new UQualifiedReferenceExpression(new PsiElementBase("HttpMethod.DELETE"),
      new USimpleNameReferenceExpression(new PsiElementBase("HttpMethod"), "HttpMethod", null), new USimpleNameReferenceExpression(new PsiElementBase("DELETE"), "DELETE", delete));
    filterChain.add(call(REGISTRY, "requestMatchers", new USimpleNameReferenceExpression(new PsiElementBase("POST"), "POST", post), literal(adminPattern)),
                    call(REGISTRY, "antMatchers", literal(PsiLiteralExpressionImpl.string("/public/*"))),
                    call(REGISTRY, "requestMatchers", httpMethodDelete, literal(PsiLiteralExpressionImpl.string("/orders/{id}"))));
    for (PsiElement child : filterChain.getChildren()) {
      if (UastSources.find(child) instanceof UCallExpression call) call.setUastParent(UastContextKt.toUElement(filterChain));
    }
    source(annotated(new PsiClassImpl("shop.SecurityConfig"), "org.springframework.context.annotation.Configuration"), filterChain);
    source(annotated(new PsiClassImpl("shop.AdminController"), "org.springframework.web.bind.annotation.RestController"),
           mapping("users", "GetMapping", "/admin/users"), mapping("create", "PostMapping", "/admin/users"), mapping("home", "GetMapping", "/home"),
           mapping("order", "GetMapping", "/orders/{id}"), mapping("cancel", "DeleteMapping", "/orders/{id}"));
  }

  private PsiClassImpl library(String fqn) {
    PsiClassImpl aClass = new PsiClassImpl(fqn);
    new PsiFileImpl(project, aClass.getName() + ".class", JavaLanguage.INSTANCE, null).add(aClass);
    JavaPsiFacade.getInstance(project).addClass(aClass);
    return aClass;
  }

  private PsiFileImpl source(PsiClassImpl aClass, PsiElement... members) {
    aClass.add(members);
    PsiFileImpl file = new PsiFileImpl(project, aClass.getName() + ".java", JavaLanguage.INSTANCE, src);
    file.add(aClass);
    file.setVirtualFile(new com.intellij.openapi.vfs.VirtualFile(Path.of(project.getBasePath(), "src", file.getName())));
    PsiManager.getInstance(project).addFile(file);
    JavaPsiFacade.getInstance(project).addClass(aClass);
    return file;
  }

  private static PsiClassImpl annotated(PsiClassImpl aClass, String annotation) {
    aClass.add(new PsiModifierListImpl().add(new PsiAnnotationImpl(annotation)));
    return aClass;
  }

  private static PsiMethodImpl method(String name, String annotation) {
    PsiMethodImpl method = new PsiMethodImpl(name);
    method.add(new PsiModifierListImpl().add(new PsiAnnotationImpl(annotation)), new PsiElementBase(name), new PsiParameterListImpl());
    return method;
  }

  private static PsiMethodImpl mapping(String name, String shortcut, String path) {
    PsiMethodImpl method = new PsiMethodImpl(name);
    method.add(new PsiModifierListImpl().add(new PsiAnnotationImpl("org.springframework.web.bind.annotation." + shortcut)
                                               .addAttribute(null, PsiLiteralExpressionImpl.string(path))));
    return method;
  }

  private static ULiteralExpression literal(PsiLiteralExpressionImpl psi) {
    return new ULiteralExpression(psi, psi.getValue());
  }

  /** A call's PSI element holding its arguments' PSI, and its UAST (the receiver's class, or the created class). */
  private static PsiElementBase call(String classFqn, String name, UExpression... arguments) {
    PsiElementBase psi = new PsiElementBase(name + "(...)");
    for (UExpression argument : arguments) psi.add(argument.getSourcePsi());
    boolean constructor = classFqn.endsWith("." + name);
    new UCallExpression(psi, constructor ? UastCallKind.CONSTRUCTOR_CALL : UastCallKind.METHOD_CALL, name, classFqn, List.of(arguments));
    return psi;
  }

  @Test
  void matcherTypesOnSeveralPaths() {
    SpringSecurityUrlMatcher ant = new AntMatcher("/admin/**", null);
    assertTrue(ant.accept("/admin") && ant.accept("/admin/users/{id}"));
    assertFalse(ant.accept("/administrator"));
    SpringSecurityUrlMatcher star = new RequestMatcher("/users/*", null);
    assertTrue(star.accept("/users/{id}"));
    assertFalse(star.accept("/users/1/orders"));
    SpringSecurityUrlMatcher mvc = new MvcMatcher("/users", null);
    assertTrue(mvc.accept("/users") && mvc.accept("/users/") && mvc.accept("/users.json"));
    assertFalse(mvc.accept("/users/1"));
    SpringSecurityUrlMatcher regex = new RegexMatcher("/api/v[0-9]+/.*", null);
    assertTrue(regex.accept("/api/v2/items"));
    assertFalse(regex.accept("/api/vx/items") || new RegexMatcher("[", null).accept("/"));
    SpringSecurityUrlMatcher path = new PathMatcher("/files/{*rest}", null);
    assertTrue(path.accept("/files/a/b.txt"));
    assertFalse(path.accept("/file"));
    assertFalse(new AntMatcher(null, null).accept("/"));

    ant.setRequestMethod("POST");
    assertTrue(ant.acceptMethod("POST") && ant.acceptMethod() && ant.acceptMethod((String)null));
    assertFalse(ant.acceptMethod("GET", "PUT"));
  }

  @Test
  void securedUrlsFromFilterChainBean() throws Exception {
    setUp("5.7.1");
    assertTrue(SpringSecuredUrlsUtils.isEndpointSecured(module, "/admin/users", new String[]{"POST"}));
    assertFalse(SpringSecuredUrlsUtils.isEndpointSecured(module, "/admin/users", new String[]{"GET"}));
    assertTrue(SpringSecuredUrlsUtils.isEndpointSecured(module, "/public/page", new String[]{"GET"}));
    assertFalse(SpringSecuredUrlsUtils.isEndpointSecured(module, "/home", new String[]{"GET"}));
    // requestMatchers(HttpMethod.DELETE, "/orders/{id}")
    assertTrue(SpringSecuredUrlsUtils.isEndpointSecured(module, "/orders/7", new String[]{"DELETE"}));
    assertFalse(SpringSecuredUrlsUtils.isEndpointSecured(module, "/orders/7", new String[]{"GET"}));
    UrlPathContext context = new UrlPathContext(List.of(new UrlResolveRequest(null, null, UrlPath.fromExactString("/admin/x"), "POST")));
    assertEquals(Set.of(adminPattern), SpringSecuredUrlsUtils.getMatchedUrls(module, context));
  }

  @Test
  void matcherInlayListsSecuredMappings() throws Exception {
    setUp("5.7.1");
    PsiFile file = adminPattern.getContainingFile();
    List<RecordingInlayHintsSink.Hint> hints = InlayHintsProvider.collectHints(file, new EditorImpl(project, new DocumentImpl(file.getText()), 0));
    assertEquals(List.of("POST /admin/users", "no mappings", "DELETE /orders/{id}"), hints.stream().map(RecordingInlayHintsSink.Hint::getText).collect(Collectors.toList()));
  }

  @Test
  void xmlSecurityConfiguration() throws Exception {
    setUp("5.7.1");
    library("org.springframework.security.web.FilterChainProxy");
    XmlFileImpl file = new XmlFileImpl(project, "security.xml", XmlFileType.INSTANCE.getLanguage(), src);
    file.add(new XmlTagImpl("beans").addAttribute(new XmlAttributeImpl("xmlns", "\"http://www.springframework.org/schema/beans\""))
               .addAttribute(new XmlAttributeImpl("xmlns:sec", "\"http://www.springframework.org/schema/security\""))
               .addValue(new XmlTagImpl("sec:http")
                           .addValue(new XmlTagImpl("sec:intercept-url").addAttribute(new XmlAttributeImpl("pattern", "\"/admin/**\"")))
                           .addValue(new XmlTagImpl("intercept-url").addAttribute(new XmlAttributeImpl("pattern", "\"/home\"")))
                           .addValue(new XmlTagImpl("sec:form-login").addAttribute(new XmlAttributeImpl("login-processing-url", "\"/signin\"")))));
    file.setVirtualFile(new com.intellij.openapi.vfs.VirtualFile(Path.of(project.getBasePath(), "src", file.getName())));
    PsiManager.getInstance(project).addFile(file);
    List<RecordingInlayHintsSink.Hint> hints = InlayHintsProvider.collectHints(file, new EditorImpl(project, new DocumentImpl(file.getText()), 0));
    // the second tag is outside the security namespace
    assertEquals(List.of("GET /admin/users, POST /admin/users"), hints.stream().map(RecordingInlayHintsSink.Hint::getText).collect(Collectors.toList()));
    assertTrue(SpringSecuredUrlsUtils.isEndpointSecured(module, "/admin/users", new String[]{"GET"}));
    assertFalse(SpringSecuredUrlsUtils.isEndpointSecured(module, "/home", new String[]{"GET"}));
    assertEquals(List.of("/signin", "/logout"), SpringSecurityWebPathProvider.getSpringSecurityURLs(module));
  }

  @Test
  void urlReferencesInSecurityDsl() throws Exception {
    setUp("5.7.1");
    PsiLiteralExpressionImpl login = PsiLiteralExpressionImpl.string("/signin");
    PsiLiteralExpressionImpl other = PsiLiteralExpressionImpl.string("/x");
    PsiMethodImpl configure = method("configure", "java.lang.Override");
    configure.add(call(CONFIGURERS + "FormLoginConfigurer", "loginPage", literal(login)), call(CONFIGURERS + "FormLoginConfigurer", "permitAll", literal(other)));
    source(new PsiClassImpl("shop.WebConfig"), configure);
    PsiReference[] references = login.getReferences();
    assertEquals(1, references.length);
    assertEquals("/signin", ((UrlPathReference)references[0]).getPath());
    assertEquals(0, other.getReferences().length);
  }

  @Test
  void loginLogoutUrlsByVersionAndConfiguration() throws Exception {
    setUp("4.2.0.RELEASE");
    assertEquals(List.of("/login", "/logout"), SpringSecurityWebPathProvider.getSpringSecurityURLs(module));
    PsiElementBase page = new PsiElementBase("\"/login\"");
    source(new PsiClassImpl("shop.Page"), page);
    List<PsiReference> references = PathReferenceProviderBase.createReferences(page, 1, "/login");
    assertEquals(page, references.get(0).resolve());

    PsiMethodImpl configure = method("configure", "java.lang.Override");
    configure.add(call(CONFIGURERS + "FormLoginConfigurer", "loginPage", literal(PsiLiteralExpressionImpl.string("/signin"))));
    PsiClassImpl adapter = new PsiClassImpl("shop.WebConfig");
    adapter.addSuperType(new PsiClassType("org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter"));
    source(annotated(adapter, "org.springframework.context.annotation.Configuration"), configure);
    assertEquals(List.of("/signin", "/logout"), SpringSecurityWebPathProvider.getSpringSecurityURLs(module));
    assertNull(PathReferenceProviderBase.createReferences(page, 1, "/login").get(0).resolve());
  }

  @Test
  void oldVersionDefaults() throws Exception {
    setUp("3.2.10.RELEASE");
    assertEquals(List.of("/j_spring_security_check", "/j_spring_security_logout"), SpringSecurityWebPathProvider.getSpringSecurityURLs(module));
  }

  @Test
  void rolesFromConstructorsAndMethodCalls() throws Exception {
    setUp("5.7.1");
    String authority = "org.springframework.security.core.authority.GrantedAuthorityImpl";
    PsiMethodImpl constructor = new PsiMethodImpl("GrantedAuthorityImpl");
    constructor.add(new PsiParameterListImpl(new PsiParameterImpl("role", new PsiClassType("java.lang.String"))));
    library(authority).add(constructor);
    String authorizedUrl = CONFIGURERS + "AuthorizedUrl";
    library(authorizedUrl).add(new PsiMethodImpl("hasAnyRole"));
    PsiMethodImpl roles = method("roles", "java.lang.Override");
    UExpressionList varargs = new UExpressionList(new PsiElementBase("..."), List.of(literal(PsiLiteralExpressionImpl.string("USER")),
                                                                                    literal(PsiLiteralExpressionImpl.string("ADMIN"))));
    for (UExpression e : varargs.getExpressions()) ((PsiElementBase)varargs.getSourcePsi()).add(e.getSourcePsi());
    roles.add(call(authority, "GrantedAuthorityImpl", literal(PsiLiteralExpressionImpl.string("ROLE_ROOT"))),
              call(authority, "GrantedAuthorityImpl", literal(PsiLiteralExpressionImpl.string(""))),
              call(authorizedUrl, "hasAnyRole", varargs));
    source(new PsiClassImpl("shop.Roles"), roles);

    SpringSecurityRoleConstructor byConstructor = new SpringSecurityRoleConstructor() {
    };
    assertTrue(byConstructor.isAvailable(project));
    assertEquals(Set.of("ROLE_ROOT"), byConstructor.getRoles(module));
    SpringSecurityRoleMethodInvocation byCall = new SpringSecurityRoleMethodInvocation() {
      @Override protected String[] getMethodNames() { return new String[]{"hasAnyRole"}; }
      @Override protected String getClassName() { return authorizedUrl; }
    };
    assertEquals(Set.of("USER", "ADMIN"), byCall.getRoles(module));
  }
}
