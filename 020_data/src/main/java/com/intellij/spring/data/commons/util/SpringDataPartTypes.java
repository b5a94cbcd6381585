package com.intellij.spring.data.commons.util;

import com.intellij.javaee.utils.persistence.data.parser.PartType;
import com.intellij.javaee.utils.persistence.data.parser.PartTypes;

import java.util.List;

/**
 * The predicate keywords of Spring Data derived queries. SIMPLE_PROPERTY is the default, used when no keyword ends a
 * part; "Is" and "Equals" spell it explicitly.
 */
public class SpringDataPartTypes extends PartTypes {
  public static final PartType BETWEEN = PartType.create("BETWEEN", 2, "IsBetween", "Between");
  public static final PartType IS_NOT_NULL = PartType.create("IS_NOT_NULL", 0, "IsNotNull", "NotNull");
  public static final PartType IS_NULL = PartType.create("IS_NULL", 0, "IsNull", "Null");
  public static final PartType LESS_THAN = PartType.create("LESS_THAN", "IsLessThan", "LessThan");
  public static final PartType LESS_THAN_EQUAL = PartType.create("LESS_THAN_EQUAL", "IsLessThanEqual", "LessThanEqual");
  public static final PartType GREATER_THAN = PartType.create("GREATER_THAN", "IsGreaterThan", "GreaterThan");
  public static final PartType GREATER_THAN_EQUAL = PartType.create("GREATER_THAN_EQUAL", "IsGreaterThanEqual", "GreaterThanEqual");
  public static final PartType BEFORE = PartType.create("BEFORE", "IsBefore", "Before");
  public static final PartType AFTER = PartType.create("AFTER", "IsAfter", "After");
  public static final PartType NOT_LIKE = PartType.create("NOT_LIKE", "IsNotLike", "NotLike");
  public static final PartType LIKE = PartType.create("LIKE", "IsLike", "Like");
  public static final PartType STARTING_WITH = PartType.create("STARTING_WITH", "IsStartingWith", "StartingWith", "StartsWith");
  public static final PartType ENDING_WITH = PartType.create("ENDING_WITH", "IsEndingWith", "EndingWith", "EndsWith");
  public static final PartType IS_NOT_EMPTY = PartType.create("IS_NOT_EMPTY", 0, "IsNotEmpty", "NotEmpty");
  public static final PartType IS_EMPTY = PartType.create("IS_EMPTY", 0, "IsEmpty", "Empty");
  public static final PartType NOT_CONTAINING = PartType.create("NOT_CONTAINING", "IsNotContaining", "NotContaining", "NotContains");
  public static final PartType CONTAINING = PartType.create("CONTAINING", "IsContaining", "Containing", "Contains");
  public static final PartType NOT_IN = PartType.create("NOT_IN", "IsNotIn", "NotIn");
  public static final PartType IN = PartType.create("IN", "IsIn", "In");
  public static final PartType NEAR = PartType.create("NEAR", "IsNear", "Near");
  public static final PartType WITHIN = PartType.create("WITHIN", "IsWithin", "Within");
  public static final PartType REGEX = PartType.create("REGEX", "MatchesRegex", "Matches", "Regex");
  public static final PartType EXISTS = PartType.create("EXISTS", 0, "Exists");
  public static final PartType TRUE = PartType.create("TRUE", 0, "IsTrue", "True");
  public static final PartType FALSE = PartType.create("FALSE", 0, "IsFalse", "False");
  public static final PartType NEGATING_SIMPLE_PROPERTY = PartType.create("NEGATING_SIMPLE_PROPERTY", "IsNot", "Not");
  public static final PartType SIMPLE_PROPERTY = PartType.create("SIMPLE_PROPERTY", "Is", "Equals");

  private static final List<PartType> ALL = List.of(
    BETWEEN, IS_NOT_NULL, IS_NULL, LESS_THAN, LESS_THAN_EQUAL, GREATER_THAN, GREATER_THAN_EQUAL, BEFORE, AFTER, NOT_LIKE, LIKE,
    STARTING_WITH, ENDING_WITH, IS_NOT_EMPTY, IS_EMPTY, NOT_CONTAINING, CONTAINING, NOT_IN, IN, NEAR, WITHIN, REGEX, EXISTS, TRUE,
    FALSE, NEGATING_SIMPLE_PROPERTY, SIMPLE_PROPERTY);

  @Override
  public List<PartType> getPartTypes() {
    return ALL;
  }

  @Override
  public PartType getDefaultType() {
    return SIMPLE_PROPERTY;
  }
}
