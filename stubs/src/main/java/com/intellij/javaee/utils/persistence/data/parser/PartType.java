// Stand-in for the host's part type: a named predicate kind, the keywords that spell it and how many arguments it takes.
package com.intellij.javaee.utils.persistence.data.parser;

import java.util.List;

public final class PartType {
  private final String name;
  private final int numberOfArguments;
  private final List<String> keywords;

  private PartType(String name, int numberOfArguments, List<String> keywords) {
    this.name = name;
    this.numberOfArguments = numberOfArguments;
    this.keywords = keywords;
  }

  public static PartType create(String name, String... keywords) {
    return create(name, 1, keywords);
  }

  public static PartType create(String name, int numberOfArguments, String... keywords) {
    return new PartType(name, numberOfArguments, List.of(keywords));
  }

  public String getName() {
    return name;
  }

  public int getNumberOfArguments() {
    return numberOfArguments;
  }

  public List<String> getKeywords() {
    return keywords;
  }

  /** The longest keyword the part text ends with, leaving a property before it; null when none does. */
  public String findKeyword(String part) {
    String found = null;
    for (String keyword : keywords) {
      if (!keyword.isEmpty() && part.length() > keyword.length() && part.endsWith(keyword) &&
          (found == null || keyword.length() > found.length())) {
        found = keyword;
      }
    }
    return found;
  }

  @Override
  public String toString() {
    return name;
  }
}
