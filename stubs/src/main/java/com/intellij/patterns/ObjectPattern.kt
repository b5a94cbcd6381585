// Stand-in for the host's object pattern: a class and conditions; each added condition gives a new pattern.
package com.intellij.patterns

import com.intellij.util.ProcessingContext

abstract class ObjectPattern<T : Any, Self : ObjectPattern<T, Self>>(
  private val aClass: Class<T>,
  private val conditions: List<(T, ProcessingContext) -> Boolean>,
) : ElementPattern<T> {
  /** The same pattern with [conditions] in place of this one's. */
  protected abstract fun copy(conditions: List<(T, ProcessingContext) -> Boolean>): Self

  protected fun withCondition(condition: (T, ProcessingContext) -> Boolean): Self = copy(conditions + condition)

  /** This pattern, and at least one of [patterns]. */
  fun andOr(vararg patterns: ElementPattern<*>): Self = withCondition { t, context -> patterns.any { it.accepts(t, context) } }

  override fun accepts(o: Any?): Boolean = accepts(o, ProcessingContext())

  override fun accepts(o: Any?, context: ProcessingContext?): Boolean {
    if (!aClass.isInstance(o)) return false
    val t = aClass.cast(o)
    val ctx = context ?: ProcessingContext()
    return conditions.all { it(t, ctx) }
  }
}

class StringPattern(conditions: List<(String, ProcessingContext) -> Boolean> = emptyList()) :
  ObjectPattern<String, StringPattern>(String::class.java, conditions) {
  override fun copy(conditions: List<(String, ProcessingContext) -> Boolean>) = StringPattern(conditions)

  fun equalTo(value: String): StringPattern = withCondition { s, _ -> s == value }

  fun oneOf(vararg values: String): StringPattern {
    val set = values.toSet()
    return withCondition { s, _ -> s in set }
  }
}
