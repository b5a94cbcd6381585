// Stand-in for the frontend's rich-text helper: the host's HTML with its attributed parts; here the HTML already carries
// its own styling, so it is given as it is (none for blank text).
package com.jetbrains.rdclient.ui

object RichTextHtmlUtils {
  @JvmStatic
  fun highlightAttributedParts(html: String): String? = html.takeIf { it.isNotBlank() }
}
