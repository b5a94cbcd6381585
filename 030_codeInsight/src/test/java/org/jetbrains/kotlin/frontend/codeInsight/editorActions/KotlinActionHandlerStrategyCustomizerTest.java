package org.jetbrains.kotlin.frontend.codeInsight.editorActions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.rd.ide.model.ActionCallStrategyKind;
import com.jetbrains.rdclient.editorActions.cwm.FrontendEditorActionHandlerStrategyCustomizer;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class KotlinActionHandlerStrategyCustomizerTest {
  private static final String KEY = "kotlin.frontend.speculative.actions.enabled";

  private static Editor editor(Project project, Path dir, String name) throws Exception {
    VirtualFile file = new VirtualFile(Files.writeString(dir.resolve(name), "fun f() {}"));
    return new EditorImpl(project, FileDocumentManager.getInstance().getDocument(file), 0);
  }

  private static ActionCallStrategyKind strategy(String actionId, Editor editor) {
    return new ExtensionPointName<FrontendEditorActionHandlerStrategyCustomizer>("com.intellij.frontendEditorActionHandlerStrategyCustomizer")
      .findExtensionOrFail(KotlinActionHandlerStrategyCustomizer.class).getCustomStrategy(actionId, editor, null, DataContext.EMPTY_CONTEXT);
  }

  @Test
  void selectionAndBraceActionsRunOnTheFrontendFirstInKotlinFiles(@TempDir Path dir) throws Exception {
    Editor editor = editor(Host.start(dir), dir, "Main.kt");
    assertEquals(ActionCallStrategyKind.FrontendFirst, strategy("EditorSelectWord", editor));
    assertEquals(ActionCallStrategyKind.FrontendFirst, strategy("EditorMatchBrace", editor));
  }

  @Test
  void noStrategyForOtherActionsFilesOrWhenTheRegistryKeyIsOff(@TempDir Path dir) throws Exception {
    Project project = Host.start(dir);
    Editor kotlin = editor(project, dir, "Main.kt");
    assertNull(strategy("EditorBackSpace", kotlin));
    assertNull(strategy("EditorSelectWord", editor(project, dir, "Main.java")));
    assertNull(strategy("EditorSelectWord", new EditorImpl(project, new DocumentImpl("fun f() {}"), 0)));
    Registry.get(KEY).setValue(false);
    try {
      assertNull(strategy("EditorSelectWord", kotlin));
    }
    finally {
      Registry.get(KEY).setValue(true);
    }
  }
}
