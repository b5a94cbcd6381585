// Stand-in for the host's HTML building: chunks (escaped text, raw HTML, elements) and a builder that joins them.
package com.intellij.openapi.util.text

open class HtmlChunk private constructor(private val html: String) {
  override fun toString(): String = html

  companion object {
    @JvmStatic
    fun text(text: String?): HtmlChunk =
      HtmlChunk((text ?: "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))

    @JvmStatic
    fun raw(html: String): HtmlChunk = HtmlChunk(html)

    @JvmStatic
    fun html(): Element = Element("html")
  }

  class Element internal constructor(val tag: String) : HtmlChunk("<$tag></$tag>") {
    fun wrap(content: String): HtmlChunk = raw("<$tag>$content</$tag>")
  }
}

class HtmlBuilder {
  private val html = StringBuilder()

  fun append(text: String): HtmlBuilder = apply { html.append(HtmlChunk.text(text)) }

  fun append(chunk: HtmlChunk): HtmlBuilder = apply { html.append(chunk) }

  fun br(): HtmlBuilder = apply { html.append("<br/>") }

  fun wrapWith(element: HtmlChunk.Element): HtmlChunk = element.wrap(html.toString())

  override fun toString(): String = html.toString()
}
