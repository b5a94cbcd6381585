package com.intellij.platform.vcs.backend.split.diff;

import com.intellij.diff.chains.DiffRequest;
import com.intellij.diff.chains.DiffRequestChain;
import com.intellij.diff.chains.SimpleDiffRequestChain;
import com.intellij.diff.editor.SimpleDiffVirtualFile;
import com.intellij.openapi.fileEditor.FileEditorNavigatable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.ChainBackedDiffPreviewProvider;
import com.intellij.openapi.vcs.changes.PreviewDiffVirtualFile;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.rd.ide.model.diffViewer.DiffRequestChainModel;
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel;
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState;
import host.Host;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class BackendServerDiffManagerTest {
  @Test
  void tabNamesOfThirtyCharactersOrMoreAreCutAtTheFirstSpaceOrShortened() {
    assertEquals("Foo.java (HEAD)", BackendServerDiffManagerKt.getDiffEditorTabName("Foo.java (HEAD)"));
    assertEquals("Changes", BackendServerDiffManagerKt.getDiffEditorTabName("Changes in VeryLongFileNameOfTheProject.java"));
    String shortened = BackendServerDiffManagerKt.getDiffEditorTabName("AVeryLongFileNameWithoutAnySpacesInIt.java");
    assertEquals(30, shortened.length());
    assertTrue(shortened.startsWith("AVeryLongFileNameWithoutAnySp"));
    assertTrue(shortened.endsWith("\u2026"));
  }

  @Test
  void requestChainsComeFromSimpleAndChainBackedPreviewFiles() {
    DiffRequest request = new DiffRequest("Foo.java");
    DiffRequestChain chain = BackendServerDiffManagerKt.extractRequestChain(new SimpleDiffVirtualFile(request));
    assertSame(request, chain.getRequests().get(0).process());

    DiffRequestChain previewChain = new SimpleDiffRequestChain(new DiffRequest("Bar.java"));
    PreviewDiffVirtualFile preview = new PreviewDiffVirtualFile((ChainBackedDiffPreviewProvider) () -> previewChain, "Preview");
    assertTrue(BackendServerDiffManagerKt.canExtractRequestChain(preview));
    assertSame(previewChain, BackendServerDiffManagerKt.extractRequestChain(preview));

    VirtualFile plain = new VirtualFile(Path.of("Foo.java"));
    assertFalse(BackendServerDiffManagerKt.canExtractRequestChain(plain));
    assertNull(BackendServerDiffManagerKt.extractRequestChain(plain));
  }

  @Test
  void aRemoteDiffTabNavigatesToItsChangeAndCaretOnlyOnceTheClientSentThem(@TempDir Path dir) {
    Project project = Host.start(dir);
    SimpleDiffVirtualFile file = new SimpleDiffVirtualFile(new DiffRequest("Foo.java"));
    DiffRequestChainModel chainModel = new DiffRequestChainModel();
    DiffRequestRemoteEditor editor = new DiffRequestRemoteEditor(file, new DiffRequestRemoteEditor.Handler(chainModel));
    assertNull(BackendServerDiffManagerKt.createDiffNavigatable(project, file, editor));

    chainModel.getIndex().set(2);
    TwoSideDiffViewerModel viewer = new TwoSideDiffViewerModel();
    viewer.getState().set(new TwoSideState(1, 15));
    chainModel.getViewer().set(viewer);
    FileEditorNavigatable navigatable = BackendServerDiffManagerKt.createDiffNavigatable(project, file, editor);
    BackendDiffFileEditorNavigatable diffNavigatable = assertInstanceOf(BackendDiffFileEditorNavigatable.class, navigatable);
    assertEquals(2, diffNavigatable.getIndex());
    assertEquals(new TwoSideState(1, 15), diffNavigatable.getState());
    assertSame(file, diffNavigatable.getFile());
  }
}
