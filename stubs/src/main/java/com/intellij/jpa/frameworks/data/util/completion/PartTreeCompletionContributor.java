// Stand-in for the host's derived-query completion (persistence frameworks): in a repository, offers method names made
// of a verb, "By" and a property of the domain class, and, after a parsed name, its And/Or/OrderBy and keyword tails.
package com.intellij.jpa.frameworks.data.util.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.javaee.utils.persistence.data.parser.Part;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext;
import com.intellij.javaee.utils.persistence.data.parser.PartType;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class PartTreeCompletionContributor extends CompletionContributor {
  protected abstract boolean isDataRepository(PsiClass aClass);

  protected abstract boolean hasDataSupported(PsiElement element);

  protected abstract Set<String> getDomainClassProperties(PsiClass domainClass);

  protected abstract Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(PsiClass psi);

  protected abstract Icon getLookupElementIcon();

  public abstract PartTreeParserContext getPartTreeParserContext();

  /** Verbs of select queries, e.g. "find". */
  protected abstract String[] getSelectQueryPredicates();

  /** Verbs of other queries, e.g. "delete". */
  protected abstract String[] getQueryPredicates();

  /** Adds the subjects offered for a verb (e.g. the verb itself, or "findDistinct"). */
  protected abstract void addSubjectSimpleTails(Set<String> subjectCompletions, String subjectSecondaryCompletion, PsiClass domainClass);

  @Override
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    PsiElement position = parameters.getPosition();
    PsiClass repository = PsiTreeUtil.getParentOfType(position, PsiClass.class);
    if (repository == null || !isDataRepository(repository) || !hasDataSupported(position)) return;
    Pair<PsiClass, ? extends PsiType> types = substituteRepositoryTypes(repository);
    if (types == null || types.first == null) return;
    PsiClass domainClass = types.first;
    Set<String> properties = new TreeSet<>();
    for (String property : getDomainClassProperties(domainClass)) properties.add(Character.toUpperCase(property.charAt(0)) + property.substring(1));
    for (String variant : variants(result.getPrefixMatcher().getPrefix(), domainClass, properties)) {
      result.addElement(LookupElementBuilder.create(variant).withIcon(getLookupElementIcon()));
    }
  }

  private List<String> variants(String typed, PsiClass domainClass, Set<String> properties) {
    List<String> variants = new ArrayList<>();
    Set<String> verbs = new LinkedHashSet<>(List.of(getSelectQueryPredicates()));
    verbs.addAll(List.of(getQueryPredicates()));
    for (String verb : verbs) {
      Set<String> subjects = new LinkedHashSet<>();
      addSubjectSimpleTails(subjects, verb, domainClass);
      for (String subject : subjects) for (String property : properties) variants.add(subject + "By" + property);
    }
    PartTree tree = new PartTree(typed, domainClass, getPartTreeParserContext());
    List<Part> parts = new ArrayList<>();
    tree.getParts().forEach(parts::add);
    if (tree.isValid() && !parts.isEmpty() && tree.getOrderBy().isEmpty() && parts.get(parts.size() - 1).isPropertyResolved()) {
      Part last = parts.get(parts.size() - 1);
      if (last.getType() == getPartTreeParserContext().types().getDefaultType()) {
        for (PartType type : getPartTreeParserContext().types().getPartTypes()) {
          for (String keyword : type.getKeywords()) variants.add(typed + keyword);
        }
      }
      for (String property : properties) {
        variants.add(typed + "And" + property);
        variants.add(typed + "Or" + property);
        variants.add(typed + "OrderBy" + property);
      }
    }
    return variants;
  }
}
