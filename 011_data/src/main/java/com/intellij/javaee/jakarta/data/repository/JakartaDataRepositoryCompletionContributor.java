/*
 * Offers code completion for Jakarta Data repository method names by filling in the hooks of
 * PartTreeCompletionContributor. Repository detection, the project library check, domain
 * properties and entity/id type resolution are all delegated to JakartaDataRepositoryUtil, while
 * keyword parsing uses a fresh JakartaDataParserContext.
 */
package com.intellij.javaee.jakarta.data.repository;

import com.intellij.javaee.JavaeeIcons;
import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext;
import com.intellij.jpa.frameworks.data.util.completion.PartTreeCompletionContributor;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JakartaDataRepositoryCompletionContributor extends PartTreeCompletionContributor {
    /**
     * Non-select verbs offered for completion; only "delete" is listed.
     */
    private static final String[] QUERY_PREDICATES = {"delete"};

    @Override
    protected boolean isDataRepository(@NotNull PsiClass aClass) {
        return JakartaDataRepositoryUtil.isRepository(aClass);
    }

    @Override
    protected boolean hasDataSupported(@NotNull PsiElement element) {
        return JakartaDataRepositoryUtil.hasJakartaDataRepository(element.getProject());
    }

    @Override
    protected Set<String> getDomainClassProperties(PsiClass domainClass) {
        return JakartaDataRepositoryUtil.getProperties(domainClass);
    }

    @Override
    protected Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(PsiClass psi) {
        return JakartaDataRepositoryUtil.substituteRepositoryTypes(psi);
    }

    @Override
    protected Icon getLookupElementIcon() {
        return JavaeeIcons.ENTITY_ICON;
    }

    @Override
    public PartTreeParserContext getPartTreeParserContext() {
        return JakartaDataParserContext.create();
    }

    @Override
    protected String[] getSelectQueryPredicates() {
        // Splitting the query pattern on "|" turns "find" into the one-element array {"find"}, and
        // a pattern such as "find|get" would yield two verbs.
        return JakartaDataParserContext.create().queryPattern().split("\\|");
    }

    @Override
    protected String[] getQueryPredicates() {
        return QUERY_PREDICATES;
    }

    @Override
    protected void addSubjectSimpleTails(Set<String> subjectCompletions, String subjectSecondaryCompletion, @NotNull PsiClass domainClass) {
        // Only the secondary completion is added and domainClass is not consulted, so no
        // property-based tails are produced.
        subjectCompletions.add(subjectSecondaryCompletion);
    }
}
