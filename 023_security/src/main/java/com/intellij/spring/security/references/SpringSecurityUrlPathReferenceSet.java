package com.intellij.spring.security.references;

import com.intellij.microservices.url.UrlPath;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One reference over a path written at an offset in an element: it resolves (to the element) when the path is one of
 * the module's Spring Security URLs (login and logout), so those paths are known rather than unresolved.
 */
public class SpringSecurityUrlPathReferenceSet {
  private final UrlPath path;
  private final PsiElement element;
  private final int offset;

  public SpringSecurityUrlPathReferenceSet(@NotNull UrlPath path, @NotNull PsiElement element, int offset) {
    this.path = path;
    this.element = element;
    this.offset = offset;
  }

  public @NotNull List<PsiReference> getReferences() {
    String text = "/" + path.getPresentation();
    int length = Math.min(text.length(), Math.max(0, element.getTextLength() - offset));
    return List.of(new PsiReferenceBase<>(element, true) {
      @Override
      public TextRange getRangeInElement() {
        return new TextRange(offset, offset + length);
      }

      @Override
      public String getCanonicalText() {
        return text;
      }

      @Override
      public @Nullable PsiElement resolve() {
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        return module != null && SpringSecurityWebPathProvider.getSpringSecurityURLs(module).contains(text) ? element : null;
      }
    });
  }
}
