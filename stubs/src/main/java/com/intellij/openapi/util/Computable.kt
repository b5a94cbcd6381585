// Stand-in for the host's Computable: a block that returns a value.
package com.intellij.openapi.util

fun interface Computable<T> {
  fun compute(): T
}
