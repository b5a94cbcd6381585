package com.intellij.freemarker;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate.Result;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlReferenceExpression;
import com.intellij.freemarker.psi.directives.FtlIfDirective;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static com.intellij.freemarker.Ftl.*;
import static org.junit.jupiter.api.Assertions.*;

class FreeMarkerTypedHandlerTest {
  @TempDir
  Path dir;

  private static TypedHandlerDelegate handler() {
    return new ExtensionPointName<TypedHandlerDelegate>("com.intellij.typedHandler").getExtensionList().stream()
      .filter(h -> h.getClass().getSimpleName().equals("FreeMarkerTypedHandler")).findFirst().orElseThrow();
  }

  /** '>' typed after "<#if x" closes the directive and leaves the caret inside. */
  @Test
  void closesDirective() {
    Project project = Host.start(dir);
    FtlFile file = file(project, new FtlIfDirective(leaf("<#if"), leaf(" "), new FtlReferenceExpression("x")));
    EditorImpl editor = new EditorImpl(project, new DocumentImpl(file.getText()), 6);

    assertEquals(Result.STOP, handler().beforeCharTyped('>', project, editor, file, null));
    assertEquals("<#if x></#if>", editor.getDocument().getText());
    assertEquals(7, editor.getCaretModel().getOffset());
  }

  /** Typing rules: "[=" gets its "]", '#' after '<' opens completion, a quote before a name is typed alone. */
  @Test
  void typingRules() {
    Project project = Host.start(dir);
    FtlFile file = file(project, new FtlInterpolation(leaf("[="), new FtlReferenceExpression("x")));
    EditorImpl editor = new EditorImpl(project, new DocumentImpl("[=x"), 2);
    assertEquals(Result.STOP, handler().charTyped('=', project, editor, file));
    assertEquals("[=]x", editor.getDocument().getText());

    EditorImpl popup = new EditorImpl(project, new DocumentImpl("<"), 1);
    assertEquals(Result.STOP, handler().checkAutoPopup('#', project, popup, file));

    EditorImpl quote = new EditorImpl(project, new DocumentImpl("${x}"), 2);
    assertEquals(Result.STOP, handler().beforeCharTyped('\'', project, quote, file, null));
    assertEquals("${'x}", quote.getDocument().getText());
  }
}
