/*
 * Shows documentation for an editor position from a remote quick-doc session. A new target starts
 * the session on the host only when first needed, reads element info from it and turns the
 * description into highlighted HTML. Following a link asks the same session for new info and wraps
 * it in a child target. That child shares the parent's lifetime and session, so it never starts a
 * session of its own.
 */
package com.jetbrains.thinclient.quickDoc

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.LinkResolveResult
import com.intellij.platform.backend.presentation.TargetPresentation
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.getQuickDocHostModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdclient.client.getFrontendProjectSession
import com.jetbrains.rdclient.client.getProtocolModel
import com.jetbrains.rdclient.ui.RichTextHtmlUtils
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * A target built by resolveLink gets its lifetime, session and element info up front; a fresh
 * target gets none and requests them.
 */
class ThinClientDocumentationTarget(
  private val provider: ThinClientEditorDocumentationTargetProvider,
  private val editorId: TextControlId,
  private val offset: Int,
  private val initialLifetime: Lifetime? = null,
  private val initialSession: QuickDocSession? = null,
  private val initialElementInfo: QuickDocElementInfo? = null
) : DocumentationTarget, Pointer<ThinClientDocumentationTarget> {

  /**
   * Runs the lazy session request on the IO dispatcher, off the caller's thread.
   */
  private val scope = CoroutineScope(Dispatchers.IO)

  /**
   * Lazy, so provider.nextLifetime is read only when no initial lifetime was given and lifetime is
   * first used.
   */
  private val newLifetime by lazy { provider.nextLifetime }

  /**
   * The target is its own pointer; dereferencing returns the same instance and its cached session.
   */
  override fun createPointer() = this
  override fun dereference() = this

  val lifetime: Lifetime
    get() = initialLifetime ?: newLifetime

  // Started only on first await, so the session is requested lazily
  private val quickDocSessionAsync: Deferred<QuickDocSession> = scope.async(start = CoroutineStart.LAZY) {
    val model = provider.project.getFrontendProjectSession().getProtocolModel().getQuickDocHostModel()
    val request = SessionRequest(editorId, offset)
    model.startQuickDocSession.startSuspending(lifetime, request)
  }

  private suspend fun tryGetOrCreateQuickDocSession(): QuickDocSession? {
    // A dead lifetime yields null before any await, so no session request is started.
    return if (lifetime.isNotAlive) null
    else initialSession ?: quickDocSessionAsync.await()
  }

  private suspend fun tryGetOrCreateQuickDocElementInfo(): QuickDocElementInfo? {
    // Element info given to the constructor wins; otherwise the session's initial info is used.
    return initialElementInfo ?: tryGetOrCreateQuickDocSession()?.initialInfo
  }

  override fun computePresentation(): TargetPresentation {
    return TargetPresentation.builder(PlatformFrontendSplitBundle.message("presentation.remote")).presentation()
  }

  override fun computeDocumentation(): DocumentationResult {
    return DocumentationResult.asyncDocumentation {
      // A null at any step yields no documentation instead of empty HTML.
      val elementInfo = tryGetOrCreateQuickDocElementInfo() ?: return@asyncDocumentation null
      val descriptionHtml = elementInfo.descriptionHtml ?: return@asyncDocumentation null
      val html = RichTextHtmlUtils.highlightAttributedParts(descriptionHtml) ?: return@asyncDocumentation null
      DocumentationResult.documentation(html)
    }
  }

  suspend fun resolveLink(url: String): LinkResolveResult? {
    val session = tryGetOrCreateQuickDocSession() ?: return null
    val resolvedInfo = session.fetchInfoByLink.startSuspending(lifetime, url)
    // The child reuses this session and lifetime, and the resolved info becomes its element info.
    val resolvedTarget = ThinClientDocumentationTarget(provider, editorId, offset, lifetime, session, resolvedInfo)
    return LinkResolveResult.resolvedTarget(resolvedTarget)
  }
}
