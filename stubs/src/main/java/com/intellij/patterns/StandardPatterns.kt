// Stand-in for the host's standard pattern factory: strings and alternatives.
package com.intellij.patterns

import com.intellij.util.ProcessingContext

object StandardPatterns {
  @JvmStatic
  fun string(): StringPattern = StringPattern()

  /** Accepts what any of [patterns] accepts. */
  @JvmStatic
  fun <T> or(vararg patterns: ElementPattern<out T>): ElementPattern<T> = object : ElementPattern<T> {
    override fun accepts(o: Any?): Boolean = accepts(o, ProcessingContext())

    override fun accepts(o: Any?, context: ProcessingContext?): Boolean = patterns.any { it.accepts(o, context) }
  }
}
