// Stand-in for the host's tool-window contents: named panels a content manager holds, one selected, listeners told
// of additions, removals and selection.
package com.intellij.ui.content

import com.intellij.openapi.Disposable
import javax.swing.JComponent

open class Content(val component: JComponent, val displayName: String?)

data class ContentManagerEvent(val content: Content, val index: Int)

interface ContentManagerListener {
  fun contentAdded(event: ContentManagerEvent) {}
  fun contentRemoved(event: ContentManagerEvent) {}
  fun selectionChanged(event: ContentManagerEvent) {}
}

interface ContentManager : Disposable {
  val component: JComponent
  val contents: List<Content>
  val selectedContent: Content?
  fun addContent(content: Content)
  fun removeContent(content: Content, dispose: Boolean): Boolean
  fun setSelectedContent(content: Content)
  fun addContentManagerListener(listener: ContentManagerListener)
}
