package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import com.jetbrains.rd.ide.model.RdCefQuerySuccess
import kotlinx.coroutines.CompletableDeferred
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback

private val routerLog: Logger = Logger.getInstance(BackendCefMessageRouter::class.java)

/** The router's log (an extension, so that it does not clash with the resource handler's file-private `LOG`). */
internal val BackendCefMessageRouter.LOG: Logger get() = routerLog

/** A query was dropped by the router (its handler removed or its browser's queries cancelled). */
class OurCancellationException(message: String?) : Exception(message)

/** The answer of a handler to one query, awaited by the router. */
class CompletableCefQueryCallback(val browser: CefBrowser) : CefQueryCallback {
  private val result = CompletableDeferred<RdCefQueryResponse>()

  override fun success(response: String) {
    result.complete(RdCefQuerySuccess(response))
  }

  override fun failure(errorCode: Int, errorMessage: String?) {
    result.complete(RdCefQueryFailure(errorCode, errorMessage))
  }

  fun cancel(message: String?) {
    result.completeExceptionally(OurCancellationException(message))
  }

  suspend fun await(): RdCefQueryResponse = result.await()
}

fun RdCefFrame.fromModel(): CefFrame {
  val model = this
  return object : CefFrame {
    override fun getIdentifier(): String = model.identifier
    override fun getName(): String = model.name
    override fun getURL(): String = model.url
    override fun isMain(): Boolean = model.isMain
  }
}
