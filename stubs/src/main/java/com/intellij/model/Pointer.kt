// Stand-in for the host's pointer: a handle that gives its target back, or null once it is gone.
package com.intellij.model

interface Pointer<out T> {
  fun dereference(): T?
}
