// Stand-in for the host's editor ids: a number for each live editor, shared by frontend and backend.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Editor
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

data class EditorId(val id: Int)

private val counter = AtomicInteger()
private val idsByEditor = WeakHashMap<Editor, EditorId>()
private val editorsById = HashMap<EditorId, java.lang.ref.WeakReference<Editor>>()

fun Editor.editorId(): EditorId = synchronized(idsByEditor) {
  idsByEditor.getOrPut(this) { EditorId(counter.incrementAndGet()).also { editorsById[it] = java.lang.ref.WeakReference(this) } }
}

fun EditorId.findEditorOrNull(): Editor? = synchronized(idsByEditor) { editorsById[this]?.get() }
