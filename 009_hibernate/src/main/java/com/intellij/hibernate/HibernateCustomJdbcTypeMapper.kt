package com.intellij.hibernate

import com.intellij.util.containers.FactoryMap
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

private val myDefaultPattern: Pattern = Pattern.compile(".*")

/**
 * Each key string is compiled once and reused; a null key also yields the match-all pattern.
 */
private val myCompiledPatterns: MutableMap<String?, Pattern> = FactoryMap.create { getCachedOrCompile(it) }

// Falls back to a match-all pattern for non-string values or invalid regular expressions
private fun getCachedOrCompile(s: Any?) = if (s is String) {
  try {
    Pattern.compile(s)
  }
  catch (e: PatternSyntaxException) {
    myDefaultPattern
  }
}
else {
  myDefaultPattern
}
