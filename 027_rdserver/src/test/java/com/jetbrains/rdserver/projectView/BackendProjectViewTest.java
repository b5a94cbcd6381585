package com.jetbrains.rdserver.projectView;

import com.intellij.ide.IdeView;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSnapshot;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.client.ClientProjectSession;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.jetbrains.rdserver.actions.BackendActionDataProvider;
import com.jetbrains.rdserver.actions.BackendDataKeys;
import com.jetbrains.rdserver.actions.timestamps.BackendProjectViewSelection;
import com.jetbrains.rdserver.permissions.ClientPermissionManager;
import com.jetbrains.rdserver.projectView.providers.BackendProjectViewDeleteElementProvider;
import host.Host;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class BackendProjectViewTest {
  private static Map<String, Object> dataFor(ClientProjectSession session, List<AbstractTreeNode<?>> selected) {
    BackendProjectViewSelection selection = new BackendProjectViewSelection(Map.of(session, selected));
    return BackendActionDataProvider.collectData(new DataSnapshot() {
      @Override
      @SuppressWarnings("unchecked")
      public <T> T get(DataKey<T> key) {
        if (key == BackendDataKeys.PROJECT_SESSION) return (T) session;
        return key == BackendDataKeys.PROJECT_VIEW_SELECTION ? (T) selection : null;
      }
    });
  }

  @Test
  void clientSelectionGivesFilesToEveryoneAndClipboardOnlyWithWriteAccess(@TempDir Path dir) {
    Project project = Host.start(dir);
    PsiDirectory folder = new PsiDirectory("src", null);
    Module module = ModuleManager.getInstance(project).newModule("app", folder);
    PsiFileImpl file = new PsiFileImpl(project, "A.java", null, folder);
    VirtualFile vfile = new VirtualFile(dir.resolve("src/A.java"));
    file.setVirtualFile(vfile);
    ProjectViewNode<PsiFileImpl> node = new ProjectViewNode<>(project, file) {
      @Override
      public Collection<AbstractTreeNode<?>> getChildren() {
        return List.of();
      }
    };
    ClientProjectSession guest = () -> project;

    Map<String, Object> data = dataFor(guest, List.of(node));
    assertSame(vfile, data.get(CommonDataKeys.VIRTUAL_FILE.getName()));
    assertSame(file, data.get(LangDataKeys.PSI_ELEMENT.getName()));
    assertSame(folder, data.get(LangDataKeys.PASTE_TARGET_PSI_ELEMENT.getName()));
    assertSame(module, data.get(LangDataKeys.MODULE_CONTEXT.getName()));
    assertArrayEquals(new PsiDirectory[]{folder}, ((IdeView) data.get(LangDataKeys.IDE_VIEW.getName())).getDirectories());
    assertNull(data.get(PlatformDataKeys.COPY_PROVIDER.getName()), "no clipboard without write access");
    assertNull(data.get(PlatformDataKeys.DELETE_ELEMENT_PROVIDER.getName()));

    ClientPermissionManager.getInstance(guest).setFileWriteAccess(true);
    data = dataFor(guest, List.of(node));
    assertSame(BackendProjectViewDeleteElementProvider.INSTANCE, data.get(PlatformDataKeys.DELETE_ELEMENT_PROVIDER.getName()));
    assertNotNull(data.get(PlatformDataKeys.CUT_PROVIDER.getName()));

    // nothing selected: no files, no elements
    data = dataFor(guest, List.of());
    assertNull(data.get(CommonDataKeys.VIRTUAL_FILE.getName()));
    assertNull(data.get(LangDataKeys.PSI_ELEMENT_ARRAY.getName()));
  }

  @Test
  void treeEventsReachTheClientCopyInOrder() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
    root.add(a);
    DefaultTreeModel model = new DefaultTreeModel(root);
    BackendProjectViewPaneBinding binding = new BackendProjectViewPaneBinding(model);

    DefaultMutableTreeNode b = new DefaultMutableTreeNode("b");
    model.insertNodeInto(b, root, 0);
    model.insertNodeInto(new DefaultMutableTreeNode("c"), a, 0);
    assertEquals(List.of(b, a), binding.getClientChildren().get(root));
    assertEquals(1, binding.getClientChildren().get(a).size());

    model.removeNodeFromParent(a);
    assertEquals(List.of(b), binding.getClientChildren().get(root));
    assertFalse(binding.getClientChildren().containsKey(a), "a removed node's subtree is dropped");

    root.add(new DefaultMutableTreeNode("d"));
    model.nodeStructureChanged(root);
    assertEquals(2, binding.getClientChildren().get(root).size());
    binding.dispose();
  }
}
