package com.jetbrains.rdserver.requests

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationData
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationElement
import host.Host
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.time.Duration.Companion.milliseconds

class BackendPatchEngineSynchronizerTest {
  @Test
  @Timeout(5)
  fun `a call waits until the request it follows is applied, and gives up at its limit`(@TempDir dir: Path) = runBlocking {
    Host.start(dir)
    val executor = BackendAsyncRequestExecutor.getInstance(ClientSessionsUtil.getCurrentSession(ApplicationManager.getApplication()))
    val request = executor.lastAppliedRequest + 1
    val waiting = async(PatchEngineSynchronizationElement(PatchEngineSynchronizationData(request))) { awaitPatchEngine() }
    delay(100)
    assertFalse(waiting.isCompleted, "the request is not applied yet")
    executor.requestApplied(request)
    waiting.await()

    val started = System.nanoTime()
    val failure = runCatching {
      withContext(PatchEngineSynchronizationElement(PatchEngineSynchronizationData(request + 1))) { awaitPatchEngine(100.milliseconds) }
    }.exceptionOrNull()
    assertInstanceOf(CancellationException::class.java, failure)
    assertTrue(System.nanoTime() - started < 1_000_000_000L, "gave up at its limit")
  }
}
