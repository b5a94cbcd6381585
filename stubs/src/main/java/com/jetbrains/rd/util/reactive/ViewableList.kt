// Stand-in for the protocol library's observable list: a viewer gets each element with a lifetime that ends when the
// element is removed or the viewer's lifetime ends.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CopyOnWriteArrayList

class ViewableList<T : Any> {
  private val items = CopyOnWriteArrayList<T>()
  private val viewers = CopyOnWriteArrayList<Viewer<T>>()

  private class Viewer<T : Any>(val lifetime: Lifetime, val handler: (Lifetime, Int, T) -> Unit) {
    val nested = HashMap<T, LifetimeDefinition>()

    fun added(index: Int, item: T) {
      val definition = lifetime.createNested()
      synchronized(nested) { nested[item] = definition }
      handler(definition, index, item)
    }

    fun removed(item: T) {
      synchronized(nested) { nested.remove(item) }?.terminate()
    }
  }

  val size: Int get() = items.size

  fun add(item: T): Boolean {
    items.add(item)
    val index = items.lastIndexOf(item)
    viewers.forEach { it.added(index, item) }
    return true
  }

  fun remove(item: T): Boolean {
    if (!items.remove(item)) return false
    viewers.forEach { it.removed(item) }
    return true
  }

  fun view(lifetime: Lifetime, handler: (Lifetime, Int, T) -> Unit) {
    val viewer = Viewer(lifetime, handler)
    if (!lifetime.onTerminationIfAlive { viewers.remove(viewer) }) return
    viewers.add(viewer)
    items.forEachIndexed { index, item -> viewer.added(index, item) }
  }
}
