// Stand-in for the host's inlay hints: providers registered per language (com.intellij.codeInsight.inlayProvider),
// their settings keys, collectors that visit every element of a file, and a sink that records the hints as text at an
// offset (nothing is drawn).
package com.intellij.codeInsight.hints

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** Settings of providers that have none. */
class NoSettings

class SettingsKey<T>(val id: String) {
  override fun toString(): String = id
}

interface InlayHintsSink {
  fun addInlineElement(offset: Int, relatesToPrecedingText: Boolean, text: String, handlerName: String?)

  /** A hint given as a presentation: recorded as its text. */
  fun addInlineElement(offset: Int, relatesToPrecedingText: Boolean, presentation: com.intellij.codeInsight.hints.presentation.InlayPresentation,
                       placeAtTheEndOfLine: Boolean) = addInlineElement(offset, relatesToPrecedingText, presentation.text, null)
}

/** A sink that keeps the hints. */
class RecordingInlayHintsSink : InlayHintsSink {
  data class Hint(val offset: Int, val text: String, val handlerName: String?)

  val hints: MutableList<Hint> = ArrayList()

  override fun addInlineElement(offset: Int, relatesToPrecedingText: Boolean, text: String, handlerName: String?) {
    hints += Hint(offset, text, handlerName)
  }
}

interface InlayHintsCollector {
  /** Called for every element of the file; false stops the walk. */
  fun collect(element: PsiElement, editor: Editor, sink: InlayHintsSink): Boolean
}

interface InlayHintsProvider<T : Any> {
  val name: String
  fun getKey(): SettingsKey<T>
  fun getDescription(): String? = null
  fun createSettings(): T
  fun getCollectorFor(file: PsiFile, editor: Editor, settings: T, sink: InlayHintsSink): InlayHintsCollector?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<Any> = ExtensionPointName("com.intellij.codeInsight.inlayProvider")

    /** What the editor does on a highlighting pass: the hints of every provider registered for the file's language. */
    @JvmStatic
    fun collectHints(file: PsiFile, editor: Editor): List<RecordingInlayHintsSink.Hint> {
      val sink = RecordingInlayHintsSink()
      val language = file.language?.id
      for (entry in host.Descriptors.extensions(EP_NAME.name)) {
        if (entry.attributes["language"] != null && !entry.attributes["language"].equals(language, ignoreCase = true)) continue
        @Suppress("UNCHECKED_CAST")
        val provider = host.Host.extensionInstance(entry) as InlayHintsProvider<Any>
        val collector = provider.getCollectorFor(file, editor, provider.createSettings(), sink) ?: continue
        walk(file, editor, sink, collector)
      }
      return sink.hints
    }

    private fun walk(element: PsiElement, editor: Editor, sink: InlayHintsSink, collector: InlayHintsCollector): Boolean {
      if (!collector.collect(element, editor, sink)) return false
      return element.children.all { walk(it, editor, sink, collector) }
    }
  }
}
