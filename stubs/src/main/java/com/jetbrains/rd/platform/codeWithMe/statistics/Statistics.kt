// Stand-in for the remote-dev platform's usage statistics of connections: events are counted, nothing is sent.
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.codeWithMe.ClientId
import java.util.concurrent.atomic.AtomicInteger

class CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    val succeeded = AtomicInteger()
    val failed = AtomicInteger()

    fun onInitialConnectionSucceeded(isUnattended: Boolean, clientId: ClientId) {
      succeeded.incrementAndGet()
    }

    fun onInitialConnectionFailed(isUnattended: Boolean, clientId: ClientId) {
      failed.incrementAndGet()
    }
  }
}
