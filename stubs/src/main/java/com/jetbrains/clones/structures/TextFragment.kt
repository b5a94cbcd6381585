// Stand-in for the clones engine's fragment: a range of a file.
package com.jetbrains.clones.structures

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

data class TextFragment(val file: VirtualFile, val range: TextRange)
