// Stand-in for the microservices plug-in's scoped cache holder: a project, the scope API classes are searched in,
// and one cached value per holder (computed once; the dependencies are not tracked here).
package com.intellij.microservices.jvm.cache

import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider

open class ScopedCacheValueHolder<T>(val project: Project, val apiSearchScope: GlobalSearchScope) {
  private val values = HashMap<Any, Any?>()

  @Suppress("UNCHECKED_CAST")
  fun <V> getCachedValue(provider: CachedValueProvider<V>): V = synchronized(values) {
    values.getOrPut(provider.javaClass) { provider.compute()?.value } as V
  }
}
