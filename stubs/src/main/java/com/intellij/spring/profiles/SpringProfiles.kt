// Stand-in for the Spring plug-in's profiles: profile expressions ("dev", "!prod", "a & b", "a | (b & !c)") parsed into
// a test against the active profiles, and the active profiles set per module.
package com.intellij.spring.profiles

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Predicate

class SpringProfilesFactory private constructor() {
  class MalformedProfileExpressionException(message: String) : Exception(message)

  /** A test that holds when any of the expressions holds for the active profiles. */
  @Throws(MalformedProfileExpressionException::class)
  fun parseProfileExpressions(expressions: Collection<String>): Predicate<Set<String>> {
    val parsed = expressions.map { Parser(it).parse() }
    return Predicate { active -> parsed.any { it.test(active) } }
  }

  private class Parser(private val text: String) {
    private var pos = 0

    fun parse(): Predicate<Set<String>> {
      val result = or()
      skip()
      if (pos != text.length) fail()
      return result
    }

    private fun or(): Predicate<Set<String>> {
      var left = and()
      while (peek('|')) {
        pos++
        val right = and()
        val l = left
        left = Predicate { l.test(it) || right.test(it) }
      }
      return left
    }

    private fun and(): Predicate<Set<String>> {
      var left = unary()
      while (peek('&')) {
        pos++
        val right = unary()
        val l = left
        left = Predicate { l.test(it) && right.test(it) }
      }
      return left
    }

    private fun unary(): Predicate<Set<String>> {
      skip()
      if (peek('!')) {
        pos++
        val inner = unary()
        return Predicate { !inner.test(it) }
      }
      if (peek('(')) {
        pos++
        val inner = or()
        if (!peek(')')) fail()
        pos++
        return inner
      }
      val start = pos
      while (pos < text.length && text[pos] !in "&|!() \t") pos++
      val name = text.substring(start, pos)
      if (name.isEmpty()) fail()
      return Predicate { name in it }
    }

    private fun peek(c: Char): Boolean {
      skip()
      return pos < text.length && text[pos] == c
    }

    private fun skip() {
      while (pos < text.length && text[pos].isWhitespace()) pos++
    }

    private fun fail(): Nothing = throw MalformedProfileExpressionException("Malformed profile expression: $text")
  }

  companion object {
    private val INSTANCE = SpringProfilesFactory()

    @JvmStatic
    fun getInstance(): SpringProfilesFactory = INSTANCE
  }
}

class SpringProfilesService(private val project: Project) {
  private val active = ConcurrentHashMap<Module, Set<String>>()

  fun getActiveProfiles(module: Module): Set<String> = active[module] ?: emptySet()

  fun setActiveProfiles(module: Module, profiles: Set<String>) {
    active[module] = profiles
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): SpringProfilesService = project.getService(SpringProfilesService::class.java)
  }
}
