// Stand-in for the remote-dev protocol models of highlighters sent to the frontend (plain data, no wire protocol).
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.highlighterRegistration.TextAttributesKeyModel

/** A highlighter over [start, end) of a document, with its attributes key. */
open class HighlighterModel(val start: Int, val end: Int, val textAttributesKey: TextAttributesKeyModel?)

/** A highlighter that draws a line marker with [renderer]. */
class LineMarkerHighlighterModel(start: Int, end: Int, textAttributesKey: TextAttributesKeyModel?, val renderer: LineMarkerRendererModel?) :
  HighlighterModel(start, end, textAttributesKey)

abstract class LineMarkerRendererModel

class DefaultLineMarkerRendererModel(val rendererTextAttributesKey: TextAttributesKeyModel?) : LineMarkerRendererModel()
