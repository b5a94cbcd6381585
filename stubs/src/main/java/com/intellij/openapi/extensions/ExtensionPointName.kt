// Stand-in for the host's extension points: the instances of the classes the loaded descriptors register under a name.
package com.intellij.openapi.extensions

import com.intellij.openapi.project.Project
import java.util.function.Consumer

class ExtensionPointName<T : Any>(val name: String) {
  companion object {
    @JvmStatic
    fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }

  val extensionList: List<T> get() = host.Host.extensions(name)

  val extensions: List<T> get() = extensionList

  fun getExtensions(project: Project?): List<T> = extensionList

  fun forEachExtensionSafe(consumer: Consumer<in T>) = extensionList.forEach {
    try {
      consumer.accept(it)
    } catch (e: Exception) {
      com.intellij.openapi.diagnostic.Logger.getInstance(ExtensionPointName::class.java).error(e)
    }
  }

  fun <V : T> findExtension(instanceOf: Class<V>): V? = extensionList.filterIsInstance(instanceOf).firstOrNull()

  fun <V : T> findExtensionOrFail(instanceOf: Class<V>): V = findExtension(instanceOf) ?: error("No extension $instanceOf in $name")

  fun findFirstSafe(predicate: (T) -> Boolean): T? = extensionList.firstOrNull(predicate)

  /** Calls the listener when the registrations change; they are fixed once loaded here, so it is never called. */
  fun addChangeListener(listener: Runnable, parentDisposable: com.intellij.openapi.Disposable?) {}

  override fun toString() = name
}
