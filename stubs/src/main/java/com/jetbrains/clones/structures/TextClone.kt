// Stand-in for the clones engine's clone report: the main fragment and its duplicates.
package com.jetbrains.clones.structures

data class TextClone(val main: TextFragment, val duplicates: List<TextFragment>)
