// Stand-in for the kernel's logging: a logger with lazy messages, over the host's logger.
package fleet.util.logging

import com.intellij.openapi.diagnostic.Logger

class KLogger(val delegate: Logger) {
  inline fun trace(message: () -> Any?) {
    if (delegate.isTraceEnabled) delegate.trace(message().toString())
  }

  inline fun warn(t: Throwable, message: () -> Any?) = delegate.warn(message().toString(), t)
}

inline fun <reified T : Any> logger(): KLogger = KLogger(Logger.getInstance(T::class.java))
