package com.jetbrains.thinclient.quickDoc

import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.LinkResolveResult
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.getQuickDocHostModel
import com.jetbrains.thinclient.TestConnection
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ThinClientDocumentationTargetTest {
  private fun html(result: DocumentationResult?): String? = runBlocking {
    ((result as DocumentationResult.AsyncDocumentation).supplier() as DocumentationResult.Documentation?)?.html
  }

  @Test
  fun showsTheHostsDocumentationAndFollowsLinks(@TempDir dir: Path) {
    val project = Host.start(dir)
    val connection = TestConnection(project)
    try {
      val requests = mutableListOf<SessionRequest>()
      val session = QuickDocSession(QuickDocElementInfo("<b>String</b> text"))
      session.fetchInfoByLink.set { _, url -> RdTask.fromResult(QuickDocElementInfo("<i>$url</i>")) }
      connection.protocol.getQuickDocHostModel().startQuickDocSession.set { _, request ->
        requests += request
        RdTask.fromResult(if (request.offset == 0) QuickDocSession(QuickDocElementInfo(null)) else session)
      }

      val provider = ThinClientEditorDocumentationTargetProvider.getInstance(project)
      val target = provider.documentationTargets(TextControlId("editor-1"), 7).single()
      assertEquals("Remote", target.computePresentation().presentableText)
      assertEquals("<b>String</b> text", html(target.computeDocumentation()))
      assertEquals(listOf(SessionRequest(TextControlId("editor-1"), 7)), requests)

      val linked = runBlocking { (target as ThinClientDocumentationTarget).resolveLink("psi_element://java.lang.Object") }
      val linkedTarget = (linked as LinkResolveResult.ResolvedTarget).target
      assertEquals("<i>psi_element://java.lang.Object</i>", html(linkedTarget.computeDocumentation()))
      assertEquals(1, requests.size, "the link reuses the session")

      // an element without a description has no documentation
      assertNull(html(provider.documentationTargets(TextControlId("editor-1"), 0).single().computeDocumentation()))
    } finally {
      connection.close()
    }
  }
}
