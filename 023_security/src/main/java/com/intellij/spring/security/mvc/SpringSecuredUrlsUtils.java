/*
 * Collects the URL matchers declared in a module's Spring Security configuration and tests URL
 * paths and HTTP methods against them. Matchers come from four sources: beans of the servlet and
 * reactive filter chain types, `configure` methods of beans that extend the configurer adapter
 * class, and `intercept-url` patterns of XML `http` elements. Inside each Java scope, calls to a
 * fixed list of matcher methods and constructors are searched, and each argument that is not an
 * `HttpMethod` becomes one matcher. The per-module set is cached until any PSI change. Public
 * entry points either test paths or resolve requests against that set, or go the other way, from
 * one matcher expression or XML pattern attribute to the MVC URL mappings it covers.
 */
package com.intellij.spring.security.mvc;

import com.intellij.microservices.url.UrlResolveRequest;
import com.intellij.microservices.url.references.UrlPathContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.XmlNamedElementPattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.patterns.uast.UElementPattern;
import com.intellij.patterns.uast.UExpressionPattern;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.LocalXmlModel;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.jam.JamPsiClassSpringBean;
import com.intellij.spring.model.utils.UCallExpressionSearchParams;
import com.intellij.spring.mvc.mapping.UrlMappingElement;
import com.intellij.spring.mvc.services.SpringMvcUtils;
import com.intellij.spring.security.model.xml.Http;
import com.intellij.spring.security.model.xml.InterceptUrl;
import com.intellij.spring.security.mvc.matchers.AntMatcher;
import com.intellij.spring.security.mvc.matchers.MvcMatcher;
import com.intellij.spring.security.mvc.matchers.PathMatcher;
import com.intellij.spring.security.mvc.matchers.RegexMatcher;
import com.intellij.spring.security.mvc.matchers.RequestMatcher;
import com.intellij.spring.security.mvc.matchers.SpringSecurityUrlMatcher;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UQualifiedReferenceExpression;
import org.jetbrains.uast.UReferenceExpression;
import org.jetbrains.uast.UastUtils;

import static com.intellij.spring.SpringModelVisitorUtils.getLocalXmlModels;
import static com.intellij.spring.model.SpringModelSearchParameters.byClass;
import static com.intellij.spring.model.utils.SpringCommonUtils.findLibraryClass;
import static com.intellij.spring.model.utils.SpringFunctionalSearchersUtils.findMethodCallsInLocalSearchScope;
import static com.intellij.spring.model.utils.SpringModelSearchers.findBeans;
import static com.intellij.spring.security.references.SpringSecurityPatterns.ANT_PATH_REQUEST_MATCHER_EXPRESSION;
import static com.intellij.spring.security.references.SpringSecurityPatterns.HTTP_SECURITY_EXPRESSIONS;
import static com.intellij.spring.security.references.SpringSecurityPatterns.MVC_REQUEST_MATCHER_BUILDER_EXPRESSION;
import static com.intellij.spring.security.references.SpringSecurityPatterns.PATH_MATCHERS_EXPRESSION;
import static com.intellij.spring.security.references.SpringSecurityPatterns.REGEX_PATH_REQUEST_MATCHER_EXPRESSION;
import static com.intellij.spring.security.references.SpringSecurityPatterns.REQUEST_MATCHERS_EXPRESSION;
import static com.intellij.spring.security.references.SpringSecurityPatterns.REQUEST_MATCHER_REGISTRY_EXPRESSIONS;
import static com.intellij.spring.security.util.SpringSecurityUtil.isSpringSecurityNamespaceUsed;

/**
 * Has only static members and keeps no state of its own. The one cached value, the per-module
 * matcher set, is held by `CachedValuesManager` on the module.
 */
public final class SpringSecuredUrlsUtils {

  /**
   * Matches any UAST expression that sits inside a call accepted by one of the
   * `SpringSecurityPatterns` call patterns (registry, path, request, MVC builder, Ant and regex
   * request matcher, and `HttpSecurity` expressions). Which calls qualify is decided by those
   * imported patterns, not here.
   */
  public static final UExpressionPattern.Capture<UExpression> MATCHERS_PATTERN =
    UastPatterns.uExpression().inCall(StandardPatterns.or(REQUEST_MATCHER_REGISTRY_EXPRESSIONS,
                                                          PATH_MATCHERS_EXPRESSION,
                                                          REQUEST_MATCHERS_EXPRESSION,
                                                          MVC_REQUEST_MATCHER_BUILDER_EXPRESSION,
                                                          ANT_PATH_REQUEST_MATCHER_EXPRESSION,
                                                          REGEX_PATH_REQUEST_MATCHER_EXPRESSION,
                                                          HTTP_SECURITY_EXPRESSIONS));
  /**
   * Accepts one of two cases. The first is a string host or reference expression that is argument
   * 0 of a constructor call of one of the three listed matcher classes. The second is one that is
   * argument 1 of an `MvcRequestMatcher` constructor. For `MvcRequestMatcher` the pattern is
   * therefore taken from the second position, not the first.
   */
  public static final UElementPattern<?, ?> CONSTRUCTOR_CALL_PATTERN = UastPatterns.uExpression().andOr(
    UastPatterns.injectionHostOrReferenceExpression().callParameter(0,
                                                                    UastPatterns.callExpression().constructor(PsiJavaPatterns.psiClass()
                                                                                                                .withQualifiedName(
                                                                                                                  StandardPatterns.string().oneOf(
                                                                                                                    "org.springframework.security.web.util.matcher.AntPathRequestMatcher",
                                                                                                                    "org.springframework.security.web.server.util.matcher" +
                                                                                                                    ".PathPatternParserServerWebExchangeMatcher",
                                                                                                                    "org.springframework.security.web.util.matcher.RegexRequestMatcher")))),
    UastPatterns.injectionHostOrReferenceExpression()
      .constructorParameter(1, "org.springframework.security.web.servlet.util.matcher.MvcRequestMatcher")
  );

  /**
   * Matches attributes whose local name is `pattern` on any tag in the Spring Security XML
   * namespace. Because only the local name is checked, a namespace-prefixed attribute with that
   * local name matches too.
   */
  public static final XmlNamedElementPattern.XmlAttributePattern XML_ATTRIBUTE_PATTERN = XmlPatterns.xmlAttribute()
    .withLocalName("pattern")
    .withParent(
      XmlPatterns.xmlTag()
        .withNamespace(StandardPatterns.string().equalTo("http://www.springframework.org/schema/security")));

  /**
   * The value is cached on the module and depends on `PsiModificationTracker.MODIFICATION_COUNT`,
   * so any PSI change in the project drops it. The next call then reruns `getMatchers` in full:
   * every bean search and every call search below.
   */
  public static @NotNull Set<UrlMatcher> collectMatchers(@NotNull Module module) {
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module,
                                                                              () -> CachedValueProvider.Result.createSingleDependency(
                                                                                getMatchers(module),
                                                                                PsiModificationTracker.MODIFICATION_COUNT));
  }


  /**
   * Unions four independent sources into one `HashSet`. The order of the `addAll` calls does not
   * matter. Matchers collapse only as far as the matcher classes define equality. A source whose
   * library class is absent adds nothing instead of failing.
   */
  private static @NotNull Set<UrlMatcher> getMatchers(@NotNull Module module) {
    Set<UrlMatcher> result = new HashSet<>();
    // One combined model for the module is shared by all bean searches below. The XML path walks
    // its local XML models separately.
    SpringModel model = SpringManager.getInstance(module.getProject()).getCombinedModel(module);
    // Servlet-style filter chains. `findLibraryClass` returns null when the class is not on the
    // module's classpath, which the overload below turns into an empty set.
    result.addAll(collectMatchers(model, findLibraryClass(module, "org.springframework.security.web.SecurityFilterChain")));
    // Reactive filter chains use the same bean-scoped search with the WebFlux chain type.
    result.addAll(collectMatchers(model, findLibraryClass(module, "org.springframework.security.web.server.SecurityWebFilterChain")));
    // Covers the adapter style, where matchers are declared inside overridden `configure` methods
    // rather than in a chain bean.
    result.addAll(collectWebSecurityConfigurerAdapterMatchers(model, module));
    // Covers XML `<http>` configuration, whose `intercept-url` patterns are always read as
    // Ant-style.
    result.addAll(collectXmlMatchers(model, module));
    return result;
  }

  /**
   * Finds beans assignable to the configurer adapter class. Only beans backed by a JAM `PsiClass`
   * (annotation-discovered classes) are inspected; other bean kinds are skipped. The search scope
   * is each method named `configure` declared in that class itself (`false` excludes inherited
   * ones), and all overloads are included. Matcher calls elsewhere in the class are therefore not
   * seen.
   */
  private static @NotNull Set<UrlMatcher> collectWebSecurityConfigurerAdapterMatchers(@NotNull SpringModel model, @NotNull Module module) {
    PsiClass webSecurityConfigurer = findLibraryClass(module, "org.springframework.security.config.annotation" +
                                                              ".web.configuration.WebSecurityConfigurerAdapter");
    if (webSecurityConfigurer != null) {
      Set<UrlMatcher> result = new HashSet<>();
      for (SpringBeanPointer<?> beanPointer : findBeans(model, SpringModelSearchParameters.byClass(webSecurityConfigurer))) {
        CommonSpringBean springBean = beanPointer.getSpringBean();
        if (springBean instanceof JamPsiClassSpringBean) {
          PsiClass psiClass = ((JamPsiClassSpringBean)springBean).getPsiElement();
          for (PsiMethod method : psiClass.findMethodsByName("configure", false)) {
            // `model.getModule()` may be null, in which case the scoped overload returns an empty
            // set for this method.
            result.addAll(collectMatchers(model.getModule(), new LocalSearchScope(method)));
          }
        }
      }
      return result;
    }
    return Collections.emptySet();
  }

  /**
   * Finds project beans of the given chain type; `searchInLibraries(false)` leaves out beans
   * defined in libraries. Each bean's identifying PSI element becomes the search scope, so only
   * matcher calls inside that element are found. Beans without such an element are skipped. A null
   * class means the library is missing and gives an empty set.
   */
  private static @NotNull Set<UrlMatcher> collectMatchers(SpringModel model, @Nullable PsiClass securityFilterChain) {
    if (securityFilterChain == null) {
      return Collections.emptySet();
    }
    Set<UrlMatcher> result = new HashSet<>();
    for (SpringBeanPointer<?> beanPointer : findBeans(model, SpringModelSearchParameters.byClass(securityFilterChain).searchInLibraries(
      false))) {
      PsiElement element = beanPointer.getSpringBean().getIdentifyingPsiElement();
      if (element != null) {
        result.addAll(collectMatchers(model.getModule(), new LocalSearchScope(element)));
      }
    }
    return result;
  }

  /**
   * One path context can yield several resolve requests. Each is tested on its own, and the
   * matched elements of all of them are merged into one set.
   */
  public static @NotNull Set<PsiElement> getMatchedUrls(@NotNull Set<UrlMatcher> matchers,
                                                        @NotNull UrlPathContext urlPathContext) {
    Set<PsiElement> result = new HashSet<>();
    for (UrlResolveRequest resolveRequest : urlPathContext.getResolveRequests()) {
      result.addAll(getMatchedUrls(matchers, resolveRequest));
    }
    return result;
  }

  /**
   * Uses the cached per-module matcher set, so repeated calls between PSI changes reuse the same
   * matchers.
   */
  public static @NotNull Set<PsiElement> getMatchedUrls(@NotNull Module module,
                                                        @NotNull UrlPathContext urlPathContext) {
    return getMatchedUrls(collectMatchers(module), urlPathContext);
  }

  /**
   * A matcher counts only if it accepts both the request's path presentation and its HTTP method.
   * Matchers with no identifying element are dropped, because the result is the set of declaring
   * elements. Unlike the overload above, this set is unmodifiable.
   */
  public static @NotNull Set<PsiElement> getMatchedUrls(@NotNull Set<UrlMatcher> matchers,
                                                        @NotNull UrlResolveRequest resolveRequest) {
    return matchers.stream()
      .filter(matcher -> matcher.accept(resolveRequest.getPath().getPresentation()))
      .filter(matcher -> matcher.acceptMethod(resolveRequest.getMethod()))
      .map(UrlMatcher::getIdentifyingElement)
      .filter(Objects::nonNull)
      .collect(Collectors.toUnmodifiableSet());
  }

  /**
   * Runs fifteen call searches within one local scope. Each search is keyed by an owning class
   * name and a method name, and each maps to a fixed matcher kind. The matcher kind is decided by
   * which method or constructor was called, never by the pattern text. A null module yields an
   * empty set before any search.
   */
  private static @NotNull Set<UrlMatcher> collectMatchers(@Nullable Module module, @NotNull LocalSearchScope localSearchScope) {
    if (module == null) return Collections.emptySet();

    Set<UrlMatcher> result = new HashSet<>();
    // AntMatchers
    result.addAll(getAntMatchers(module, localSearchScope));
    // MvcMatchers
    result.addAll(getMvcMatchers(module, localSearchScope));
    // RegexMatchers
    result.addAll(getRegexMatchers(module, localSearchScope));
    // PathMatchers
    result.addAll(getPathMatchers(module, localSearchScope));
    // requestMatchers
    result.addAll(getRequestMatchers(module, localSearchScope));
    //HttpSecurity#securityMatcher()
    result.addAll(getHttpSecurityMatchers(module, localSearchScope));
    //HttpSecurity#antMatcher()
    result.addAll(getHttpAntMatchers(module, localSearchScope));
    //HttpSecurity#regexMatcher()
    result.addAll(getHttpRegexMatchers(module, localSearchScope));
    // AntPathRequestMatcher#antMatcher(String)
    result.addAll(getAntPathRequestMatcherAntMatchers(module, localSearchScope));
    // MvcRequestMatcher.Builder#pattern()
    result.addAll(getMvcRequestMatcherBuilderPatterns(module, localSearchScope));
    // RegexRequestMatcher#regexMatcher()
    result.addAll(getRegexRequestMatchers(module, localSearchScope));
    // AntPathRequestMatcher constructor
    result.addAll(getAntPathRequestMatcherConstructors(module, localSearchScope));
    // MvcRequestMatcher constructor
    result.addAll(getMvcRequestMatcherConstructors(module, localSearchScope));
    // RegexRequestMatcher constructor
    result.addAll(getRegexRequestMatcherRequestMatcherConstructors(module, localSearchScope));
    // PathPatternParserServerWebExchangeMatcher constructor
    result.addAll(getPathPatternParserMatcherConstructors(module, localSearchScope));
    return result;
  }

  /**
   * Passing the class's simple name as the method name targets its constructor calls. Every
   * argument goes through `evaluateString`, which can give null when the argument is not a
   * compile-time constant; the matcher still keeps the argument's source PSI.
   */
  private static @NotNull Set<UrlMatcher> getAntPathRequestMatcherConstructors(
    @NotNull Module module,
    @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.web.util.matcher.AntPathRequestMatcher",
                                                                           "AntPathRequestMatcher"),
                                        localSearchScope),
      expression -> new AntMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * Constructor calls of the servlet MVC matcher. Each argument that is not an `HttpMethod` is
   * turned into an `MvcMatcher`, whatever its position.
   */
  private static @NotNull Set<UrlMatcher> getMvcRequestMatcherConstructors(@NotNull Module module,
                                                                           @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.web.servlet.util" +
                                                                           ".matcher.MvcRequestMatcher",
                                                                           "MvcRequestMatcher"),
                                        localSearchScope),
      expression -> new MvcMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * Constructor calls of the regex request matcher produce `RegexMatcher`s, one per
   * non-`HttpMethod` argument.
   */
  private static @NotNull Set<UrlMatcher> getRegexRequestMatcherRequestMatcherConstructors(@NotNull Module module,
                                                                                          @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.web.util.matcher.RegexRequestMatcher",
                                                                           "RegexRequestMatcher"),
                                        localSearchScope),
      expression -> new RegexMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * Constructor calls of the reactive path-pattern matcher produce `PathMatcher`s. This is the
   * same kind used for the reactive `pathMatchers` registry method.
   */
  private static @NotNull Set<UrlMatcher> getPathPatternParserMatcherConstructors(@NotNull Module module,
                                                                                  @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security" +
                                                                           ".web.server.util." +
                                                                           "matcher" +
                                                                           ".PathPatternParserServerWebExchangeMatcher",
                                                                           "PathPatternParserServerWebExchangeMatcher"),
                                        localSearchScope),
      expression -> new PathMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  private static @NotNull Set<UrlMatcher> getAntMatchers(@NotNull Module module,
                                                         @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.config.annotation" +
                                                                           ".web" +
                                                                           ".AbstractRequestMatcherRegistry",
                                                                           "antMatchers"),
                                        localSearchScope),
      expression -> new AntMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * `mvcMatchers` on the same registry class produces `MvcMatcher`s, one per pattern argument.
   */
  private static @NotNull Set<UrlMatcher> getMvcMatchers(@NotNull Module module,
                                                         @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.config.annotation" +
                                                                           ".web" +
                                                                           ".AbstractRequestMatcherRegistry",
                                                                           "mvcMatchers"),
                                        localSearchScope),
      expression -> new MvcMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * `regexMatchers` on the registry produces `RegexMatcher`s, so these patterns are tested as
   * regular expressions, not Ant paths.
   */
  private static @NotNull Set<UrlMatcher> getRegexMatchers(@NotNull Module module,
                                                           @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.config.annotation" +
                                                                           ".web" +
                                                                           ".AbstractRequestMatcherRegistry",
                                                                           "regexMatchers"),
                                        localSearchScope),
      expression -> new RegexMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * Reactive registry calls, owned by a different base class than the servlet registry methods
   * above.
   */
  private static @NotNull Set<UrlMatcher> getPathMatchers(@NotNull Module module,
                                                          @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.config.web.server" +
                                                                           ".AbstractServerWebExchangeMatcherRegistry",
                                                                           "pathMatchers"),
                                        localSearchScope),
      expression -> new PathMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * `requestMatchers` yields the generic `RequestMatcher` kind rather than an Ant or MVC matcher.
   */
  private static @NotNull Set<UrlMatcher> getRequestMatchers(@NotNull Module module,
                                                             @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.config.annotation" +
                                                                           ".web.AbstractRequestMatcherRegistry",
                                                                           "requestMatchers"),
                                        localSearchScope),
      expression -> new RequestMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * `securityMatcher` arguments on `HttpSecurity` are read as Ant-style patterns.
   */
  private static @NotNull Set<UrlMatcher> getHttpSecurityMatchers(@NotNull Module module,
                                                                  @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.config.annotation" +
                                                                           ".web.builders.HttpSecurity",
                                                                           "securityMatcher"),
                                        localSearchScope),
      expression -> new AntMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * `HttpSecurity.antMatcher` also produces `AntMatcher`s.
   */
  private static @NotNull Set<UrlMatcher> getHttpAntMatchers(@NotNull Module module,
                                                             @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.config.annotation" +
                                                                           ".web.builders.HttpSecurity",
                                                                           "antMatcher"),
                                        localSearchScope),
      expression -> new AntMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * `HttpSecurity.regexMatcher` produces `RegexMatcher`s.
   */
  private static @NotNull Set<UrlMatcher> getHttpRegexMatchers(@NotNull Module module,
                                                               @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.config.annotation" +
                                                                           ".web.builders.HttpSecurity",
                                                                           "regexMatcher"),
                                        localSearchScope),
      expression -> new RegexMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * Covers the static `antMatcher` factory on `AntPathRequestMatcher`, as opposed to its
   * constructor, which is handled by the constructor search above.
   */
  private static @NotNull Set<UrlMatcher> getAntPathRequestMatcherAntMatchers(@NotNull Module module,
                                                                              @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.web.util.matcher" +
                                                                           ".AntPathRequestMatcher",
                                                                           "antMatcher"),
                                        localSearchScope),
      expression -> new AntMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * Covers the static `regexMatcher` factory on `RegexRequestMatcher`, separate from its
   * constructor search.
   */
  private static @NotNull Set<UrlMatcher> getRegexRequestMatchers(@NotNull Module module,
                                                                  @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(
      findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                           "org.springframework.security.web.util.matcher" +
                                                                           ".RegexRequestMatcher",
                                                                           "regexMatcher"),
                                        localSearchScope),
      expression -> new RegexMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * Builder `pattern` calls produce the generic `RequestMatcher` kind, not an `MvcMatcher`.
   */
  private static @NotNull Set<UrlMatcher> getMvcRequestMatcherBuilderPatterns(@NotNull Module module,
                                                                              @NotNull LocalSearchScope localSearchScope) {
    return getMatchers(findMethodCallsInLocalSearchScope(UCallExpressionSearchParams.create(module,
                                                                                            "org.springframework.security.web" +
                                                                                            ".servlet.util" +
                                                                                            ".matcher.MvcRequestMatcher.Builder",
                                                                                            "pattern"), localSearchScope),
                       expression -> new RequestMatcher(UastUtils.evaluateString(expression), expression.getSourcePsi()));
  }

  /**
   * Builds matchers per call. Each argument whose type inherits `HttpMethod` is treated as the
   * method, not a pattern. Every other argument becomes one matcher. After all arguments are read,
   * the method name is applied to every matcher of that same call, so an `HttpMethod` given before
   * or after the patterns works alike. Collecting into a per-call set first keeps a method name
   * from leaking onto matchers of other calls. If a call has several `HttpMethod` arguments, the
   * last one read wins.
   */
  private static @NotNull Set<UrlMatcher> getMatchers(@NotNull Set<UCallExpression> methodsCalls,
                                                      @NotNull Function<UExpression, SpringSecurityUrlMatcher> matcherProducer) {
    Set<UrlMatcher> result = new HashSet<>();
    for (UCallExpression methodsCall : methodsCalls) {
      Set<SpringSecurityUrlMatcher> matchers = new HashSet<>();
      String originalHttpMethodName = null;
      List<UExpression> valueArguments = methodsCall.getValueArguments();
      for (UExpression uElement : valueArguments) {
        // An argument whose type cannot be resolved (null) is treated as a pattern, not as an HTTP
        // method.
        PsiType expressionType = uElement.getExpressionType();
        if (expressionType != null && InheritanceUtil.isInheritor(expressionType, "org.springframework.http.HttpMethod")) {
          originalHttpMethodName = getHttpMethodName(uElement);
          continue;
        }
        // Each pattern argument produces exactly one matcher, even an array or non-constant
        // expression. `evaluateString` may return null for it.
        matchers.add(matcherProducer.fun(uElement));
      }
      // Without an `HttpMethod` argument, the matchers keep whatever request method their
      // constructor leaves.
      if (originalHttpMethodName != null) {
        for (SpringSecurityUrlMatcher matcher : matchers) {
          matcher.setRequestMethod(originalHttpMethodName);
        }
      }
      result.addAll(matchers);
    }
    return result;
  }

  /**
   * Returns the resolved name for the two shapes handled: `HttpMethod.GET` (a qualified reference,
   * whose selector `GET` gives `"GET"`) and a bare `GET` from a static import. The qualified case
   * is checked first so the selector's name is taken. Any other expression shape returns null, and
   * the call's matchers then get no method.
   */
  private static @Nullable String getHttpMethodName(@NotNull UExpression uExpression) {
    if (uExpression instanceof UQualifiedReferenceExpression expression) {
      UExpression selector = expression.getSelector();
      if (selector instanceof UReferenceExpression referenceExpression) {
        return referenceExpression.getResolvedName();
      }
    }
    if (uExpression instanceof UReferenceExpression expression) {
      return expression.getResolvedName();
    }
    return null;
  }

  /**
   * Goes the reverse way: from one matcher argument expression to the MVC URL mappings of its
   * module that the matcher accepts. The matcher is not taken from the cache. It is rebuilt by
   * searching the enclosing method, so each call reruns the fifteen scoped searches.
   */
  public static Set<UrlMappingElement> getUrlMappings(@NotNull UExpression uExpression) {
    PsiElement psiElement = uExpression.getSourcePsi();
    // Without source PSI there is no module and no element to compare matchers with, so the result
    // is empty.
    if (psiElement == null) return Collections.emptySet();
    Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);
    if (module == null) return Collections.emptySet();

    // Null when the expression is outside a method or no matcher was built from this exact
    // expression. In either case no mappings are returned.
    UrlMatcher urlMatcher = findMatcher(uExpression, module);
    if (urlMatcher != null) {
      // Each mapping is tested by path presentation plus its HTTP methods converted to names.
      return SpringMvcUtils.getUrlMappings(module).stream()
        .filter(m -> isUrlMatched(urlMatcher, m))
        .collect(Collectors.toSet());
    }
    return Collections.emptySet();
  }

  /**
   * Returns true as soon as any cached matcher accepts both the path and the methods. `methods`
   * has no nullness annotation and is passed to `acceptMethod` unchanged.
   */
  public static boolean isEndpointSecured(@NotNull Module module,
                                          @NotNull String urlPath, String[] methods) {
    for (UrlMatcher urlMatcher : collectMatchers(module)) {
      if (isUrlMatched(urlMatcher, urlPath, methods)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Converts the mapping's method enums to their names, e.g. `{GET, POST}` becomes `["GET",
   * "POST"]`, and matches against the mapping's path presentation.
   */
  private static boolean isUrlMatched(@NotNull UrlMatcher urlMatcher,
                                      @NotNull UrlMappingElement m) {
    return isUrlMatched(urlMatcher, UrlMappingElement.getPathPresentation(m),
                        ArrayUtil.toStringArray(Arrays.stream(m.getMethod()).map(Enum::name).toList()));
  }

  /**
   * The `&&` short-circuits, so `acceptMethod` runs only when the path was accepted.
   */
  private static boolean isUrlMatched(@NotNull UrlMatcher urlMatcher, @NotNull String url, String... functionMethod) {
    return urlMatcher.accept(url) && urlMatcher.acceptMethod(functionMethod);
  }

  /**
   * Finds the matcher whose identifying element equals the expression's source PSI. This relies on
   * `getMatchers` keeping each argument's source PSI as the identifying element. The search is
   * confined to the nearest enclosing `UMethod`, so an expression in a field initializer or
   * outside any method yields null.
   */
  private static @Nullable UrlMatcher findMatcher(@NotNull UExpression uExpression, Module module) {
    UMethod methodScope = UastUtils.getParentOfType(uExpression, UMethod.class);
    if (methodScope != null) {
      Set<UrlMatcher> matchers = collectMatchers(module, new LocalSearchScope(methodScope.getSourcePsi()));
      for (UrlMatcher matcher : matchers) {
        PsiElement sourcePsi = uExpression.getSourcePsi();
        if (sourcePsi == null) continue;
        // PSI equality ties the expression to exactly the matcher produced from it, even when
        // several matchers share the same pattern text.
        if (sourcePsi.equals(matcher.getIdentifyingElement())) {
          return matcher;
        }
      }
    }
    return null;
  }

  /**
   * Each `intercept-url` with a non-empty `pattern` attribute becomes an `AntMatcher`. Its
   * identifying element is the attribute's XML element, so `getMatchedUrls` can navigate back to
   * the attribute. Missing or empty patterns are skipped.
   */
  private static @NotNull Collection<UrlMatcher> collectXmlMatchers(@NotNull SpringModel model,
                                                                    @NotNull Module module) {
    Set<UrlMatcher> result = new HashSet<>();
    for (Http http : getHttpConfiguresFromXml(model, module)) {
      List<InterceptUrl> interceptUrls = http.getInterceptUrls();
      for (InterceptUrl interceptUrl : interceptUrls) {
        GenericAttributeValue<String> pattern = interceptUrl.getPattern();
        String stringValue = pattern.getStringValue();
        if (StringUtil.isNotEmpty(stringValue)) {
          result.add(new AntMatcher(stringValue, pattern.getXmlElement()));
        }
      }
    }
    return result;
  }

  /**
   * Returns an empty set unless `FilterChainProxy` is on the module's classpath, since the bean
   * search is by that type. Only local XML models whose root uses the security namespace are
   * searched. Among the beans typed as `FilterChainProxy`, only those whose bean object is an
   * `Http` DOM element are kept.
   */
  private static @NotNull Set<Http> getHttpConfiguresFromXml(@NotNull SpringModel model, @NotNull Module module) {
    Set<Http> result = new HashSet<>();
    PsiClass httpConfigurer = findLibraryClass(module, "org.springframework.security.web.FilterChainProxy");
    if (httpConfigurer == null) return Collections.emptySet();
    Set<LocalXmlModel> xmlModels = getLocalXmlModels(model);
    for (LocalXmlModel xmlModel : xmlModels) {
      // Skipping files without the security namespace avoids bean searches in XML contexts that
      // cannot contain `<http>` elements.
      if (!isSpringSecurityNamespaceUsed(xmlModel.getRoot())) continue;
      for (SpringBeanPointer<?> beanPointer : findBeans(xmlModel, byClass(httpConfigurer))) {
        CommonSpringBean springBean = beanPointer.getSpringBean();
        if (springBean instanceof Http) {
          result.add(((Http)springBean));
        }
      }
    }
    return result;
  }

  /**
   * Builds an `AntMatcher` straight from the attribute's value, without the model search
   * `collectXmlMatchers` uses. This works for any attribute handed in, not only `intercept-url`
   * ones.
   */
  public static Set<UrlMappingElement> getUrlMappings(@NotNull XmlAttribute xmlAttribute) {
    Module module = ModuleUtilCore.findModuleForPsiElement(xmlAttribute);
    if (module == null) return Collections.emptySet();
    // A null or empty value yields an empty set rather than a matcher with an empty pattern.
    String stringValue = xmlAttribute.getValue();
    if (StringUtil.isNotEmpty(stringValue)) {
      // The attribute itself is the identifying element. The matcher then tests every MVC mapping
      // of the module by path and HTTP method names.
      AntMatcher antMatcher = new AntMatcher(stringValue, xmlAttribute);
      return SpringMvcUtils.getUrlMappings(module).stream()
        .filter(mapping -> isUrlMatched(antMatcher, mapping))
        .collect(Collectors.toSet());
    }
    return Collections.emptySet();
  }
}
