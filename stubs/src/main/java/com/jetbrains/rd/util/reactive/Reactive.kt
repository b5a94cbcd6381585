// Stand-in for the protocol library's reactive values: schedulers, signals and (optional) observable properties whose
// handlers are advised for a lifetime and removed when it ends.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.CopyOnWriteArrayList

interface IScheduler {
  fun queue(action: () -> Unit)
  val isActive: Boolean get() = false
}

interface ISource<out T> {
  fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

/** Subscribers of a source, each for as long as its lifetime lives. */
open class Subscribers<T> {
  private val handlers = CopyOnWriteArrayList<(T) -> Unit>()

  fun add(lifetime: Lifetime, handler: (T) -> Unit) {
    if (lifetime.onTerminationIfAlive { handlers.remove(handler) }) handlers += handler
  }

  fun fire(value: T) = handlers.forEach { it(value) }
}

interface ISignal<T> : ISource<T> {
  fun fire(value: T)
}

open class Signal<T> : ISignal<T> {
  private val subscribers = Subscribers<T>()
  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) = subscribers.add(lifetime, handler)
  override fun fire(value: T) = subscribers.fire(value)
}

fun ISignal<Unit>.fire() = fire(Unit)

/** Calls [handler] for the first value only. */
fun <T> ISource<T>.adviseOnce(lifetime: Lifetime, handler: (T) -> Unit) {
  val once = lifetime.createNested()
  advise(once) { value ->
    if (once.terminate()) handler(value)
  }
}

interface IPropertyView<out T> : ISource<T> {
  val value: T

  /** The changes only (advising it does not give the current value). */
  val change: ISource<T>

  /** Calls [handler] with each value and a lifetime that ends when the value changes. */
  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
    val values = SequentialLifetimes(lifetime)
    advise(lifetime) { value -> handler(values.next(), value) }
  }

  fun asFlow(): Flow<T> = MutableStateFlow(value).also { flow -> advise(Lifetime.Eternal) { flow.value = it } }
}

interface IProperty<T> : IPropertyView<T> {
  override var value: T
  fun set(newValue: T) {
    value = newValue
  }
}

/** A property: [advise] calls the handler with the current value, then with each changed one. */
open class Property<T>(initial: T) : IProperty<T> {
  private val changes = Signal<T>()
  override val change: ISource<T> get() = changes

  @Volatile
  override var value: T = initial
    set(newValue) {
      if (field == newValue) return
      field = newValue
      changes.fire(newValue)
    }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    changes.advise(lifetime, handler)
    if (lifetime.isAlive) handler(value)
  }

  override fun toString() = "Property($value)"
}

/** A property without a value until one is set: [advise] calls the handler once there is one. */
open class OptProperty<T : Any>() : IPropertyView<T> {
  private val changes = Signal<T>()
  override val change: ISource<T> get() = changes

  @Volatile
  var valueOrNull: T? = null
    private set

  constructor(initial: T) : this() {
    valueOrNull = initial
  }

  override val value: T get() = valueOrNull ?: throw IllegalStateException("The property has no value")

  fun set(newValue: T) {
    if (valueOrNull == newValue) return
    valueOrNull = newValue
    changes.fire(newValue)
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    changes.advise(lifetime, handler)
    if (lifetime.isAlive) valueOrNull?.let(handler)
  }
}

fun <T : Any> OptProperty<T>.valueOrDefault(default: T): T = valueOrNull ?: default

val <T : Any> OptProperty<T>.valueOrThrow: T get() = value

val <T : Any> IPropertyView<T?>.valueOrThrow: T get() = value ?: throw IllegalStateException("property has no value")

fun <T : Any> IPropertyView<T?>.adviseNotNull(lifetime: Lifetime, handler: (T) -> Unit) =
  advise(lifetime) { if (it != null) handler(it) }

/** A value that may be missing (unlike a null value). */
sealed class Maybe<out T> {
  object None : Maybe<Nothing>()
  data class Just<out T>(val value: T) : Maybe<T>()

  val asNullable: T? get() = (this as? Just<T>)?.value
}

/** Calls [handler] with the previous value (none the first time) and the current one. */
fun <T> IPropertyView<T>.adviseWithPrev(lifetime: Lifetime, handler: (prev: Maybe<T>, cur: T) -> Unit) {
  var previous: Maybe<T> = Maybe.None
  advise(lifetime) { current ->
    handler(previous, current)
    previous = Maybe.Just(current)
  }
}

/** Copies every value of this property, converted, into [target]. */
fun <T, R> IPropertyView<T>.flowInto(lifetime: Lifetime, target: IProperty<R>, convert: (T) -> R) =
  advise(lifetime) { target.value = convert(it) }

/** A map whose entries can be viewed: [view] calls the handler for each entry with a lifetime that ends on its removal. */
class ViewableMap<K : Any, V : Any> {
  private val entries = LinkedHashMap<K, Pair<V, LifetimeDefinition>>()
  private val viewers = Subscribers<Triple<K, V, LifetimeDefinition>>()

  operator fun get(key: K): V? = synchronized(entries) { entries[key]?.first }

  operator fun set(key: K, value: V) {
    val definition = LifetimeDefinition()
    val old = synchronized(entries) { entries.put(key, value to definition) }
    old?.second?.terminate()
    viewers.fire(Triple(key, value, definition))
  }

  fun remove(key: K): V? = synchronized(entries) { entries.remove(key) }?.let { it.second.terminate(); it.first }

  fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) {
    fun show(entry: Triple<K, V, LifetimeDefinition>) {
      val both = lifetime.createNested()
      entry.third.onTermination { both.terminate() }
      handler(both, entry.first, entry.second)
    }
    viewers.add(lifetime, ::show)
    synchronized(entries) { entries.map { Triple(it.key, it.value.first, it.value.second) } }.forEach(::show)
  }
}

/** A view of this property's values converted by [transform]. */
fun <T, R> IPropertyView<T>.map(transform: (T) -> R): IPropertyView<R> {
  val source = this
  return object : IPropertyView<R> {
    override val value: R get() = transform(source.value)
    override val change: ISource<R> = object : ISource<R> {
      override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.change.advise(lifetime) { handler(transform(it)) }
    }
    override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.advise(lifetime) { handler(transform(it)) }
  }
}

/** Calls [handler] with each non-null value and a lifetime that ends when the value changes. */
fun <T : Any> IPropertyView<T?>.viewNotNull(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) =
  view(lifetime) { valueLifetime, value -> if (value != null) handler(valueLifetime, value) }
