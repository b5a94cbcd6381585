// Stand-in for the host's placeholder helper: starts and ends an injection on a registrar and passes its places on,
// keeping the global placeholders (ranges of non-literal operands and the text standing for them; the stand-in's
// concatenation view models single literals, which have none).
package com.intellij.lang.injection;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.List;

public class MultiHostRegistrarPlaceholderHelper {
  private final MultiHostRegistrar registrar;
  private final List<kotlin.Pair<TextRange, String>> placeholders = new ArrayList<>();

  public MultiHostRegistrarPlaceholderHelper(MultiHostRegistrar registrar) {
    this.registrar = registrar;
  }

  public MultiHostRegistrarPlaceholderHelper startInjecting(Language language) {
    registrar.startInjecting(language);
    return this;
  }

  public MultiHostRegistrarPlaceholderHelper addGlobalPlaceholders(List<kotlin.Pair<TextRange, String>> placeholders) {
    this.placeholders.addAll(placeholders);
    return this;
  }

  public MultiHostRegistrarPlaceholderHelper addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange rangeInsideHost) {
    registrar.addPlace(prefix, suffix, host, rangeInsideHost);
    return this;
  }

  public List<kotlin.Pair<TextRange, String>> getPlaceholders() {
    return placeholders;
  }

  public void doneInjecting() {
    registrar.doneInjecting();
  }
}
