/*
 * Attaches URL path references to string arguments of Spring HTTP client and test calls:
 * WebClient, RestClient, WebTestClient, RestOperations/TestRestTemplate/AsyncRestOperations and
 * MockMvcRequestBuilders. registerReferenceProviders builds one HTTP-scheme injector and hands it
 * to three register helpers, each of which pairs a UAST pattern with a provider. Every pattern is
 * gated by IS_SPRING_MVC_PROJECT and picks a fixed argument index of a call whose resolved method
 * is declared in a named Spring class. Providers then build full-URL, absolute-or-relative or
 * mapping references, with a root context that carries schemes, a base URL path, authorities or an
 * HTTP method where the call reveals them.
 */
package com.intellij.spring.mvc.model

import com.intellij.microservices.jvm.url.UastUrlPathReferenceProvider
import com.intellij.microservices.jvm.url.uastUrlPathReferenceInjectorForScheme
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.microservices.url.references.UrlPathReferenceInjector
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PsiJavaPatterns.psiClass
import com.intellij.patterns.PsiJavaPatterns.psiMethod
import com.intellij.patterns.StandardPatterns.or
import com.intellij.patterns.StandardPatterns.string
import com.intellij.patterns.uast.UExpressionPattern
import com.intellij.patterns.uast.callExpression
import com.intellij.patterns.uast.uExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.registerUastReferenceProvider
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.spring.mvc.SpringMvcLibraryUtil.IS_SPRING_MVC_PROJECT
import com.intellij.spring.mvc.functional.webClient.functional.FunctionalWebClientModel
import com.intellij.spring.mvc.functional.webClient.test.WebTestClientModel
import com.intellij.spring.mvc.model.jam.SpringMvcUrlPathSpecification
import com.intellij.spring.mvc.webClient.SpringWebClientModel
import com.intellij.spring.mvc.webClient.mockMvc.MockMvcConstants
import com.intellij.spring.mvc.webClient.restClient.RestClientModel
import com.intellij.spring.mvc.webClient.restOperations.RestOperationsModel
import com.intellij.spring.mvc.webClient.restOperations.TestRestTemplateModel
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.getUCallExpression

/**
 * Holds no state; all work happens while the platform calls registerReferenceProviders, and the
 * injector lives only for that call and the provider closures that capture it.
 */
class SpringUrlPathReferenceContributor: PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    // One injector limited to UrlConstants.HTTP_SCHEMES is shared by the three helpers below. The
    // two private build helpers at the bottom create their own injectors instead, because each
    // needs a root context that carries a fixed HTTP method.
    val injector = uastUrlPathReferenceInjectorForScheme(UrlConstants.HTTP_SCHEMES)
    registerWebClientProviders(registrar, injector)
    registerRestOperationsProviders(registrar, injector)
    registerMockMvcProviders(registrar, injector)

  }

  /**
   * Registers providers for reactive and blocking clients in four groups: static factory
   * arguments, uri(...) arguments per client model, and builder baseUrl(...) arguments.
   */
  private fun registerWebClientProviders(registrar: PsiReferenceRegistrar,
                                         injector: UrlPathReferenceInjector<UExpression>) {
    // The create(...) factories and UriBuilderFactory.uriString(...) have no client to ask for a
    // base URL or HTTP method, so all three share one provider that builds absolute-or-relative
    // references with the injector's default context.
    val webClientObtainFromBuilderPattern = callExpression()
      .withMethodName("create")
      .withAnyResolvedMethod(psiMethod().definedInClass("org.springframework.web.reactive.function.client.WebClient"))
    val restClientObtainFromBuilderPattern = callExpression()
      .withMethodName("create")
      .withAnyResolvedMethod(psiMethod().definedInClass("org.springframework.web.client.RestClient"))
    val fromUriBuilderPattern = callExpression()
      .withMethodName("uriString")
      .withAnyResolvedMethod(psiMethod().definedInClass("org.springframework.web.util.UriBuilderFactory"))
    registrar.registerUastReferenceProvider(webClientUrlPlace(
                                              or(webClientObtainFromBuilderPattern, restClientObtainFromBuilderPattern, fromUriBuilderPattern)),
                                            UastUrlPathReferenceProvider { uExpression, host ->
                                              injector.buildAbsoluteOrRelativeReferences(
                                                uExpression, host)
                                            })
    // uri(...) on each UriSpec gets a provider bound to the matching client model, so the model
    // can find the base URL and HTTP method from the surrounding call chain.
    val functionalWebClientPattern = callExpression()
      .withMethodName("uri")
      .withAnyResolvedMethod(psiMethod().definedInClass("org.springframework.web.reactive.function.client.WebClient.UriSpec"))
    registrar.registerUastReferenceProvider(webClientUrlPlace(functionalWebClientPattern),
                                            webClientUrlReferenceProvider(injector, FunctionalWebClientModel)
    )
    val restClientPattern = callExpression()
      .withMethodName("uri")
      .withAnyResolvedMethod(psiMethod().definedInClass("org.springframework.web.client.RestClient.UriSpec"))
    registrar.registerUastReferenceProvider(webClientUrlPlace(restClientPattern),
                                            webClientUrlReferenceProvider(injector, RestClientModel)
    )
    // Unlike the two patterns above, this one wraps the class name in psiClass().withQualifiedName
    // before passing it to definedInClass.
    val webTestClientPattern = callExpression()
      .withMethodName("uri")
      .withAnyResolvedMethod(psiMethod().definedInClass(
        psiClass().withQualifiedName("org.springframework.test.web.reactive.server.WebTestClient.UriSpec")))
    registrar.registerUastReferenceProvider(webClientUrlPlace(webTestClientPattern),
                                            webClientUrlReferenceProvider(injector, WebTestClientModel)
    )

    // baseUrl(...) on any of the three builders takes a complete URL, so its first argument is
    // resolved with buildFullUrlReference rather than as a path relative to some root.
    val builderMethodPattern = callExpression()
      .withMethodName("baseUrl")
      .withAnyResolvedMethod(
        psiMethod()
          .definedInClass(
            psiClass().withQualifiedName(
              string().oneOf(
                "org.springframework.web.reactive.function.client.WebClient.Builder",
                "org.springframework.test.web.reactive.server.WebTestClient.Builder",
                "org.springframework.web.client.RestClient.Builder"))))
    registrar.registerUastReferenceProvider(
      uExpression()
        .withSourcePsiCondition(IS_SPRING_MVC_PROJECT)
        .withStringRoomExpression(uExpression().callParameter(0, builderMethodPattern)),
      UastUrlPathReferenceProvider { uExpression, host ->
        injector.buildFullUrlReference(uExpression, host)
      })
  }

  /**
   * Builds a provider whose root context is computed per expression from clientModel. With
   * withPath false the base URL is skipped and only the HTTP method is added; RestOperations-style
   * clients use this.
   */
  private fun webClientUrlReferenceProvider(injector: UrlPathReferenceInjector<UExpression>,
                                            clientModel: SpringWebClientModel,
                                            withPath: Boolean = true): UastUrlPathReferenceProvider {
    // Each fallback below returns a context with plain HTTP schemes and no method. That happens
    // when no call expression is found, when the model finds no base URL, or when the base URL
    // cannot be parsed.
    return UastUrlPathReferenceProvider { uExpressionArg, hostArg ->
      injector
        .withDefaultRootContextProviderFactory { ctxArg ->
          val call = ctxArg.getUCallExpression()
                     ?: return@withDefaultRootContextProviderFactory UrlPathContext.supportingSchemes(
                       UrlConstants.HTTP_SCHEMES)
          (if (withPath) run {
            // findBaseUrl returns the base URL text for this call chain; a null result means
            // references are built against a generic HTTP root.
            val urlString = (clientModel.findBaseUrl(call)
                             ?: return@withDefaultRootContextProviderFactory UrlPathContext.supportingSchemes(
                               UrlConstants.HTTP_SCHEMES))
            val parsedUrl = injector.urlParser.parseFullUrl(PartiallyKnownString(urlString))
                            ?: return@withDefaultRootContextProviderFactory UrlPathContext.supportingSchemes(
                              UrlConstants.HTTP_SCHEMES)
            // Example: if the base URL parses to scheme http, authority localhost:8080 and path
            // /api, the context supports only http, is scoped to the /api sub-path and lists that
            // authority. A null or unknown scheme falls back to all HTTP_SCHEMES, and a null
            // authority leaves the authority set empty.
            UrlPathContext.supportingSchemes(
              parsedUrl.scheme?.concatenationOfKnown?.let { listOf(it) } ?: UrlConstants.HTTP_SCHEMES)
              .subContext(parsedUrl.urlPath)
              .withAuthorities(setOfNotNull(parsedUrl.authority?.concatenationOfKnown))
          }
           else {
             // listOfNotNull below turns a null from findHttpMethod into an empty method list, so
             // the context does not restrict methods.
             UrlPathContext.supportingSchemes(UrlConstants.HTTP_SCHEMES)
           })
            .withMethods(listOfNotNull(clientModel.findHttpMethod(call)))
        }
        .buildAbsoluteOrRelativeReferences(uExpressionArg, hostArg)
    }
  }

  /**
   * Covers execute/exchange calls, where the HTTP method comes from the model, and the
   * verb-specific helpers such as getForObject, where the verb is fixed per method name.
   */
  private fun registerRestOperationsProviders(registrar: PsiReferenceRegistrar,
                                              injector: UrlPathReferenceInjector<UExpression>) {
    // AsyncRestOperations maps to null, so its execute/exchange arguments fall back to a plain
    // full-URL provider with no method context. The other two classes get a model-backed provider
    // with withPath false.
    mapOf("org.springframework.web.client.RestOperations" to RestOperationsModel,
          "org.springframework.boot.test.web.client.TestRestTemplate" to TestRestTemplateModel,
          "org.springframework.web.client.AsyncRestOperations" to null,
    ).forEach { (clientClass, clientModel) ->
      val currentInjector = clientModel?.let { webClientUrlReferenceProvider(injector, it, false) }
                            ?: UastUrlPathReferenceProvider { expression, host ->
                              injector.buildFullUrlReference(expression, host)
                            }
      registrar.registerUastReferenceProvider(uExpression()
                                                .withSourcePsiCondition(IS_SPRING_MVC_PROJECT)
                                                .withStringRoomExpression(
                                                  uExpression()
                                                    .callParameter(0, callExpression()
                                                      .withMethodNames(listOf("execute", "exchange"))
                                                      .withAnyResolvedMethod(psiMethod()
                                                                               .definedInClass(psiClass().withQualifiedName(clientClass))))
                                                ),
                                              currentInjector)
    }
    // Each verb gets its own registration so the provider closure captures that verb; the verb
    // becomes the method of the root context in buildAbsoluteOrRelativeReferences.
    val restOperationsMethods = mapOf(
      "GET" to listOf("getForEntity", "getForObject"),
      "HEAD" to listOf("headForHeaders"),
      "POST" to listOf("postForObject", "postForLocation", "postForEntity"),
      "PATCH" to listOf("patchForObject"),
      "PUT" to listOf("put"),
      "DELETE" to listOf("delete"),
      "OPTIONS" to listOf("optionsForAllow")
    )
    // Matches any method declared in these three classes; the per-verb withMethodNames filter
    // below narrows it to the listed names.
    val restOperationsMethodPattern = psiMethod().definedInClass(
      psiClass().withQualifiedName(
        string().oneOf("org.springframework.web.client.RestOperations",
                       "org.springframework.web.client.AsyncRestOperations",
                       "org.springframework.boot.test.web.client.TestRestTemplate")
      )
    )
    restOperationsMethods.forEach { (httpMethod, methodNames) ->
      registrar.registerUastReferenceProvider(uExpression()
                                                .withSourcePsiCondition(IS_SPRING_MVC_PROJECT)
                                                .withStringRoomExpression(
                                                  uExpression()
                                                    .callParameter(0, callExpression()
                                                      .withMethodNames(methodNames)
                                                      .withAnyResolvedMethod(restOperationsMethodPattern)
                                                    )
                                                ),
                                              UastUrlPathReferenceProvider { uElement, host ->
                                                buildAbsoluteOrRelativeReferences(uElement, host, httpMethod)
                                              })
    }
  }

  /**
   * Registers two kinds of MockMvcRequestBuilders arguments: generic request builders without a
   * known verb, and verb-named builders whose verb is known.
   */
  private fun registerMockMvcProviders(registrar: PsiReferenceRegistrar,
                                       injector: UrlPathReferenceInjector<UExpression>) {
    val mockMvcMethodPattern = psiMethod().definedInClass(
      psiClass().withQualifiedName("org.springframework.test.web.servlet.request.MockMvcRequestBuilders"))
    // The or(...) pattern accepts argument 0 of request/fileUpload/multipart and argument 1 of
    // request. That second case covers the overload that takes the HTTP method first, so a single
    // provider serves both argument positions.
    registrar.registerUastReferenceProvider(uExpression()
                                              .withSourcePsiCondition(IS_SPRING_MVC_PROJECT)
                                              .withStringRoomExpression(
                                                // first argument of request, fileUpload or multipart
                                                or(uExpression()
                                                     .callParameter(0, callExpression()
                                                       .withMethodNames(listOf("request", "fileUpload", "multipart"))
                                                       .withAnyResolvedMethod(mockMvcMethodPattern)),
                                                   // MockMvcRequestBuilders.request(HttpMethod.GET, "path")
                                                   uExpression()
                                                     .callParameter(1,
                                                                    callExpression()
                                                                      .withMethodName("request")
                                                                      .withAnyResolvedMethod(mockMvcMethodPattern)))
                                              ),
                                            UastUrlPathReferenceProvider { uExpression, host ->
                                              injector.buildReferences(uExpression).forPsiElement(host)
                                            })

    // Each HTTP_METHOD_NAMES entry supplies a builder method name and its HTTP type. One
    // registration is made per entry, so the captured httpMethod always matches the matched method
    // name.
    MockMvcConstants.HTTP_METHOD_NAMES.forEach { mockMvcMethod ->
      val httpMethod = mockMvcMethod.type
      registrar.registerUastReferenceProvider(uExpression()
                                                .withSourcePsiCondition(IS_SPRING_MVC_PROJECT)
                                                .withStringRoomExpression(
                                                  uExpression()
                                                    .callParameter(0, callExpression()
                                                      .withMethodName(mockMvcMethod.method)
                                                      .withAnyResolvedMethod(mockMvcMethodPattern)
                                                    )
                                                ),
                                              UastUrlPathReferenceProvider { uElement, host ->
                                                buildUrlMappingReferences(uElement, host, httpMethod)
                                              })
    }
  }

  /**
   * Builds a new HTTP-scheme injector on every call, whose default root context fixes the given
   * method, then lets the injector decide between absolute and relative references.
   */
  private fun buildAbsoluteOrRelativeReferences(uElement: UExpression,
                                                host: PsiElement,
                                                method: String): Array<PsiReference> =
    uastUrlPathReferenceInjectorForScheme(UrlConstants.HTTP_SCHEMES)
      .withDefaultRootContextProviderFactory { UrlPathContext.supportingSchemes(UrlConstants.HTTP_SCHEMES, method) }
      .buildAbsoluteOrRelativeReferences(uElement, host)


  /**
   * Differs from buildAbsoluteOrRelativeReferences in parsing with
   * SpringMvcUrlPathSpecification.parser and using buildReferences(...).forPsiElement, so MockMvc
   * paths are read with Spring MVC path syntax.
   */
  private fun buildUrlMappingReferences(uElement: UExpression,
                                        host: PsiElement,
                                        method: String): Array<PsiReference> =
    uastUrlPathReferenceInjectorForScheme(UrlConstants.HTTP_SCHEMES, SpringMvcUrlPathSpecification.parser)
      .withDefaultRootContextProviderFactory { UrlPathContext.supportingSchemes(UrlConstants.HTTP_SCHEMES, method) }
      .buildReferences(uElement).forPsiElement(host)

  /**
   * Shared place pattern: the first argument (index 0) of a call matching callPattern, reached
   * through withStringRoomExpression and checked only in Spring MVC projects.
   */
  private fun webClientUrlPlace(callPattern: ElementPattern<UCallExpression>): UExpressionPattern.Capture<UExpression> =
    uExpression()
      .withSourcePsiCondition(IS_SPRING_MVC_PROJECT)
      .withStringRoomExpression(uExpression().callParameter(0, callPattern))
}
