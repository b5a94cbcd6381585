// Stand-in for the host's logging: messages go to standard error, debug and trace only when enabled.
package com.intellij.openapi.diagnostic

open class Logger(private val category: String) {
  companion object {
    @JvmStatic
    fun getInstance(category: String): Logger = Logger(category)

    @JvmStatic
    fun getInstance(cl: Class<*>): Logger = Logger("#" + cl.name)

    /** Lowest level printed: "TRACE", "DEBUG", "INFO", "WARN" or "ERROR" (system property host.log.level). */
    private val threshold: Int get() = levelIndex(System.getProperty("host.log.level", "WARN"))

    private fun levelIndex(level: String) = listOf("TRACE", "DEBUG", "INFO", "WARN", "ERROR").indexOf(level.uppercase())
  }

  open val isDebugEnabled: Boolean get() = threshold <= 1
  open val isTraceEnabled: Boolean get() = threshold <= 0

  private fun log(level: String, message: String?, t: Throwable?) {
    if (levelIndex(level) < threshold) return
    System.err.println("$level - $category - ${message ?: t?.toString() ?: ""}")
    t?.printStackTrace()
  }

  open fun trace(message: String?) = log("TRACE", message, null)
  open fun trace(t: Throwable?) = log("TRACE", null, t)
  open fun debug(message: String?) = log("DEBUG", message, null)
  open fun debug(t: Throwable?) = log("DEBUG", null, t)
  open fun debug(message: String?, t: Throwable?) = log("DEBUG", message, t)
  open fun info(message: String?) = log("INFO", message, null)
  open fun info(message: String?, t: Throwable?) = log("INFO", message, t)
  open fun info(t: Throwable) = log("INFO", null, t)
  open fun warn(message: String?) = log("WARN", message, null)
  open fun warn(message: String?, t: Throwable?) = log("WARN", message, t)
  open fun warn(t: Throwable) = log("WARN", null, t)
  open fun error(message: String?) = log("ERROR", message, null)
  open fun error(message: String?, t: Throwable?) = log("ERROR", message, t)
  open fun error(t: Throwable) = log("ERROR", null, t)
  /** Logs an error when the condition does not hold; the condition itself. */
  open fun assertTrue(value: Boolean, message: Any?): Boolean {
    if (!value) error("Assertion failed: $message")
    return value
  }

  open fun error(message: String?, vararg details: String) = log("ERROR", message + details.joinToString("\n", "\n"), null)
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

fun logger(category: String): Logger = Logger.getInstance(category)

inline fun Logger.debug(e: Exception? = null, lazyMessage: () -> String) {
  if (isDebugEnabled) debug(lazyMessage(), e)
}

inline fun Logger.trace(lazyMessage: () -> String) {
  if (isTraceEnabled) trace(lazyMessage())
}

/** The logger of the file (the class) that calls it. */
fun fileLogger(): Logger = Logger.getInstance(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).callerClass)
