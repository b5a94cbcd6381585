// Stand-in for the split backend's editor host of a client session: the editors shared with the client by id, each
// with a synchronizer that sends its caret into the open patch.
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rdserver.requests.engine
import java.util.concurrent.ConcurrentHashMap

class BackendEditorHost(private val session: ClientAppSession) {
  class EditorSynchronizer(private val session: ClientAppSession, val id: TextControlId, val editor: Editor) {
    fun sendInitialCaretState() = session.engine.addChange("caret ${id.editorId}: " + editor.caretModel.offset)
  }

  private val synchronizers = ConcurrentHashMap<TextControlId, EditorSynchronizer>()

  fun bind(id: TextControlId, editor: Editor): EditorSynchronizer = EditorSynchronizer(session, id, editor).also { synchronizers[id] = it }

  fun tryGetSynchronizer(id: TextControlId): EditorSynchronizer? = synchronizers[id]

  companion object {
    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendEditorHost = session.getService(BackendEditorHost::class.java)
  }
}

/** The client's project sessions (the property form the editor host's callers use). */
internal val ClientAppSession.projectSessions: List<com.intellij.openapi.client.ClientProjectSession> get() = getProjectSessions()
