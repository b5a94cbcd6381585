/*
 * Supplies Spring Security role names found as string arguments to a constructor, by default that
 * of `GrantedAuthorityImpl`. `getUastPattern` marks the argument at `getConstructorParameterIndex`
 * in calls to that constructor. `getRoles` searches every constructor of the class for the strings
 * passed to parameters that `acceptParameter` allows. Subclasses change the target by overriding
 * the class name, the index or the parameter filter.
 */
package com.intellij.spring.security.references.extensions;

import com.intellij.codeInspection.dataFlow.StringExpressionHelper;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.uast.UExpressionPattern;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.search.SpringGlobalSearchScopes;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UExpression;

/**
 * `isAvailable` and `getRoles` both look the class up by `getClassName()`, so an override changes
 * every part of the provider at once.
 */
public abstract class SpringSecurityRoleConstructor implements SpringSecurityRolesProvider {

  @Override
  public @NotNull UExpressionPattern<UExpression, ?> getUastPattern() {
    // Matches a string literal or a reference expression passed at the chosen position of a
    // constructor call on `getClassName()`.
    return UastPatterns
      .injectionHostOrReferenceExpression()
      .constructorParameter(getConstructorParameterIndex(), getClassName());
  }

  protected int getConstructorParameterIndex() {
    return 0;
  }

  protected @NotNull String getClassName() {
    return "org.springframework.security.core.authority.GrantedAuthorityImpl";
  }

  @Override
  public boolean isAvailable(@NotNull Project project) {
    return JavaLibraryUtil.hasLibraryClass(project, getClassName());
  }

  @Override
  public @NotNull Set<String> getRoles(@NotNull Module module) {
    Set<String> roles = new HashSet<>();
    // Limited to the module's runtime scope, which is also used for the constructor search below.
    GlobalSearchScope scope = SpringGlobalSearchScopes.runtime(module);
    PsiClass grantedAuthorityImpl =
      JavaPsiFacade.getInstance(module.getProject()).findClass(getClassName(), scope);
    if (grantedAuthorityImpl != null) {
      for (PsiMethod constructor : grantedAuthorityImpl.getConstructors()) {
        PsiParameter[] parameters = constructor.getParameterList().getParameters();
        // The index `i` is what `searchStringExpressions` uses to pick the argument at each call
        // site, so it must follow the parameter's real position.
        for (int i = 0; i < parameters.length; i++) {
          PsiParameter parameter = parameters[i];
          if (!acceptParameter(parameter)) {
            continue;
          }
          // string values passed to this constructor parameter anywhere in scope
          Set<Pair<PsiElement, String>> places = StringExpressionHelper.searchStringExpressions(constructor, scope, i);
          // Unevaluated (null) and empty strings are filtered out. For a parameter named `role`, a
          // call `new X("ROLE_ADMIN")` would add `"ROLE_ADMIN"`.
          roles.addAll(places.stream()
                         .map(p -> p.second)
                         .filter(StringUtil::isNotEmpty)
                         .collect(Collectors.toSet()));
        }
      }
    }
    return roles;
  }

  /**
   * The test is a case-sensitive prefix check on the name: `role` and `roleName` pass, while
   * `authority` or `Role` do not.
   */
  protected boolean acceptParameter(@NotNull PsiParameter parameter) {
    String paramName = parameter.getName();
    return paramName.startsWith("role");
  }
}
