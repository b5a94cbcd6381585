package com.jetbrains.rd.platform.codeWithMe.portForwarding.utils

import com.jetbrains.codeWithMe.model.RdConnection
import com.jetbrains.codeWithMe.model.RdPortState
import com.jetbrains.codeWithMe.model.RdSocketAddress
import com.jetbrains.rd.util.reactive.IScheduler
import java.net.InetSocketAddress

/** The port state as a log line shows it. */
fun RdPortState.readable(): String = "$state ${socketAddress?.let { "${it.host}:${it.port}" } ?: "-"}" + (error?.let { " ($it)" } ?: "")

fun InetSocketAddress.toRdSocketAddress(): RdSocketAddress = RdSocketAddress(hostString, port)

fun RdSocketAddress.toSocketAddress(): InetSocketAddress = InetSocketAddress(host, port)

/** The scheduler the connection's signals are handled on. */
var RdConnection.scheduler: IScheduler?
  get() = signalScheduler
  set(value) {
    signalScheduler = value
  }

@JvmName("assignScheduler")
fun RdConnection.setScheduler(scheduler: IScheduler) {
  signalScheduler = scheduler
}
