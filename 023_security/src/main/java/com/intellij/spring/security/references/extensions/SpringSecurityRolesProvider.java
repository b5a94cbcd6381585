package com.intellij.spring.security.references.extensions;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.uast.UExpressionPattern;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UExpression;

/**
 * Role names a library defines, offered where {@link #getUastPattern()} accepts an expression.
 */
public interface SpringSecurityRolesProvider {
  @NotNull UExpressionPattern<UExpression, ?> getUastPattern();

  boolean isAvailable(@NotNull Project project);

  @NotNull Set<String> getRoles(@NotNull Module module);
}
