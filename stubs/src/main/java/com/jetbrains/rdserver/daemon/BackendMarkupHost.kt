// Stand-in for the split backend's markup host of a client session: the markup contributors of documents and editors
// shared with the client, whose state can be sent again (counted here).
package com.jetbrains.rdserver.daemon

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

class BackendMarkupHost(private val session: ClientAppSession) {
  class MarkupContributor(val target: Any) {
    @Volatile var recoveries: Int = 0; private set

    fun recoverMarkupState() {
      recoveries++
    }
  }

  private val contributors = ConcurrentHashMap<Any, MarkupContributor>()

  fun register(target: Any): MarkupContributor = contributors.getOrPut(target) { MarkupContributor(target) }

  fun getContributor(document: Document, project: Project): MarkupContributor? = contributors[document]

  fun getContributor(editor: Editor): MarkupContributor? = contributors[editor]

  companion object {
    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendMarkupHost = session.getService(BackendMarkupHost::class.java)
  }
}
