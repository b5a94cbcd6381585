// Stand-in for the host's publication-safe lazy delegate.
package com.intellij.util

fun <T> lazyPub(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
