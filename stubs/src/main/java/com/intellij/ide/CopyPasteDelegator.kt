// Stand-in for the host's copy/cut/paste of PSI items: the selected items go to one in-process clipboard (cut marks
// them as moved); pasting hands them back. No files are copied or moved here.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFileSystemItem
import javax.swing.JComponent

open class CopyPasteDelegator(val project: Project, val component: JComponent) {
  protected open fun getSelectedElements(dataContext: DataContext): Array<out PsiFileSystemItem> = emptyArray()

  val copyProvider: CopyProvider = object : CopyProvider {
    override fun performCopy(dataContext: DataContext) = Clipboard.put(getSelectedElements(dataContext).toList(), false)
    override fun isCopyEnabled(dataContext: DataContext) = getSelectedElements(dataContext).isNotEmpty()
  }

  val cutProvider: CutProvider = object : CutProvider {
    override fun performCut(dataContext: DataContext) = Clipboard.put(getSelectedElements(dataContext).toList(), true)
    override fun isCutEnabled(dataContext: DataContext) = getSelectedElements(dataContext).isNotEmpty()
  }

  val pasteProvider: PasteProvider = object : PasteProvider {
    override fun performPaste(dataContext: DataContext) {
      Clipboard.take()
    }

    override fun isPasteEnabled(dataContext: DataContext) = Clipboard.items.isNotEmpty()
  }

  /** The items last copied or cut, and whether they were cut. */
  object Clipboard {
    @Volatile var items: List<PsiFileSystemItem> = emptyList(); private set
    @Volatile var isCut = false; private set

    fun put(items: List<PsiFileSystemItem>, cut: Boolean) {
      this.items = items
      isCut = cut
    }

    fun take(): List<PsiFileSystemItem> = items.also { if (isCut) put(emptyList(), false) }
  }
}
