/*
 * Resolves the string value of an annotation attribute to a persistent attribute of the entity
 * that the enclosing repository manages, and gives that value an editor reference for navigation
 * and completion. fromString and EntityAttributeReference find the entity the same way. They walk
 * up to the enclosing class, ask JakartaDataRepositoryUtil for that repository's entity class, and
 * look up its QL entity. They then match attributes by persistence element name. createReferences
 * only stores the raw name and element, so the lookup runs again on each resolve or completion
 * request and follows the current entity.
 */
package com.intellij.javaee.jakarta.data.repository.jam;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.jam.JamSimpleReferenceConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.javaee.jakarta.data.jdql.injector.JakartaDataQueryAnnotationExternalContextEntityProvider;
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil;
import com.intellij.jpa.ql.frameworks.domain.FrameworksDataDomainClassQLEntity;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityAttributeJamConverter extends JamSimpleReferenceConverter<QlAttribute> {
  @Override
  public @Nullable QlAttribute fromString(@Nullable String s, JamStringAttributeElement<QlAttribute> context) {
    // A missing attribute value maps to no attribute rather than failing.
    if (s == null) return null;
    FrameworksDataDomainClassQLEntity entity = JakartaDataQueryAnnotationExternalContextEntityProvider.getQlEntity(getEntityClass(context.getPsiElement()));
    if (entity != null) {
      for (QlAttribute attribute : entity.getAttributes()) {
        // Matching is exact and case-sensitive, and the first hit wins: "number" matches an
        // attribute whose persistence name is "number" but not one named "Number".
        if (s.equals(attribute.getPersistenceElementName())) {
          return attribute;
        }
      }

    }
    // This is also the result when no entity is found, for example when the annotated element is
    // not inside a class that resolves to a repository.
    return null;
  }

  @Override
  public PsiReference @NotNull [] createReferences(@NotNull JamStringAttributeElement<QlAttribute> context, @NotNull PsiLanguageInjectionHost injectionHost) {
    String attrName = context.getStringValue();
    // Without a string value there is no name to resolve or complete, so no reference is offered.
    if (attrName == null) return PsiReference.EMPTY_ARRAY;
    PsiElement psiElement = context.getPsiElement();
    if (psiElement == null) return PsiReference.EMPTY_ARRAY;
    // One reference spans the whole value and targets the annotation's PSI element taken from the
    // context.
    return new PsiReference[] {new EntityAttributeReference(attrName, psiElement)};
  }

  // Entity class of the repository that contains the given element
  private static @Nullable PsiClass getEntityClass(@Nullable PsiElement host) {
    PsiClass containingClass = PsiTreeUtil.getParentOfType(host, PsiClass.class);
    if (containingClass != null) {
      // Null here means the class is not recognised as a repository, and then no entity class can
      // be derived.
      Pair<PsiClass, ? extends PsiType> classTypePair = JakartaDataRepositoryUtil.substituteRepositoryTypes(containingClass);
      if (classTypePair != null) {
        return classTypePair.first;
      }
    }
    return null;
  }

  public static class EntityAttributeReference extends PsiReferenceBase<PsiElement> {
    private final String myAttrName;

    private EntityAttributeReference(@NotNull String attrName, @NotNull PsiElement element) {
      // Passing false marks the reference as not soft, so a name that resolves to nothing counts
      // as an unresolved reference.
      super(element, false);
      myAttrName = attrName;
    }

    @Override
    public @Nullable PsiElement resolve() {
      FrameworksDataDomainClassQLEntity entity = JakartaDataQueryAnnotationExternalContextEntityProvider.getQlEntity(getEntityClass(getElement()));
      if (entity != null) {
        // Uses the same persistence-name match as fromString, so completion, navigation and
        // conversion agree on which names are valid.
        QlAttribute qlAttribute = ContainerUtil.find(entity.getAttributes(), attribute -> myAttrName.equals(attribute.getPersistenceElementName()));
        return qlAttribute != null ? qlAttribute.getPsiElement() : null;
      }  
      return null;
    }

    @Override
    public Object @NotNull [] getVariants() {
      FrameworksDataDomainClassQLEntity entity = JakartaDataQueryAnnotationExternalContextEntityProvider.getQlEntity(getEntityClass(getElement()));
      // With no entity, completion offers nothing instead of failing.
      List<QlAttribute> attributes = entity != null ? entity.getAttributes() : Collections.emptyList();
      // Each variant shows the attribute's persistence name, the same text that resolve matches,
      // with the attribute's icon.
      return attributes.stream()
        .map(attr -> LookupElementBuilder.create(attr.getPersistenceElementName()).withIcon(attr.getIcon()))
        .toArray(LookupElement[]::new);
    }
  }
}
