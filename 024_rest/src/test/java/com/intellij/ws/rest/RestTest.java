package com.intellij.ws.rest;

import com.intellij.codeInsight.NonCodeAnnotationsMarkerSuppressor;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.microservices.endpoints.EndpointType;
import com.intellij.microservices.endpoints.EndpointTypes;
import com.intellij.microservices.endpoints.EndpointsFilter;
import com.intellij.microservices.endpoints.EndpointsProvider;
import com.intellij.microservices.endpoints.FrameworkPresentation;
import com.intellij.microservices.jvm.pathvars.PathVariableRegexInjector;
import com.intellij.microservices.url.UrlConstants;
import com.intellij.microservices.url.UrlPath;
import com.intellij.microservices.url.UrlQueryParameter;
import com.intellij.microservices.url.UrlTargetInfo;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.PsiModifierListImpl;
import com.intellij.psi.impl.source.PsiParameterImpl;
import com.intellij.psi.impl.source.PsiParameterListImpl;
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl;
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl;
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo;
import com.intellij.ws.rest.model.jam.RSJamApplicationPath;
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath;
import com.intellij.ws.rest.providers.RSUrlTargetInfo;
import com.intellij.ws.rest.utils.RSAnnotationUtilsKt;
import com.intellij.ws.rest.view.RSEndpointsProvider;
import com.intellij.ws.rest.view.RSPsiClassPath;
import host.Host;
import org.jetbrains.uast.UParameter;
import org.jetbrains.uast.UastContextKt;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A module with resource class shop.Res (@Path("/api")) implementing shop.Api, whose list() carries @GET:
 * hello() has @GET @Path("/hello") @Consumes("application/json") and a @QueryParam("q") parameter; list() overrides
 * Api.list() without annotations, sub() overrides Api.sub() (@Path("/sub") only); helper() has none.
 */
class RestTest {
  @TempDir Path dir;
  Project project;
  Module module;
  final PsiDirectory src = new PsiDirectory("src", null);
  final PsiClassImpl api = new PsiClassImpl("shop.Api");
  final PsiClassImpl res = new PsiClassImpl("shop.Res");
  PsiMethodImpl hello, list, helper;
  PsiParameterImpl query;
  PsiLiteralExpressionImpl helloPath;

  private void setUp(boolean restLibrary) {
    project = Host.start(dir);
    module = ModuleManager.getInstance(project).newModule("app", src);
    if (restLibrary) library("javax.ws.rs.Path");
    api.add(method("list", new PsiElement[]{anno("javax.ws.rs.GET")}), method("sub", new PsiElement[]{anno("javax.ws.rs.Path", "/sub")}));
    source(api);
    res.add(new PsiModifierListImpl().add(anno("javax.ws.rs.Path", "/api")));
    res.addSuperType(new PsiClassType(api));
    query = new PsiParameterImpl("query", new PsiClassType("java.lang.String"));
    query.annotate(anno("javax.ws.rs.QueryParam", "q"));
    PsiAnnotationImpl path = anno("javax.ws.rs.Path", "/{id: \\d{1,9}}/hello");
    helloPath = (PsiLiteralExpressionImpl)path.findDeclaredAttributeValue("value");
    hello = method("hello", new PsiElement[]{anno("javax.ws.rs.GET"), path, anno("javax.ws.rs.Consumes", "application/json")}, query);
    list = method("list", new PsiElement[0]);
    helper = method("helper", new PsiElement[0]);
    res.add(hello, list, method("sub", new PsiElement[0]), helper);
    source(res);
  }

  private static PsiAnnotationImpl anno(String fqn, String... value) {
    PsiAnnotationImpl annotation = new PsiAnnotationImpl(fqn);
    return value.length == 0 ? annotation : annotation.addAttribute(null, PsiLiteralExpressionImpl.string(value[0]));
  }

  private static PsiMethodImpl method(String name, PsiElement[] annotations, PsiParameter... parameters) {
    PsiMethodImpl method = new PsiMethodImpl(name);
    method.add(new PsiModifierListImpl().add(annotations));
    method.add(new PsiElementBase(name), new PsiParameterListImpl(parameters));
    return method;
  }

  private static PsiElement nameOf(PsiMethodImpl method) {
    for (PsiElement child : method.getChildren()) if (child.getText().equals(method.getName())) return child;
    throw new AssertionError(method.getName());
  }

  private void library(String fqn) {
    PsiClassImpl aClass = new PsiClassImpl(fqn);
    new PsiFileImpl(project, aClass.getName() + ".class", JavaLanguage.INSTANCE, null).add(aClass);
    JavaPsiFacade.getInstance(project).addClass(aClass);
  }

  private PsiFileImpl source(PsiClassImpl aClass) {
    PsiFileImpl file = new PsiFileImpl(project, aClass.getName() + ".java", JavaLanguage.INSTANCE, src);
    file.add(aClass);
    file.setVirtualFile(new com.intellij.openapi.vfs.VirtualFile(Path.of(project.getBasePath(), "src", file.getName())));
    JavaPsiFacade.getInstance(project).addClass(aClass);
    return file;
  }

  @Test
  void openInHttpClientMarkerOnResourceMethodsAndOverriders() {
    setUp(true);
    List<String> markers = RelatedItemLineMarkerProvider.collectMarkers(res.getContainingFile()).stream()
      .map(m -> m.getElement().getText() + " " + m.getLineMarkerTooltip()).collect(Collectors.toList());
    // hello by its own @GET and @Path; list by the @GET (key look-up) and sub by the @Path (meta look-up) of the
    // methods they override; helper has neither
    assertEquals(List.of("hello Open in HTTP Client: GET /api/{id: \\d{1,9}}/hello", "list Open in HTTP Client: GET /api",
                         "sub Open in HTTP Client: /api/sub"), markers);
  }

  @Test
  void noMarkerWithoutRestLibrary() {
    setUp(false);
    assertTrue(RelatedItemLineMarkerProvider.collectMarkers(res.getContainingFile()).isEmpty());
  }

  @Test
  void jarMarkerSuppressedOnlyOnOwnHttpMethodName() {
    setUp(true);
    assertTrue(NonCodeAnnotationsMarkerSuppressor.isSuppressed(nameOf(hello)));
    assertFalse(NonCodeAnnotationsMarkerSuppressor.isSuppressed(nameOf(list)));
    assertFalse(NonCodeAnnotationsMarkerSuppressor.isSuppressed(helloPath));
  }

  @Test
  void regexInjectedIntoPathValueOnly() {
    setUp(true);
    assertEquals(List.of("\\d{1,9}"), PathVariableRegexInjector.regexesToInject(
      (org.jetbrains.uast.UExpression)UastContextKt.toUElement(helloPath)));
    PsiLiteralExpressionImpl consumes = (PsiLiteralExpressionImpl)hello.getAnnotation("javax.ws.rs.Consumes").findDeclaredAttributeValue("value");
    assertEquals(List.of(), PathVariableRegexInjector.regexesToInject((org.jetbrains.uast.UExpression)UastContextKt.toUElement(consumes)));
  }

  @Test
  void endpointsProviderStatusMappingsAndTargetInfo() {
    setUp(false);
    RSEndpointsProvider provider = new RSEndpointsProvider() {
      @Override public EndpointType getEndpointType() { return EndpointTypes.HTTP_SERVER_TYPE; }
      @Override public FrameworkPresentation getPresentation() { return new FrameworkPresentation("jax-rs", "JAX-RS", null); }
      @Override public Iterable<RSPsiClassPath> getEndpointGroups(Project project, EndpointsFilter filter) { return List.of(); }
      @Override protected Iterable<UrlTargetInfo> getUrlTargetInfo(RSHttpMappingInfo info) { return List.of(createUrlTargetInfo(info)); }
      @Override protected UrlTargetInfo createUrlTargetInfo(RSHttpMappingInfo info) {
        return new RSUrlTargetInfo(UrlConstants.HTTP_SCHEMES, UrlPath.fromExactString(info.getPath()), info, List.of());
      }
    };
    assertEquals(EndpointsProvider.Status.UNAVAILABLE, provider.getStatus(project));
    library("javax.ws.rs.Path");
    assertEquals(EndpointsProvider.Status.AVAILABLE, provider.getStatus(project));
    library("org.glassfish.jersey.server.ResourceConfig");
    assertEquals(EndpointsProvider.Status.HAS_ENDPOINTS, provider.getStatus(project));

    PsiClassImpl app = new PsiClassImpl("shop.App");
    app.add(new PsiModifierListImpl().add(anno("javax.ws.rs.ApplicationPath", "/app")));
    RSPsiClassPath group = new RSPsiClassPath(new RSJamPsiClassPath(res), new RSJamApplicationPath(app));
    List<RSHttpMappingInfo> endpoints = (List<RSHttpMappingInfo>)provider.getEndpoints(group);
    assertEquals(1, endpoints.size());
    RSHttpMappingInfo info = endpoints.get(0);
    assertEquals("GET /app/api/{id: \\d{1,9}}/hello", provider.getEndpointPresentation(group, info).getPresentableText());
    assertEquals(hello, provider.getDocumentationElement(group, info));

    UrlTargetInfo target = provider.getUrlTargetInfo(group, info).iterator().next();
    assertEquals(Set.of("GET"), target.getMethods());
    assertEquals(Set.of("application/json"), target.getContentTypes());
    List<UrlQueryParameter> parameters = new java.util.ArrayList<>();
    target.getQueryParameters().forEach(parameters::add);
    assertEquals(List.of(new UrlQueryParameter("q", query)), parameters);
    assertEquals("Res", target.getSource());
    assertEquals("/app/api/{id: \\d{1,9}}/hello", provider.getOpenApiSpecification(group, info).getPaths().get(0).getPath());

    hello.delete();
    assertNull(target.resolveToPsiElement());
    assertFalse(provider.isValidEndpoint(group, info));
  }

  @Test
  void parameterAnnotationLookupByFlavour() {
    setUp(true);
    UParameter uQuery = (UParameter)UastContextKt.toUElement(query);
    assertEquals("javax.ws.rs.QueryParam", RSAnnotationUtilsKt.getQueryParamAnno(uQuery, JavaeeType.JAVAX).getQualifiedName());
    assertNull(RSAnnotationUtilsKt.getQueryParamAnno(uQuery, JavaeeType.JAKARTA));
    assertNull(RSAnnotationUtilsKt.getPathParamAnno(uQuery, JavaeeType.JAVAX));
    PsiParameterImpl form = new PsiParameterImpl("form", new PsiClassType("java.lang.String"));
    form.annotate(anno("org.jboss.resteasy.reactive.RestForm"));
    assertNotNull(RSAnnotationUtilsKt.getFormParamAnno((UParameter)UastContextKt.toUElement(form), JavaeeType.JAKARTA));
  }
}
