/*
 * Offers attribute names of the queried entity as code completion for parameter names of methods
 * annotated with Hibernate's @Find. The constructor registers a pattern that matches an identifier
 * inside a parameter of such a method, and a provider that runs for basic completion there. The
 * provider takes the entity class from the method's return type and walks that entity's persistent
 * attributes. It suggests each attribute whose type fits the parameter's type, and otherwise looks
 * one level into related entities. createLookup builds every suggestion in the same style.
 */
package com.intellij.hibernate.completion;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.hibernate.highlighting.HibernateFindAnnotationInspection;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiJavaElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.xml.ElementPresentationManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HqlFindAnnotationParameterCompletionContributor extends CompletionContributor {
  public HqlFindAnnotationParameterCompletionContributor() {
    // Matches only the name identifier of a parameter, and only when the nearest enclosing member
    // carries the org.hibernate.annotations.processing.Find annotation, so ordinary methods get no
    // suggestions.
    PsiJavaElementPattern.Capture<PsiIdentifier> paramName = PsiJavaPatterns.psiElement(PsiIdentifier.class).withParent(PsiParameter.class).with(new PatternCondition<PsiElement>("HqlFindAnnotationParameterCompletionContributor") {
      @Override
      public boolean accepts(@NotNull final PsiElement psiElement, final ProcessingContext context) {
        final PsiModifierListOwner owner = PsiTreeUtil.getParentOfType(psiElement, PsiMember.class);
        return AnnotationUtil.findAnnotation(owner, "org.hibernate.annotations.processing.Find") != null;
      }
    });

    extend(CompletionType.BASIC, paramName, new CompletionProvider<CompletionParameters>() {
      protected void addCompletions(@NotNull final CompletionParameters parameters,
                                    @NotNull final ProcessingContext context,
                                    @NotNull final CompletionResultSet result) {
        // The parameter's declared type filters the suggestions below: only attributes whose type
        // can be assigned to it are offered.
        final PsiParameter parameter = PsiTreeUtil.getParentOfType(parameters.getPosition(), PsiParameter.class);
        if (parameter == null) return;
        final PsiType parameterType = parameter.getType();
        final PsiMethod method = PsiTreeUtil.getParentOfType(parameters.getPosition(), PsiMethod.class);
        if (method != null) {
          final PsiType returnType = method.getReturnType();
          // The return type decides which entity is searched; if no entity class can be taken from
          // it, the method returns without adding anything.
          final PsiClass entityClass = HibernateFindAnnotationInspection.extractEntityClass(returnType);
          if (entityClass == null) {
            return;
          }
          final PersistentObject persistentObject = HibernateFindAnnotationInspection.getPersistenceObject(entityClass);
          if (persistentObject != null) {
            // A blank attribute name cannot be used as a parameter name, so such attributes are
            // skipped rather than offered.
            for (final PersistentAttribute attribute : PersistenceHelper.getHelper().createModelBrowser().queryAttributes(persistentObject)) {
              final String attrName = attribute.getName().getValue();
              if (StringUtil.isEmpty(attrName)) continue;
              final PsiType psiType = attribute.getPsiType();
              // For a String parameter, an attribute "title" of type String is offered as is,
              // while an attribute "owner" of class type Person is not assignable and falls
              // through to the related-entity branch.
              if (psiType != null && parameterType.isAssignableFrom(psiType)) {
                result.addElement(createLookup(attrName, entityClass, ElementPresentationManager.getIcon(attribute), ElementPresentationManager.getIcon(persistentObject)));
              } else if (psiType instanceof PsiClassType) {
                // check the fields of the related entity
                addRelatedEntityAttributes(result, (PsiClassType)psiType, parameterType, attrName);
              }
            }
          }
        }}
      }
    );
  }

  /**
   * Suggests "name$attr" for each attribute of the entity behind type whose type fits
   * parameterType, for example "owner$name" for a String name on Person. It adds nothing when the
   * type does not resolve or the class is not a persistent object. It looks only one level deep
   * and does not recurse into that entity's own relations.
   */
  private static void addRelatedEntityAttributes(@NotNull CompletionResultSet result, @NotNull PsiClassType type, @NotNull PsiType parameterType, @NotNull String name) {

    final PsiClass relatedCLass = type.resolve();
    if (relatedCLass != null) {
      final PersistentObject relatedEntity = HibernateFindAnnotationInspection.getPersistenceObject(relatedCLass);
      if (relatedEntity != null) {
        for (PersistentAttribute relatedEntityAttribute : PersistenceHelper.getHelper().createModelBrowser().queryAttributes(relatedEntity)) {
          String relatedAttrName = relatedEntityAttribute.getName().getStringValue();
          if (StringUtil.isEmptyOrSpaces(relatedAttrName)) continue;
          final PsiType attrType = relatedEntityAttribute.getPsiType();
          if (attrType != null && parameterType.isAssignableFrom(attrType)) {
            // The type text shows the related class, not the method's entity, so the user can see
            // where the nested attribute comes from.
            result.addElement(createLookup(name + "$" + relatedAttrName, relatedCLass, ElementPresentationManager.getIcon(relatedEntityAttribute), ElementPresentationManager.getIcon(relatedEntity)));
          }
        }
      }
    }
  }

  @NotNull
  private static LookupElementBuilder createLookup(@NotNull String attrName, @NotNull PsiClass entityClass, @Nullable Icon icon, @Nullable Icon entityIcon) {
    // The entity's class name and icon are shown greyed as type text, the name is bold, and the
    // attribute's own icon marks the item.
    return LookupElementBuilder.create(attrName).withTypeText(entityClass.getName(), entityIcon, true).bold().withIcon(icon);
  }
}
