// Stand-in for the host's rd helpers: a call answered by a suspending handler (run to its end for each request).
package com.intellij.openapi.rd.util

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.runBlocking

fun <Req, Res> RdCall<Req, Res>.setSuspendPreserveClientId(handler: suspend (Lifetime, Req) -> Res) =
  set { lifetime, request -> RdTask.fromResult(runBlocking { handler(lifetime, request) }) }
