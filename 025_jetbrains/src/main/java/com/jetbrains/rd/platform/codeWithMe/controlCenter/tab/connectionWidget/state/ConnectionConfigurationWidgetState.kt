package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.state

import com.intellij.openapi.components.BaseState
import kotlin.time.DurationUnit

/** A duration as the widget keeps it: a number and its unit. */
data class ConnectionConfigDurationStateProperty(var value: Long = 0, var unit: DurationUnit = DurationUnit.MILLISECONDS)

/** What the connection widget remembers: the durations typed and which panels are expanded. */
class ConnectionConfigurationWidgetState : BaseState() {
  var delayPingDirect by property(ConnectionConfigDurationStateProperty())
  var delayPingUi by property(ConnectionConfigDurationStateProperty())
  var connectionIdleTimeout by property(ConnectionConfigDurationStateProperty())
  var pingsInterval by property(ConnectionConfigDurationStateProperty())
  var transportLifetimeTerminationDelay by property(ConnectionConfigDurationStateProperty())
  var pingPanelExpanded by property(true)
  var connectionStatePanelExpanded by property(true)
  var connectionConfigPanelExpanded by property(false)
}
