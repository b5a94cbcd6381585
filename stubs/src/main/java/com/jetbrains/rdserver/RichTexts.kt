// Stand-in for the split backend's rich-text conversions: a text with its colour as a rich-text model.
package com.jetbrains.rdserver

import com.jetbrains.ide.model.uiautomation.BeRichTextModel
import java.awt.Color

fun String.toRichText(foreground: Color? = null): BeRichTextModel = BeRichTextModel(this, foreground)

fun String.toRichAttributedText(): BeRichTextModel = BeRichTextModel(this, null)
