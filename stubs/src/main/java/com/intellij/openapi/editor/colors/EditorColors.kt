// Stand-in for the host's editor color schemes: the global scheme's font preferences and the scheme-change topic.
package com.intellij.openapi.editor.colors

import com.intellij.util.messages.Topic

fun interface EditorColorsListener {
  fun globalSchemeChange(scheme: EditorColorsScheme?)
}

class FontPreferences(val fontFamily: String = "Monospaced", private val size: Float = 13f) {
  val regularSubFamily: String? = null
  val boldSubFamily: String? = null

  fun getSize2D(fontFamily: String): Float = size
}

class EditorColorsScheme(val fontPreferences: FontPreferences = FontPreferences())

open class EditorColorsManager {
  open val globalScheme: EditorColorsScheme = EditorColorsScheme()

  companion object {
    @JvmField
    val TOPIC: Topic<EditorColorsListener> = Topic("EditorColorsListener", EditorColorsListener::class.java)

    private val instance = EditorColorsManager()

    @JvmStatic
    fun getInstance(): EditorColorsManager = instance
  }
}
