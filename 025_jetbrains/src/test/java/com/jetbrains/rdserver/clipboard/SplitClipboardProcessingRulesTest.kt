package com.jetbrains.rdserver.clipboard

import com.jetbrains.rd.ide.model.ClipboardContent
import com.jetbrains.rd.ide.model.RemoteFileAddress
import com.jetbrains.rd.ide.model.SplitIde
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File

class SplitClipboardProcessingRulesTest {
  private fun transferable(vararg data: Pair<DataFlavor, Any>): Transferable = object : Transferable {
    override fun getTransferDataFlavors(): Array<DataFlavor> = data.map { it.first }.toTypedArray()
    override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = data.any { it.first == flavor }
    override fun getTransferData(flavor: DataFlavor): Any = data.firstOrNull { it.first == flavor }?.second
                                                            ?: throw UnsupportedFlavorException(flavor)
  }

  @Test
  fun `local files become files of this side and come back only to the side they belong to`() {
    val file = File("build/notes.txt")
    val content = transferable(DataFlavor.stringFlavor to "notes", DataFlavor.javaFileListFlavor to listOf(file))

    val model = wrapClipboardTransferableIntoModel(content, true)

    assertEquals(ClipboardContent("notes", listOf(RemoteFileAddress(file.absolutePath, SplitIde.Client)), true), model)
    val sameSide = extractClipboardTransferableFromModel(model, SplitIde.Client)
    assertEquals("notes", sameSide.getTransferData(DataFlavor.stringFlavor))
    assertEquals(model.remoteFiles, sameSide.getTransferData(remoteFileListDataFlavor))
    val otherSide = extractClipboardTransferableFromModel(model, SplitIde.Host)
    assertEquals("notes", otherSide.getTransferData(DataFlavor.stringFlavor))
    assertFalse(otherSide.isDataFlavorSupported(remoteFileListDataFlavor))
  }

  @Test
  fun `remote files in the content are kept as they are and a missing text becomes empty`() {
    val remote = listOf(RemoteFileAddress("/home/me/a.txt", SplitIde.Host))
    val content = transferable(remoteFileListDataFlavor to remote, DataFlavor.javaFileListFlavor to listOf(File("b.txt")))

    assertEquals(ClipboardContent("", remote, false), wrapClipboardTransferableIntoModel(content, false))
  }
}
