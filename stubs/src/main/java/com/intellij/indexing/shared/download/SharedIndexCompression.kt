// Stand-in for the shared-index plug-in's compression of packed chunks: XZ (org.tukaani:xz) or none.
package com.intellij.indexing.shared.download

import com.intellij.openapi.progress.ProgressIndicator
import org.tukaani.xz.LZMA2Options
import org.tukaani.xz.XZInputStream
import org.tukaani.xz.XZOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path

enum class SharedIndexCompression(private val suffix: String) {
  XZ(".xz") {
    override fun wrap(output: OutputStream): OutputStream = XZOutputStream(output, LZMA2Options())
    override fun wrap(input: InputStream): InputStream = XZInputStream(input)
  },
  NONE("") {
    override fun wrap(output: OutputStream) = output
    override fun wrap(input: InputStream) = input
  };

  protected abstract fun wrap(output: OutputStream): OutputStream
  protected abstract fun wrap(input: InputStream): InputStream

  fun getExtensionSuffix(): String = suffix

  fun compress(source: Path, target: Path, indicator: ProgressIndicator?) {
    indicator?.text = "Compressing ${source.fileName}"
    Files.newInputStream(source).use { input -> wrap(Files.newOutputStream(target)).use { input.copyTo(it) } }
  }

  fun decompress(source: Path, target: Path) {
    wrap(Files.newInputStream(source)).use { input -> Files.newOutputStream(target).use { input.copyTo(it) } }
  }

  companion object {
    /** The compression whose suffix ends the file name (XZ before NONE). */
    @JvmStatic
    fun forFileName(name: String): SharedIndexCompression = entries.first { name.endsWith(it.suffix) }
  }
}
