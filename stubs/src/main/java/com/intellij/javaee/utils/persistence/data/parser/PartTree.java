// Stand-in for the host's derived-query parser: splits a repository method name into a subject (before the prefix
// template's end, e.g. "findBy"), Or/And parts of the predicate and an OrderBy clause, and resolves the properties
// against the domain class.
package com.intellij.javaee.utils.persistence.data.parser;

import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PartTree {
  private final String source;
  private final PartTreeParserContext context;
  private final String subject;
  private final List<List<Part>> orParts = new ArrayList<>();
  private final List<OrderBy> orderBy = new ArrayList<>();
  private final boolean valid;

  /** One property of the OrderBy clause and its direction ("Asc", "Desc" or null). */
  public record OrderBy(PropertyPath path, String direction) {
  }

  public PartTree(String source, PsiClass domainClass, PartTreeParserContext context) {
    this.source = source;
    this.context = context;
    Matcher prefix = null;
    for (Pattern pattern : context.prefixTemplates()) {
      Matcher m = pattern.matcher(source);
      if (m.find()) {
        prefix = m;
        break;
      }
    }
    valid = prefix != null;
    if (!valid) {
      subject = source;
      return;
    }
    subject = source.substring(0, prefix.end());
    String predicate = source.substring(prefix.end());
    Matcher order = keyword("OrderBy").matcher(predicate);
    String criteria = predicate;
    if (order.find()) {
      criteria = predicate.substring(0, order.start());
      parseOrderBy(predicate.substring(order.end()), domainClass);
    }
    if (criteria.isEmpty()) return;
    for (String or : keyword("Or").split(criteria)) {
      List<Part> parts = new ArrayList<>();
      for (String and : keyword("And").split(or)) {
        PartType type = context.types().fromPart(and);
        String keyword = type.findKeyword(and);
        String property = keyword == null ? and : and.substring(0, and.length() - keyword.length());
        parts.add(new Part(and, type, PropertyPath.resolve(property, domainClass)));
      }
      orParts.add(parts);
    }
  }

  private Pattern keyword(String keyword) {
    return Pattern.compile(String.format(context.keywordTemplate(), keyword));
  }

  private void parseOrderBy(String text, PsiClass domainClass) {
    Matcher split = Pattern.compile("(Asc|Desc)(?=\\p{Lu}|$)").matcher(text);
    int start = 0;
    while (split.find()) {
      orderBy.add(new OrderBy(PropertyPath.resolve(text.substring(start, split.start()), domainClass), split.group(1)));
      start = split.end();
    }
    if (start < text.length()) orderBy.add(new OrderBy(PropertyPath.resolve(text.substring(start), domainClass), null));
  }

  public String getSource() {
    return source;
  }

  /** Whether the name starts with one of the context's prefix templates. */
  public boolean isValid() {
    return valid;
  }

  public String getSubject() {
    return subject;
  }

  public boolean isDelete() {
    return valid && startsWithVerb(context.deletePattern());
  }

  public boolean isCountProjection() {
    return valid && startsWithVerb(context.countPattern());
  }

  public boolean isExistsProjection() {
    return valid && startsWithVerb(context.existsPattern());
  }

  /** Whether the subject starts with the verb pattern (a word or alternatives such as "delete|remove"). */
  private boolean startsWithVerb(String pattern) {
    return Pattern.compile("^(" + pattern + ")").matcher(subject).find();
  }

  /** All parts, branch after branch. */
  public Iterable<Part> getParts() {
    List<Part> all = new ArrayList<>();
    orParts.forEach(all::addAll);
    return all;
  }

  /** The Or branches, each a list of And parts. */
  public List<List<Part>> getOrParts() {
    return orParts;
  }

  public List<OrderBy> getOrderBy() {
    return orderBy;
  }
}
