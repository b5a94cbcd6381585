// Stand-in for the host's nullability of a type or element.
package com.intellij.codeInsight;

public enum Nullability {
  NOT_NULL, NULLABLE, UNKNOWN
}
