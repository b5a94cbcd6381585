// Stand-in for the host's telemetry: meters come from OpenTelemetry's global instance (a no-op one unless a program
// installs its own).
package com.intellij.platform.diagnostic.telemetry

import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.api.metrics.Meter

open class Scope(val name: String)

object TelemetryManager {
  @JvmStatic
  fun getMeter(scope: Scope): Meter = GlobalOpenTelemetry.getMeter(scope.name)
}
