package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.ApplicationStarter
import com.jetbrains.rdserver.net.DefaultPortSpec
import kotlinx.coroutines.runBlocking

/** Starts the host in unattended mode from the command line: [UnattendedStarterUtil] reads the options and listens. */
internal class UnattendedHostStarter : ApplicationStarter {
  override fun main(args: List<String>) {
    UnattendedStarterUtil.premain()
    runBlocking { UnattendedStarterUtil.start(DefaultPortSpec, args.drop(1)) }
  }
}
