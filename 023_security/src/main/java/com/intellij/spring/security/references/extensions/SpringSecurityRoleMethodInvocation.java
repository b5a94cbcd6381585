/*
 * Supplies Spring Security role names taken from calls to given methods on a given class;
 * subclasses name both. `getUastPattern` marks string or reference arguments of such calls.
 * `getRoles` finds every reference to those methods in the module's runtime scope and takes the
 * first argument of each enclosing call. It then evaluates that argument to constant strings,
 * splitting expression lists into their elements.
 */
package com.intellij.spring.security.references.extensions;

import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.uast.UExpressionPattern;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.spring.search.SpringGlobalSearchScopes;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UExpressionList;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

public abstract class SpringSecurityRoleMethodInvocation implements SpringSecurityRolesProvider {
  @Override
  public @NotNull UExpressionPattern<UExpression, ?> getUastPattern() {
    // The receiver must have the exact qualified class name; the argument's position in the call
    // is not checked here.
    return UastPatterns
      .injectionHostOrReferenceExpression()
      .inCall(
        UastPatterns.callExpression()
          .withMethodNames(Arrays.asList(getMethodNames()))
          .withReceiver(PsiJavaPatterns.psiClass().withQualifiedName(getClassName()))
      );
  }

  /**
   * Every name is used both for the pattern and for the method lookup in `getRoles`.
   */
  protected abstract @NotNull String @NotNull[] getMethodNames();
  protected abstract @NotNull String getClassName();

  @Override
  public boolean isAvailable(@NotNull Project project) {
    return JavaLibraryUtil.hasLibraryClass(project, getClassName());
  }

  @Override
  public @NotNull Set<String> getRoles(@NotNull Module module) {
    Set<String> allRoles = new HashSet<>();
    GlobalSearchScope scope = SpringGlobalSearchScopes.runtime(module);
    PsiClass forClass =
      JavaPsiFacade.getInstance(module.getProject()).findClass(getClassName(), scope);
    if (forClass != null) {
      for (String methodName : getMethodNames()) {
        // `true` includes methods inherited by the class, so every overload and inherited variant
        // with the name is searched.
        for (PsiMethod method : forClass.findMethodsByName(methodName, true)) {
          // first argument of every call to the method
          Set<UExpression> rolesDefinitionExpressions = MethodReferencesSearch.search(method, scope, false).findAll()
            .stream()
            .map(r -> UastContextKt.getUastParentOfType(r.getElement(), UCallExpression.class))
            .filter(Objects::nonNull)
            .map(e -> e.getArgumentForParameter(0))
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
          // Collected into a set first, so an expression reached from several references is
          // evaluated once.
          for (UExpression roleDefinitionsExpr : rolesDefinitionExpressions) {
            // When the first argument is a list of expressions, each element is evaluated on its
            // own; for example, a list holding `"ADMIN"` and `"USER"` adds both.
            if (roleDefinitionsExpr instanceof UExpressionList) {
              for (UExpression roleDefinitionExpression : ((UExpressionList)roleDefinitionsExpr).getExpressions()) {
                // Elements that do not evaluate to a constant string give null and are skipped.
                ContainerUtil.addIfNotNull(allRoles, UastUtils.evaluateString(roleDefinitionExpression));
              }
            }
            else {
              // A single argument is evaluated directly, such as a literal or a constant
              // reference; a non-constant value adds nothing.
              ContainerUtil.addIfNotNull(allRoles, UastUtils.evaluateString(roleDefinitionsExpr));
            }
          }
        }
      }
    }

    return allRoles;
  }
}
