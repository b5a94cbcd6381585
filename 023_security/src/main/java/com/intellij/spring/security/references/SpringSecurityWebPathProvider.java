/*
 * Supplies URL path references inside Spring Security config values and works out which login and
 * logout URLs a module uses. `createReferences` parses the attribute text into a URL path and adds
 * the references built by `SpringSecurityUrlPathReferenceSet`. It does this only when the element
 * is not in a plain XML file, is not a script `src`, and the module has the `Authentication`
 * class. `getSpringSecurityURLs` gathers custom URLs from XML `http` beans and from the
 * `configure` methods of Java configurer beans. It falls back to version-specific defaults and
 * caches the joined list per module.
 */
package com.intellij.spring.security.references;

import com.intellij.codeInspection.dataFlow.StringExpressionHelper;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.microservices.url.UrlPath;
import com.intellij.microservices.url.references.UrlPathContextKt;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.paths.PathReference;
import com.intellij.openapi.paths.PathReferenceProviderBase;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.spring.SpringManager;
import com.intellij.spring.SpringModelVisitorUtils;
import com.intellij.spring.SpringModificationTrackersManager;
import com.intellij.spring.contexts.model.LocalXmlModel;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.jam.JamPsiClassSpringBean;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.security.model.SpringSecurityVersion;
import com.intellij.spring.security.model.xml.FormLogin;
import com.intellij.spring.security.model.xml.Http;
import com.intellij.spring.security.model.xml.Logout;
import com.intellij.spring.security.util.SpringSecurityUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works only through `createReferences`; `getPathReference` contributes nothing.
 */
public class SpringSecurityWebPathProvider extends PathReferenceProviderBase {
  // <script src="..."> values are not security URLs
  private static final ElementPattern<? extends PsiElement> scriptSrcPattern = XmlPatterns.xmlAttributeValue(XmlPatterns.xmlAttribute("src").withParent(XmlPatterns.xmlTag().withLocalName("script")));

  @Override
  public boolean createReferences(@NotNull PsiElement psiElement, int offset, String text, @NotNull List<? super PsiReference> references, boolean soft) {
    // Plain XML files and `<script src>` values get no references, but `true` is still returned.
    if (JamCommonUtil.isPlainXmlFile(psiElement.getContainingFile()) || isUnsupportedPlaces(psiElement)) return true;
    final Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);

    // The `Authentication` class marks that Spring Security is on the module's classpath; without
    // it no references are built.
    final PsiClass authenticationClass = SpringCommonUtils.findLibraryClass(module, "org.springframework.security.core.Authentication");
    if (authenticationClass == null) return true;

    // Drops a leading empty block of the parsed path, so the reference set starts from the first
    // real segment.
    UrlPath urlPath = UrlPathContextKt.chopLeadingEmptyBlock(UrlPath.fromExactString(text));
    references.addAll(new SpringSecurityUrlPathReferenceSet(urlPath, psiElement, offset).getReferences());

    // `true` is returned on every path, including the early exits above.
    return true;
  }

  /**
   * Matches only `src` attribute values of a `<script>` tag.
   */
  private static boolean isUnsupportedPlaces(@NotNull PsiElement element) {
    return scriptSrcPattern.accepts(element);
  }

  /**
   * No single path reference is resolved here; all references come from `createReferences`.
   */
  @Nullable
  @Override
  public PathReference getPathReference(@NotNull String path, @NotNull PsiElement element) {
    return null;
  }

  /**
   * Defaults used when the module's Spring Security version is below 4.0.4.
   */
  private static final String LOGIN_DEFAULT_3_X = "/j_spring_security_check";
  private static final String LOGOUT_DEFAULT_3_X = "/j_spring_security_logout";

  /**
   * Defaults used from version 4.0.4 on.
   */
  private static final String LOGIN_DEFAULT_4_X = "/login";
  private static final String LOGOUT_DEFAULT_4_X = "/logout";

  /**
   * Returns the login URLs followed by the logout URLs. Each list holds either the configured
   * values or exactly one version default, so the result is never empty.
   */
  public static List<String> getSpringSecurityURLs(Module module) {
    // Cached on the module itself; the value is rebuilt after any PSI change or any change in the
    // outer Spring model dependencies passed below.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      List<String> customLogins = new SmartList<>();
      List<String> customLogouts = new SmartList<>();

      // XML `http` definitions are collected before Java configurer calls; both feed the same two
      // lists, and duplicates are kept.
      collectHttpCustomUrls(module, customLogins, customLogouts);
      collectSecurityConfigurerUrls(module, customLogins, customLogouts);

      // fall back to the version-specific default URLs when nothing is configured
      if (customLogins.isEmpty()) {
        // Applies only when neither source produced a login URL. For example, a module on 4.0.4 or
        // later gets `"/login"`, and an older one gets `"/j_spring_security_check"`.
        customLogins.add(SpringSecurityUtil.isAtLeastVersion(module, SpringSecurityVersion.V_4_0_4) ? LOGIN_DEFAULT_4_X : LOGIN_DEFAULT_3_X);
      }

      if (customLogouts.isEmpty()) {
        customLogouts.add(SpringSecurityUtil.isAtLeastVersion(module, SpringSecurityVersion.V_4_0_4) ? LOGOUT_DEFAULT_4_X : LOGOUT_DEFAULT_3_X);
      }

      // With nothing configured on 4.x the result is `["/login", "/logout"]`.
      return CachedValueProvider.Result.create(ContainerUtil.concat(customLogins, customLogouts), PsiModificationTracker.MODIFICATION_COUNT,
                           SpringModificationTrackersManager.getInstance(module.getProject()).getOuterModelsDependencies());
    });
  }

  /**
   * Reads URL strings passed to `logoutUrl(...)` and `loginPage(...)` inside `configure` methods
   * of beans typed as `WebSecurityConfigurerAdapter`; nothing is added if that class is absent.
   */
  private static void collectSecurityConfigurerUrls(@NotNull Module module, @NotNull List<String> customLogins, @NotNull List<String> customLogouts) {
    final PsiClass webSecurityConfigurer =
      SpringCommonUtils.findLibraryClass(module, "org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter");
    if (webSecurityConfigurer != null) {
      final PsiClass logoutConfigurer = SpringCommonUtils.findLibraryClass(module, "org.springframework.security.config.annotation.web.configurers.LogoutConfigurer");
      final PsiClass loginFormConfigurer = SpringCommonUtils.findLibraryClass(module, "org.springframework.security.config.annotation.web.configurers.FormLoginConfigurer");
      // Each missing configurer class is also handled inside `getConfiguredUrls` by returning an
      // empty set; this line skips the bean search when both are missing.
      if (logoutConfigurer == null && loginFormConfigurer == null) return;

      SpringModel model = SpringManager.getInstance(module.getProject()).getCombinedModel(module);
      for (SpringBeanPointer bean : SpringModelSearchers.findBeans(model, SpringModelSearchParameters.byClass(webSecurityConfigurer))) {
        CommonSpringBean springBean = bean.getSpringBean();
        // Only JAM class beans are inspected, because the search needs a `PsiClass` whose
        // `configure` methods can be read.
        if (springBean instanceof JamPsiClassSpringBean) {
          PsiClass configurerImpl = ((JamPsiClassSpringBean)springBean).getPsiElement();
          // `false` limits this to `configure` methods declared in the bean class itself, not
          // inherited ones. Each overload is searched separately.
          for (PsiMethod configure : configurerImpl.findMethodsByName("configure", false)) {
            // Limits the string search to call sites inside this one method body.
            LocalSearchScope configureMethodScope = new LocalSearchScope(configure);

            customLogouts.addAll(getConfiguredUrls(logoutConfigurer, "logoutUrl", configureMethodScope));
            customLogins.addAll(getConfiguredUrls(loginFormConfigurer, "loginPage", configureMethodScope));
          }
        }
      }
    }
  }

  /**
   * Collects `login-processing-url` and `logout-url` values from `http` elements in each local XML
   * model. It runs only when `FilterChainProxy` is on the classpath, since `http` beans are
   * searched by that class.
   */
  private static void collectHttpCustomUrls(@NotNull Module module, @NotNull List<String> customLogins, @NotNull List<String> customLogouts) {
    PsiClass httpConfigurer = SpringCommonUtils.findLibraryClass(module, "org.springframework.security.web.FilterChainProxy");
    if (httpConfigurer != null) {
      SpringModel fileModel = SpringManager.getInstance(module.getProject()).getCombinedModel(module);

      for (LocalXmlModel localXmlModel : SpringModelVisitorUtils.getLocalXmlModels(fileModel)) {
        for (SpringBeanPointer httpBean : SpringModelSearchers.findBeans(localXmlModel, SpringModelSearchParameters.byClass(httpConfigurer))) {
          CommonSpringBean httpBeanInstance = httpBean.getSpringBean();
          // Beans of the `FilterChainProxy` type that are not `Http` DOM elements carry no
          // form-login or logout children and are skipped.
          if (httpBeanInstance instanceof Http) {
            for (FormLogin formLogin : ((Http)httpBeanInstance).getFormLogins()) {
              String loginUrl = formLogin.getLoginProcessingUrl().getStringValue();
              // Unset or empty attributes are ignored, so the version default can still apply.
              if (StringUtil.isNotEmpty(loginUrl)) {
                customLogins.add(loginUrl);
              }
            }

            for (Logout logout : ((Http)httpBeanInstance).getLogouts()) {
              String logoutUrl = logout.getLogoutUrl().getStringValue();
              if (StringUtil.isNotEmpty(logoutUrl)) {
                customLogouts.add(logoutUrl);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Finds the string values passed as the first argument to the configurer method `methodName`
   * within the given scope. It returns an empty mutable set when the class is null, when the name
   * has no method, or when it has more than one overload.
   */
  @NotNull
  private static Set<String> getConfiguredUrls(@Nullable PsiClass logoutConfigurer, String methodName, LocalSearchScope configureMethodScope) {
    Set<String> urls = new HashSet<>();
    if (logoutConfigurer != null) {
      PsiMethod[] logoutUrls = logoutConfigurer.findMethodsByName(methodName, false);
      // Exactly one declared method is required, so an overloaded name yields no URLs.
      if (logoutUrls.length == 1 && logoutUrls[0] != null) {
        Set<Pair<PsiElement, String>> possibleUrls = StringExpressionHelper.searchStringExpressions(logoutUrls[0], configureMethodScope, 0);
        for (Pair<PsiElement, String> possibleUrl : possibleUrls) {
          // Search results whose string could not be evaluated have a null second element and are
          // dropped.
          ContainerUtil.addIfNotNull(urls, possibleUrl.getSecond());
        }
      }
    }
    return urls;
  }
}
