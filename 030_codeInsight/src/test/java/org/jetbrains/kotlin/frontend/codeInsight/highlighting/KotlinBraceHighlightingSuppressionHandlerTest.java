package org.jetbrains.kotlin.frontend.codeInsight.highlighting;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.jetbrains.ide.model.highlighterRegistration.TextAttributesKeyModel;
import com.jetbrains.rd.ide.model.DefaultLineMarkerRendererModel;
import com.jetbrains.rd.ide.model.HighlighterModel;
import com.jetbrains.rd.ide.model.LineMarkerHighlighterModel;
import com.jetbrains.rdclient.daemon.FrontendHighlighterSuppressionHandler;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.lexer.KtTokens;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class KotlinBraceHighlightingSuppressionHandlerTest {
  private static final TextAttributesKeyModel KEY = new TextAttributesKeyModel("IDENTIFIER");

  /** Writes the file, builds its PSI ("fun f() {}" with bracket tokens) and returns its document; opens it if asked. */
  private static Document kotlinFile(Project project, Path dir, String name, boolean open) throws Exception {
    VirtualFile file = new VirtualFile(Files.writeString(dir.resolve(name), "fun f() {}"));
    PsiFileImpl psi = new PsiFileImpl(project, name, KotlinLanguage.INSTANCE, null);
    psi.add(new PsiElementBase("fun f"), new PsiElementBase("(", KtTokens.LPAR), new PsiElementBase(")", KtTokens.RPAR),
            new PsiElementBase(" "), new PsiElementBase("{", KtTokens.LBRACE), new PsiElementBase("}", KtTokens.RBRACE));
    psi.setVirtualFile(file);
    PsiManager.getInstance(project).addFile(psi);
    if (open) FileEditorManager.getInstance(project).openFile(file, true);
    return FileDocumentManager.getInstance().getDocument(file);
  }

  private static FrontendHighlighterSuppressionHandler handler() {
    return new ExtensionPointName<FrontendHighlighterSuppressionHandler>("com.intellij.frontendHighlighterSuppressionHandler")
      .findExtensionOrFail(KotlinBraceHighlightingSuppressionHandler.class);
  }

  @Test
  void suppressesBracketHighlightersAndBraceLineMarkersInOpenKotlinFiles(@TempDir Path dir) throws Exception {
    Document document = kotlinFile(Host.start(dir), dir, "Main.kt", true);

    assertTrue(handler().shouldSuppress(new HighlighterModel(5, 6, KEY), document));
    assertTrue(handler().shouldSuppress(new HighlighterModel(9, 10, KEY), document));
    TextAttributesKeyModel unmatched = new TextAttributesKeyModel("UNMATCHED_BRACE_ATTRIBUTES");
    assertTrue(handler().shouldSuppress(new LineMarkerHighlighterModel(0, 10, null, new DefaultLineMarkerRendererModel(unmatched)), document));
  }

  @Test
  void keepsOtherHighlighters(@TempDir Path dir) throws Exception {
    Project project = Host.start(dir);
    Document document = kotlinFile(project, dir, "Main.kt", true);
    FrontendHighlighterSuppressionHandler handler = handler();

    assertFalse(handler.shouldSuppress(new HighlighterModel(0, 1, KEY), document)); // not a bracket
    assertFalse(handler.shouldSuppress(new HighlighterModel(5, 7, KEY), document)); // two characters
    assertFalse(handler.shouldSuppress(new HighlighterModel(5, 6, null), document)); // no attributes key
    assertFalse(handler.shouldSuppress(new LineMarkerHighlighterModel(
      0, 10, null, new DefaultLineMarkerRendererModel(new TextAttributesKeyModel("BOOKMARKS_ATTRIBUTES"))), document));
    assertFalse(handler.shouldSuppress(new HighlighterModel(5, 6, KEY), kotlinFile(project, dir, "Closed.kt", false)));
    assertFalse(handler.shouldSuppress(new HighlighterModel(5, 6, KEY), kotlinFile(project, dir, "Main.java", true)));
    assertFalse(handler.shouldSuppress(new HighlighterModel(5, 6, KEY), new DocumentImpl("fun f() {}")));
  }
}
