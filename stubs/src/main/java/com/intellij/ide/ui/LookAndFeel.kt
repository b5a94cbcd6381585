// Stand-in for the host's look-and-feel listener and text antialiasing settings.
package com.intellij.ide.ui

import com.intellij.util.messages.Topic
import java.awt.RenderingHints

fun interface LafManagerListener {
  fun lookAndFeelChanged(source: Any?)

  companion object {
    @JvmField
    val TOPIC: Topic<LafManagerListener> = Topic("LafManagerListener", LafManagerListener::class.java)
  }
}

enum class AntialiasingType {
  SUBPIXEL, GREYSCALE, OFF;

  companion object {
    /** The text antialiasing hint of the UI or of the editor (greyscale for both here). */
    @JvmStatic
    fun getKeyForCurrentScope(inEditor: Boolean): Any? = RenderingHints.VALUE_TEXT_ANTIALIAS_ON
  }
}
