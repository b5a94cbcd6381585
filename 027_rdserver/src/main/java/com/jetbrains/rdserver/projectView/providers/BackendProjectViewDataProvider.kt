/*
 * Publishes project-view selection data to backend actions. From a snapshot holding a client
 * project session and a project-view selection, it fills the sink with an IDE view,
 * copy/cut/paste/delete providers and lazily computed navigatables, files, PSI elements, a paste
 * target and module data. Most values come from two helpers: one filters the selection to
 * ProjectViewNode entries, the other maps those nodes to file-system PSI items. Both helpers
 * return null instead of an empty list, so keys for an empty selection resolve to null. The copy,
 * cut, paste and delete providers are set only when the session's client has file write access.
 */
package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.CopyPasteDelegator
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.impl.ModuleGroup
import com.intellij.ide.projectView.impl.moduleContext
import com.intellij.ide.projectView.impl.moduleContexts
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleGrouper
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.util.PsiUtilCore
import com.jetbrains.rdserver.actions.BackendActionDataProvider
import com.jetbrains.rdserver.actions.BackendDataKeys
import com.jetbrains.rdserver.actions.timestamps.BackendProjectViewSelection
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.projectView.BackendIdeView
import javax.swing.JPanel

class BackendProjectViewDataProvider : BackendActionDataProvider {
  override fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot) {
    // If either the session or the selection is absent from the snapshot, nothing at all is put
    // into the sink.
    val session = snapshot[BackendDataKeys.PROJECT_SESSION] ?: return
    val selection = snapshot[BackendDataKeys.PROJECT_VIEW_SELECTION] ?: return

    // providers that change files are only offered to clients with file write access
    fun <T : Any> withCheckingPermissions(getter: () -> T?): T? {
      // The permission is read each time the helper runs, once per provider key, when the snapshot
      // is taken rather than lazily.
      val fileWriteAllowed = ClientPermissionManager.getInstance(session).hasFileWriteAccess()
      return if (fileWriteAllowed) getter() else null
    }

    // The panel is a fresh JPanel that no other code here uses; the delegator's element list comes
    // from the captured selection.
    val delegator = DataSnapshotDelegator(
      selection,
      session,
      this,
      session.project,
      JPanel()
    )

    // The lambda recomputes the PSI items from the same selection each time it is invoked.
    sink[LangDataKeys.IDE_VIEW] = BackendIdeView { psiItems(selection, session, this) }

    sink[PlatformDataKeys.COPY_PROVIDER] = withCheckingPermissions { delegator.copyProvider }
    sink[PlatformDataKeys.CUT_PROVIDER] = withCheckingPermissions { delegator.cutProvider }
    sink[PlatformDataKeys.PASTE_PROVIDER] = withCheckingPermissions { delegator.pasteProvider }
    sink[PlatformDataKeys.DELETE_ELEMENT_PROVIDER] = withCheckingPermissions { BackendProjectViewDeleteElementProvider }

    sink.lazy(CommonDataKeys.NAVIGATABLE_ARRAY) {
      dataSnapshotNodes(selection, session)?.toTypedArray() as Array<Navigatable>?
    }
    sink.lazy(PlatformDataKeys.VIRTUAL_FILE_ARRAY) {
      psiItems(selection, session, this)
        ?.map { it.virtualFile }
        ?.toTypedArray()
    }
    // With several items selected, only the first item's virtual file is reported.
    sink.lazy(CommonDataKeys.VIRTUAL_FILE) {
      psiItems(selection, session, this)?.firstOrNull()?.virtualFile
    }
    sink.lazy(LangDataKeys.PSI_ELEMENT_ARRAY) {
      dataSnapshotNodes(selection, session)?.mapNotNull { it.value as? PsiElement }?.toTypedArray()
    }
    sink.lazy(LangDataKeys.PSI_ELEMENT) {
      dataSnapshotNodes(selection, session)?.firstNotNullOfOrNull { it.value as? PsiElement }
    }

    // A selected directory wins; otherwise the directory of the first selected file is used. For
    // example, selecting a file in src and then the directory lib gives lib.
    sink.lazy(LangDataKeys.PASTE_TARGET_PSI_ELEMENT) {
      psiItems(selection, session, this)?.filterIsInstance<PsiDirectory>()?.firstOrNull()
      ?: psiItems(selection, session, this)?.firstNotNullOfOrNull { (it as? PsiFile)?.containingDirectory }
    }

    // Items with no module are dropped before the check, so two files in module A plus one outside
    // any module give A, while files in modules A and B give null.
    sink.lazy(PlatformCoreDataKeys.MODULE) {
      val items = psiItems(selection, session, this) ?: return@lazy null
      items
        .mapNotNull { ModuleUtilCore.findModuleForPsiElement(it) }
        .distinct()
        .singleOrNull()
    }

    sink.lazy(LangDataKeys.MODULE_CONTEXT) {
      // A module context is offered only when exactly one node is selected.
      val node = dataSnapshotNodes(selection, session)?.singleOrNull() ?: return@lazy null
      moduleContext(session.project, node.value)
    }
    sink.lazy(LangDataKeys.MODULE_CONTEXT_ARRAY) {
      moduleContextArray(session, selection)
    }

    // This ignores the selection and lists every project module, each in its own single-path
    // group.
    sink.lazy(ModuleGroup.ARRAY_DATA_KEY) {
      val modules = ModuleGrouper.instanceFor(session.project).getAllModules()
      modules.map { module -> ModuleGroup(listOf(module.moduleFilePath)) }.toTypedArray()
    }
  }

  private companion object Helpers {
    private class DataSnapshotDelegator(
      private val selection: BackendProjectViewSelection,
      private val session: ClientProjectSession,
      private val provider: BackendProjectViewDataProvider,
      project: Project,
      panel: JPanel,
    ) : CopyPasteDelegator(project, panel) {
      /**
       * The data context is not consulted; copy, cut and paste always act on the captured
       * selection.
       */
      override fun getSelectedElements(dataContext: DataContext): Array<out PsiFileSystemItem> {
        return psiItems(selection, session, provider)?.toTypedArray() ?: emptyArray()
      }
    }

    private fun dataSnapshotNodes(
      selection: BackendProjectViewSelection,
      session: ClientProjectSession,
    ): List<ProjectViewNode<*>>? {
      // Non-ProjectViewNode entries are discarded, and an empty result becomes null.
      val nodes = selection.getNodes(session)
        .filterIsInstance<ProjectViewNode<*>>()
      if (nodes.isEmpty()) {
        return null
      }
      return nodes
    }

    private fun BackendProjectViewDataProvider.findPsiFileSystemItem(node: AbstractTreeNode<*>): PsiFileSystemItem? {
      // The PSI-element branch uses an explicit return, so a PSI element whose containing file is
      // null yields null without reaching the virtual-file lookup.
      return node.value as? PsiFileSystemItem
             ?: (node.value as? PsiElement)?.let { return it.containingFile }
             ?: (node as? ProjectViewNode<*>)?.virtualFile?.let {
               PsiUtilCore.findFileSystemItem(node.project, it)
             }
    }

    private fun psiItems(
      selection: BackendProjectViewSelection,
      session: ClientProjectSession,
      provider: BackendProjectViewDataProvider,
    ): List<PsiFileSystemItem>? {
      val list = dataSnapshotNodes(selection, session) ?: return null
      // Nodes that resolve to no item are skipped, and null is returned only when none resolve.
      val items = list.mapNotNull { provider.findPsiFileSystemItem(it) }
      if (items.isEmpty()) {
        return null
      }
      return items
    }

    private fun moduleContextArray(
      session: ClientProjectSession,
      selection: BackendProjectViewSelection,
    ): Array<Module> {
      // Nodes with null values are skipped, and an empty selection passes an empty array.
      return moduleContexts(session.project, dataSnapshotNodes(selection, session)?.mapNotNull { it.value }?.toTypedArray().orEmpty())
        .toTypedArray()
    }
  }
}
