// Stand-in for the protocol library's observable list: a list that tells its subscribers of each add, update and
// removal; a viewer gets each element with a lifetime that ends when the element is removed or the viewer's lifetime ends.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive

interface IViewableList<T> : List<T>, ISource<IViewableList.Event<T>> {
  sealed class Event<T>(val index: Int) {
    class Add<T>(index: Int, val newValue: T) : Event<T>(index)
    class Update<T>(index: Int, val oldValue: T, val newValue: T) : Event<T>(index)
    class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
  }
}

/** [advise] first reports the present elements as added, then every change. */
open class ViewableList<T>(private val storage: MutableList<T> = ArrayList()) : java.util.AbstractList<T>(), IViewableList<T> {
  private val changes = Signal<IViewableList.Event<T>>()

  override val size: Int get() = storage.size

  override fun get(index: Int): T = storage[index]

  override fun add(index: Int, element: T) {
    storage.add(index, element)
    changes.fire(IViewableList.Event.Add(index, element))
  }

  override fun set(index: Int, element: T): T {
    val old = storage.set(index, element)
    if (old != element) changes.fire(IViewableList.Event.Update(index, old, element))
    return old
  }

  override fun removeAt(index: Int): T {
    val old = storage.removeAt(index)
    changes.fire(IViewableList.Event.Remove(index, old))
    return old
  }

  override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
    changes.advise(lifetime, handler)
    if (lifetime.isAlive) storage.toList().forEachIndexed { i, v -> handler(IViewableList.Event.Add(i, v)) }
  }

  /** Calls [handler] for each element present or added, with a lifetime that ends when it is removed or replaced. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Int, T) -> Unit) {
    val nested = ArrayList<LifetimeDefinition>()
    advise(lifetime) { event ->
      when (event) {
        is IViewableList.Event.Add -> lifetime.createNested().also { nested.add(event.index, it) }.let { handler(it, event.index, event.newValue) }
        is IViewableList.Event.Update -> {
          nested[event.index].terminate()
          lifetime.createNested().also { nested[event.index] = it }.let { handler(it, event.index, event.newValue) }
        }
        is IViewableList.Event.Remove -> nested.removeAt(event.index).terminate()
      }
    }
  }
}
