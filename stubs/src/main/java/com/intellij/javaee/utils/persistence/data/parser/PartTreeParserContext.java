// Stand-in for the host's derived-query grammar context (persistence frameworks): the verbs, the keyword template, the
// part types and the prefix patterns a method name is parsed with.
package com.intellij.javaee.utils.persistence.data.parser;

import java.util.regex.Pattern;

public interface PartTreeParserContext {
  PartTypes types();

  /** A format string with one %s for a keyword; the regex finds the keyword where it starts a new word. */
  String keywordTemplate();

  String queryPattern();

  String countPattern();

  String existsPattern();

  String deletePattern();

  String updatePattern();

  /** Patterns whose match at the start of a name ends the subject (e.g. "findBy"). */
  Pattern[] prefixTemplates();
}
