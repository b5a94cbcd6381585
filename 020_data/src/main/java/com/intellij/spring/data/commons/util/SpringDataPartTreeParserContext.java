package com.intellij.spring.data.commons.util;

import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext;
import com.intellij.javaee.utils.persistence.data.parser.PartTypes;

import java.util.regex.Pattern;

/**
 * The grammar of Spring Data derived query method names: a verb (find, read, get, query, search, stream; count, exists,
 * delete, remove), an optional subject (e.g. "DistinctFirst10Books") and "By" before the predicate.
 */
public final class SpringDataPartTreeParserContext implements PartTreeParserContext {
  private static final SpringDataPartTypes TYPES = new SpringDataPartTypes();

  /** A keyword counts only where the next character starts a new word. */
  private static final String KEYWORD_TEMPLATE = "(%s)(?=(\\p{Lu}|\\P{InBASIC_LATIN}))";

  private static final String QUERY_PATTERN = "find|read|get|query|search|stream";
  private static final String COUNT_PATTERN = "count";
  private static final String EXISTS_PATTERN = "exists";
  private static final String DELETE_PATTERN = "delete|remove";
  private static final String UPDATE_PATTERN = "update";

  private static final Pattern PREFIX_TEMPLATE =
    Pattern.compile("^(" + QUERY_PATTERN + "|" + COUNT_PATTERN + "|" + EXISTS_PATTERN + "|" + DELETE_PATTERN + ")((\\p{Lu}.*?))??By");

  public static SpringDataPartTreeParserContext create() {
    return new SpringDataPartTreeParserContext();
  }

  @Override
  public PartTypes types() {
    return TYPES;
  }

  @Override
  public String keywordTemplate() {
    return KEYWORD_TEMPLATE;
  }

  @Override
  public String queryPattern() {
    return QUERY_PATTERN;
  }

  @Override
  public String countPattern() {
    return COUNT_PATTERN;
  }

  @Override
  public String existsPattern() {
    return EXISTS_PATTERN;
  }

  @Override
  public String deletePattern() {
    return DELETE_PATTERN;
  }

  @Override
  public String updatePattern() {
    return UPDATE_PATTERN;
  }

  @Override
  public Pattern[] prefixTemplates() {
    return new Pattern[]{PREFIX_TEMPLATE};
  }
}
