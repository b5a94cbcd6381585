// Stand-in for the host's component manager: the container of services and the message bus (application or project).
package com.intellij.openapi.components

import com.intellij.openapi.Disposable
import com.intellij.util.messages.MessageBus

interface ComponentManager : Disposable {
  fun <T> getService(serviceClass: Class<T>): T
  fun <T> getServiceIfCreated(serviceClass: Class<T>): T?
  val messageBus: MessageBus
  val isDisposed: Boolean
  override fun dispose() {}
}

/** The error for a service that is asked for but is registered nowhere. */
fun serviceNotFoundError(componentManager: Any, serviceClass: Class<*>): Throwable =
  RuntimeException("Cannot find service ${serviceClass.name} in $componentManager")
