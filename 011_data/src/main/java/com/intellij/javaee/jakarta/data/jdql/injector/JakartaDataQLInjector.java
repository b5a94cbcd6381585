/*
 * Injects the Jakarta Data query language into strings of Query annotations and attaches a
 * persistence model for the injected query. Each candidate must pass these checks in order: it is
 * an injection target, the project has a Jakarta Data repository, and its concatenation is
 * non-empty and starts inside a Query value. All concatenation parts are then registered as one
 * injected fragment, and the model is stored on the first host.
 */
package com.intellij.javaee.jakarta.data.jdql.injector;

import com.intellij.javaee.jakarta.data.JakartaDataConstants;
import com.intellij.javaee.jakarta.data.jdql.JakartaDataQLLanguage;
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil;
import com.intellij.javaee.utils.persistence.data.QLInjectorContext;
import com.intellij.jpa.DefaultQlModel;
import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.lang.injection.MultiHostRegistrarPlaceholderHelper;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.List;
import java.util.Set;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UAnnotationUtils;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.expressions.UStringConcatenationsFacade;

public final class JakartaDataQLInjector implements MultiHostInjector {
  public static final Set<String> QUERY_ANNOTATIONS = Set.of(JakartaDataConstants.QUERY_ANNO);

  static {
    // Touching the language forces its class, including INSTANCE and FILE_TYPE, to be initialized
    // along with this injector.
    JakartaDataQLLanguage.INSTANCE.getDisplayName();
  }

  @Override
  public @NotNull List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return QLInjectorContext.elementsToInjectIn();
  }

  @Override
  public void getLanguagesToInject(@NotNull final MultiHostRegistrar registrar, @NotNull PsiElement context) {
    if (!QLInjectorContext.isInjectionTarget(context)) return;

    if (!JakartaDataRepositoryUtil.hasJakartaDataRepository(context.getProject())) return;

    UStringConcatenationsFacade concatenationsFacade = UStringConcatenationsFacade.getConcatenationsFacade(context);
    if (concatenationsFacade == null) return;
    // An empty concatenation has nothing to inject into.
    if (!concatenationsFacade.getUastOperands().iterator().hasNext()) return;

    Sequence<PsiLanguageInjectionHost> hosts = concatenationsFacade.getPsiLanguageInjectionHosts();
    final var theFirstHost = SequencesKt.firstOrNull(hosts);
    // Only the first part decides whether the whole concatenation is a query. Later parts are
    // injected without their own check.
    if (theFirstHost == null || !isQueryAnnotationHost(theFirstHost)) return;
    final Language languageToInject = getLanguageToInject(theFirstHost);
    final MultiHostRegistrarPlaceholderHelper qlHostRegistrar = new MultiHostRegistrarPlaceholderHelper(registrar)
      .startInjecting(languageToInject);
    qlHostRegistrar.addGlobalPlaceholders(concatenationsFacade.getPlaceholders());

    for (PsiLanguageInjectionHost operand : SequencesKt.asIterable(hosts)) {
      // The prefix and suffix are empty, so each literal contributes just its value range, without
      // quotes, and the pieces join into one query text.
      qlHostRegistrar.addPlace("", "", operand, ElementManipulators.getValueTextRange(operand));
    }
    qlHostRegistrar.doneInjecting();

    // The model goes only on the first host, the one checked above.
    theFirstHost.putUserData(QlFile.PERSISTENCE_MODEL_KEY, getQlModel(theFirstHost));
  }

  public boolean isQueryAnnotationHost(@NotNull PsiElement host) {
    if (host instanceof PsiLanguageInjectionHost) {
      final var annotationEntry = UAnnotationUtils.getContainingUAnnotationEntry(UastContextKt.toUElement(host));
      if (annotationEntry != null) {
        final var paramName = annotationEntry.getSecond();
        // A null name means the unnamed attribute, as in @Query("..."). The count attribute is
        // accepted too, and any other attribute is rejected.
        if(paramName == null || "value".equals(paramName) || "count".equals(paramName)) {
          final var annotation = annotationEntry.getFirst();
          // The default project is excluded even when the annotation matches.
          return !host.getProject().isDefault() && isQueryAnnotation(annotation);
        }
      }
    }

    return false;
  }

  private static boolean isQueryAnnotation(@NotNull UAnnotation psiAnnotation) {
    final var name = psiAnnotation.getQualifiedName();
    return name != null && QUERY_ANNOTATIONS.contains(name);
  }

  private static Language getLanguageToInject(PsiLanguageInjectionHost host) {
    return JakartaDataQLLanguage.INSTANCE;
  }

  @NotNull
  private static QlModel getQlModel(PsiElement host) {
    final var originalElement = host.getOriginalElement();

    final var module = ModuleUtilCore.findModuleForPsiElement(originalElement);
    // A module with JPA support uses its JPA model. Otherwise, including when no module is found,
    // entities come from the Jakarta Data domain model.
    if (module != null && JpaConfigurationModel.hasJpaSupport(module)) {
      return new DefaultQlModel(false, module);
    }

    return new JakartaDataDomainModel(originalElement);
  }
}
