// Stand-in for the remote-dev platform's service with a lifetime.
package com.jetbrains.rd.platform.util.idea

import com.jetbrains.rd.util.lifetime.LifetimeDefinition

abstract class LifetimedService {
  /** Ends when the service's container ends (the application's lifetime here). */
  val serviceLifetime: LifetimeDefinition = LifetimeDefinition()
}
