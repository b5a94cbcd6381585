// Stand-in for the host's derived-query completion (persistence frameworks): in a repository, offers method names made
// of a verb (with its subject tails), "By" and a property of the domain class, and, after a parsed name, its keyword and
// And/Or/OrderBy tails. Subclasses may run it elsewhere (e.g. at a call site) through addCompletions.
package com.intellij.jpa.frameworks.data.util.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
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
  private static final String[] OPERATIONS = {"And", "Or", "OrderBy"};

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

  /** Adds the subjects a select verb also takes (e.g. "findFirst"); none by default. */
  protected void addSimpleTails(Set<String> strings, String verb) {
  }

  /** Variants beyond derived names (e.g. named queries); none by default. */
  protected Set<LookupElement> getAdditionalCompletionVariants(Pair<PsiClass, ? extends PsiType> types) {
    return Set.of();
  }

  protected String[] getOperations() {
    return OPERATIONS.clone();
  }

  protected static void addTails(Set<String> strings, String base, String... tails) {
    for (String tail : tails) strings.add(base + tail);
  }

  @Override
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    super.fillCompletionVariants(parameters, result);
    PsiElement position = parameters.getPosition();
    PsiClass repository = PsiTreeUtil.getParentOfType(position, PsiClass.class);
    if (repository == null || !isDataRepository(repository) || !hasDataSupported(position)) return;
    addCompletions(parameters, result);
  }

  /** Adds the variants for the name at the position. */
  public void addCompletions(CompletionParameters parameters, CompletionResultSet result) {
    Pair<PsiClass, ? extends PsiType> types = getRepositoryTypes(parameters);
    if (types == null) return;
    result.addAllElements(getCompletionVariants(types, getPsiMemberName(parameters), result.getPrefixMatcher()));
  }

  /** The name being completed: the text at the position. */
  protected String getPsiMemberName(CompletionParameters parameters) {
    return parameters.getPosition().getText();
  }

  /** The domain and id types of the repository around the position. */
  protected Pair<PsiClass, ? extends PsiType> getRepositoryTypes(CompletionParameters parameters) {
    PsiClass repository = PsiTreeUtil.getParentOfType(parameters.getPosition(), PsiClass.class);
    if (repository == null || !isDataRepository(repository)) return null;
    Pair<PsiClass, ? extends PsiType> types = substituteRepositoryTypes(repository);
    return types == null || types.first == null ? null : types;
  }

  /** Every verb, alone and with its subject tails. */
  protected Set<String> getSubjectVariants(PsiClass domainClass) {
    Set<String> subjects = new LinkedHashSet<>();
    for (String verb : getSelectQueryPredicates()) {
      subjects.add(verb);
      addSubjectSimpleTails(subjects, verb, domainClass);
      addSimpleTails(subjects, verb);
    }
    for (String verb : getQueryPredicates()) {
      subjects.add(verb);
      addSubjectSimpleTails(subjects, verb, domainClass);
    }
    return subjects;
  }

  /** The variants the typed prefix admits: subject + "By" + property, and the tails of a parsed name. */
  public Set<LookupElement> getCompletionVariants(Pair<PsiClass, ? extends PsiType> typesPair, String methodName, PrefixMatcher matcher) {
    PsiClass domainClass = typesPair.first;
    String typed = matcher.getPrefix();
    Set<String> properties = new TreeSet<>();
    for (String property : getDomainClassProperties(domainClass)) {
      if (!property.isEmpty()) properties.add(Character.toUpperCase(property.charAt(0)) + property.substring(1));
    }
    Set<LookupElement> variants = new LinkedHashSet<>();
    for (String subject : getSubjectVariants(domainClass)) {
      variants.addAll(getCompletionVariants(domainClass, properties, subject + "By", null, true));
    }
    PartTree tree = new PartTree(typed, domainClass, getPartTreeParserContext());
    List<Part> parts = new ArrayList<>();
    tree.getParts().forEach(parts::add);
    if (tree.isValid() && !parts.isEmpty() && tree.getOrderBy().isEmpty() && parts.get(parts.size() - 1).isPropertyResolved()) {
      Part last = parts.get(parts.size() - 1);
      if (last.getType() == getPartTreeParserContext().types().getDefaultType()) {
        Set<String> keywords = new LinkedHashSet<>();
        for (PartType type : getPartTreeParserContext().types().getPartTypes()) keywords.addAll(type.getKeywords());
        variants.addAll(getCompletionVariants(domainClass, keywords, typed, null, false));
      }
      for (String operation : getOperations()) variants.addAll(getCompletionVariants(domainClass, properties, typed + operation, null, true));
    }
    variants.removeIf(variant -> !matcher.prefixMatches(variant.getLookupString()));
    return variants;
  }

  /** One item per string: the prefix, the string and the suffix (properties or keywords of the domain class). */
  protected Set<LookupElement> getCompletionVariants(PsiClass domainClass, Set<String> strings, String prefixExpression,
                                                     String suffixExpression, boolean isPropertyRelated) {
    Set<LookupElement> variants = new LinkedHashSet<>();
    for (String string : strings) {
      String name = prefixExpression + string + (suffixExpression == null ? "" : suffixExpression);
      variants.add(LookupElementBuilder.create(name).withIcon(getLookupElementIcon()));
    }
    return variants;
  }
}
