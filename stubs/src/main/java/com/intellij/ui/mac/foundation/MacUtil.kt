// Stand-in for the host's macOS helper: keeping the application awake (App Nap off) while a reason holds; the returned
// runnable lets it sleep again. Nothing to switch off outside macOS.
package com.intellij.ui.mac.foundation

object MacUtil {
  val activeReasons: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

  @JvmStatic
  fun wakeUpNeo(reason: String): Runnable {
    activeReasons += reason
    return Runnable { activeReasons -= reason }
  }
}
