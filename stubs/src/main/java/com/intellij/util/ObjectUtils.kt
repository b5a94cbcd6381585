// Stand-in for the host's object helpers.
package com.intellij.util

object ObjectUtils {
  /** The object if it is an instance of the class, else null. */
  @JvmStatic
  fun <T> tryCast(obj: Any?, aClass: Class<T>): T? = if (aClass.isInstance(obj)) aClass.cast(obj) else null
}
