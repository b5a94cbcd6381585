// Stand-in for the split backend's document synchronizers: a document shared with a client, registered by its id per
// session; its initial text goes into the open patch.
package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rdserver.requests.engine
import java.util.concurrent.ConcurrentHashMap

class BackendDocumentSynchronizer(val session: ClientAppSession, val id: RdDocumentId, val document: Document) {
  fun sendInitialTextChange() = session.engine.addChange("text ${id.value}: " + document.text)

  companion object {
    private val byId = ConcurrentHashMap<Pair<ClientAppSession, RdDocumentId>, BackendDocumentSynchronizer>()

    fun register(synchronizer: BackendDocumentSynchronizer) {
      byId[synchronizer.session to synchronizer.id] = synchronizer
    }

    internal fun find(session: ClientAppSession, id: RdDocumentId) = byId[session to id]
  }
}

fun RdDocumentId.toSynchronizerOrNull(session: ClientAppSession): BackendDocumentSynchronizer? = BackendDocumentSynchronizer.find(session, this)
