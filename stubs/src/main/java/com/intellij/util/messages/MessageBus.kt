// Stand-in for the host's message bus: subscribers per topic, and a publisher that calls each of them in turn.
package com.intellij.util.messages

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

interface MessageBusConnection : Disposable {
  fun <L : Any> subscribe(topic: Topic<L>, handler: L)
  fun disconnect()
  override fun dispose() = disconnect()
}

open class MessageBus(private val descriptorListeners: (Topic<*>) -> List<Any>) {
  private val connections = CopyOnWriteArrayList<Connection>()

  private inner class Connection : MessageBusConnection {
    val handlers = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()
    override fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
      handlers += topic to handler
    }

    override fun disconnect() {
      connections -= this
    }
  }

  fun connect(): MessageBusConnection = Connection().also { connections += it }

  fun simpleConnect(): MessageBusConnection = connect()

  fun connect(parentDisposable: Disposable): MessageBusConnection = connect().also { Disposer.register(parentDisposable, it) }

  fun connect(scope: kotlinx.coroutines.CoroutineScope): MessageBusConnection =
    connect().also { c -> scope.coroutineContext[kotlinx.coroutines.Job]?.invokeOnCompletion { c.disconnect() } }

  fun subscribers(topic: Topic<*>): List<Any> =
    descriptorListeners(topic) + connections.flatMap { c -> c.handlers.filter { it.first == topic }.map { it.second } }

  fun <L : Any> syncPublisher(topic: Topic<L>): L {
    val proxy = Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
      if (method.declaringClass == Any::class.java) {
        return@newProxyInstance when (method.name) {
          "toString" -> "publisher($topic)"
          "hashCode" -> System.identityHashCode(this)
          else -> false
        }
      }
      for (listener in subscribers(topic)) {
        try {
          if (method.isDefault && !method.declaringClass.isInstance(listener)) continue
          method.invoke(listener, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
          throw e.targetException
        }
      }
      null
    }
    return topic.listenerClass.cast(proxy)
  }

  fun isDisposed(): Boolean = false
}
