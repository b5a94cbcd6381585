// Stand-in for the protocol library's reactive values: signals and observable properties whose handlers are
// advised for a lifetime and removed when it ends, and a scheduler that queues work.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

interface ISource<out T> {
  fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

interface ISignal<T> : ISource<T> {
  fun fire(value: T)
}

open class Signal<T> : ISignal<T> {
  private val handlers = CopyOnWriteArrayList<(T) -> Unit>()

  override fun fire(value: T) {
    for (handler in handlers) handler(value)
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.onTerminationIfAlive { handlers.remove(handler) }) return
    handlers.add(handler)
  }
}

fun ISignal<Unit>.fire() = fire(Unit)

interface IPropertyView<out T> : ISource<T> {
  val value: T
  val change: ISource<T>
}

interface IProperty<T> : IPropertyView<T> {
  override var value: T
  fun set(newValue: T) {
    value = newValue
  }
}

open class Property<T>(initial: T) : IProperty<T> {
  private val changes = Signal<T>()
  override val change: ISource<T> get() = changes

  @Volatile
  private var current: T = initial
  override var value: T
    get() = current
    set(newValue) {
      if (newValue == current) return
      current = newValue
      changes.fire(newValue)
    }

  /** Gives the handler the current value, then every change. */
  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    changes.advise(lifetime, handler)
    handler(current)
  }
}

class OptProperty<T : Any>() : Property<T?>(null) {
  constructor(initial: T) : this() {
    value = initial
  }

  val valueOrNull: T? get() = value
}

val <T : Any> IPropertyView<T?>.valueOrThrow: T get() = value ?: throw IllegalStateException("property has no value")

fun <T : Any> IPropertyView<T?>.adviseNotNull(lifetime: Lifetime, handler: (T) -> Unit) =
  advise(lifetime) { if (it != null) handler(it) }

/** The handler gets the previous value (absent at first) and the new one. */
fun <T> IPropertyView<T>.adviseWithPrev(lifetime: Lifetime, handler: (prev: Maybe<T>, cur: T) -> Unit) {
  var prev: Maybe<T> = Maybe.None
  advise(lifetime) { cur ->
    handler(prev, cur)
    prev = Maybe.Just(cur)
  }
}

/** Copies every value of this property, converted, into [target]. */
fun <T, R> IPropertyView<T>.flowInto(lifetime: Lifetime, target: IProperty<R>, convert: (T) -> R) =
  advise(lifetime) { target.value = convert(it) }

sealed class Maybe<out T> {
  object None : Maybe<Nothing>()
  class Just<out T>(val value: T) : Maybe<T>()

  val asNullable: T? get() = (this as? Just<T>)?.value
}

interface IScheduler {
  fun queue(action: () -> Unit)
  val isActive: Boolean
}
