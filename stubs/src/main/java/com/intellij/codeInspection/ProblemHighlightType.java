// Stand-in for the host's highlight type of a reported problem.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING, LIKE_UNKNOWN_SYMBOL, LIKE_DEPRECATED, LIKE_UNUSED_SYMBOL, ERROR, GENERIC_ERROR, INFORMATION, WEAK_WARNING,
  WARNING, POSSIBLE_PROBLEM
}
