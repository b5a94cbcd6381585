package com.jetbrains.thinclient.diagnostics

import com.jetbrains.rd.platform.codeWithMe.unattendedHost.metrics.MetricsStatus

/** The status of the ping to the host, as the metrics show it. */
class PingStatus {
  companion object {
    sealed class Status {
      object Normal : Status()
      object Warning : Status()
      object Danger : Status()
    }
  }
}


fun PingStatus.Companion.Status.toMetricStatus(): MetricsStatus = when (this) {
    is PingStatus.Companion.Status.Normal -> MetricsStatus.NORMAL
    is PingStatus.Companion.Status.Warning -> MetricsStatus.WARNING
    is PingStatus.Companion.Status.Danger -> MetricsStatus.DANGER
}
