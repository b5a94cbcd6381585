/*
 * Adjusts typing in FreeMarker templates. It auto-closes directive tags when '>' or ']' is typed,
 * adds a ']' after '[' or '[=', limits quote insertion before identifier characters, and opens
 * completion after '<#', '[#', '</#' or '[/#'. The platform calls beforeCharTyped before the
 * character enters the document, charTyped after it, and checkAutoPopup to decide on popups. Each
 * entry point returns CONTINUE unless the file has a FreeMarker view provider. PSI lookups are
 * preceded by a document commit so the tree matches the text just typed.
 */
package com.intellij.freemarker.editorActions;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandler;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.freemarker.lexer.FtlDirectiveStyle;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlIndexExpression;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlLiteralExpression;
import com.intellij.freemarker.psi.FtlMethodCallExpression;
import com.intellij.freemarker.psi.FtlParenthesizedExpression;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlSequenceLiteral;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public final class FreeMarkerTypedHandler extends TypedHandlerDelegate {

  @NotNull
  @Override
  public Result beforeCharTyped(final char charTyped,
                                @NotNull final Project project,
                                @NotNull final Editor editor,
                                @NotNull final PsiFile file,
                                @NotNull final FileType fileType) {
    if (!FtlPsiUtil.hasFtlViewProvider(file)) return Result.CONTINUE;
    final int offset = editor.getCaretModel().getOffset();
    // Guards the later reads of the character before the caret, which would fail at offset 0.
    if (offset == 0) return Result.CONTINUE;

    if (charTyped == ']' || charTyped == '>') {
      return handleTagClosing(charTyped, editor, file, offset);
    }
    else if (charTyped == '}') {
      // If the shared right-paren handling takes the brace, for example by stepping over an
      // existing one, no further handler runs.
      if (TypedHandler.handleRParen(editor, fileType, charTyped)) return Result.STOP;
    }
    else if (charTyped == '\'' || charTyped == '"') {
      // Handle type ${'...'} quotes
      return handleQuote(charTyped, editor, offset);
    }
 
    return Result.CONTINUE;
  }

  private static Result handleTagClosing(final char charTyped, final @NotNull Editor editor, final @NotNull PsiFile file, final int offset) {
    final Document document = editor.getDocument();
    final CharSequence chars = document.getCharsSequence();
    // A '/' just before the caret means a self-closing tag such as <foo/>, so the character is
    // typed normally and no closing tag is added.
    if (chars.charAt(offset - 1)== '/') return Result.DEFAULT;

    PsiDocumentManager.getInstance(file.getProject()).commitDocument(document);

    // Check for "Smart Tag Completion" pattern, i.e. <foo|>

    int offsetInFile = offset;
    // Steps back from the caret while the position is past the end or holds a space, landing on
    // the last real token. For "<#if x " with the caret at 7, it stops at 5, the 'x'.
    while (offsetInFile > 0) {
      if (offsetInFile >= chars.length() || chars.charAt(offsetInFile) == ' ') offsetInFile--;
      else break;
    }

    final PsiElement context = file.findElementAt(offsetInFile - 1);
    final FtlXmlTag parentTag = PsiTreeUtil.getParentOfType(context, FtlXmlTag.class);
    if (parentTag == null) return Result.CONTINUE;
    if (PsiTreeUtil.getParentOfType(context, FtlParenthesizedExpression.class, FtlMethodCallExpression.class) != null) {
      // Treat it like just "<cursor>>><" => no auto-close-tag
      return Result.DEFAULT;
    }
    final PsiElement curElement = parentTag.getContainingFile().findElementAt(offsetInFile);
    // Only the template's own base-language tree is handled; an element from another language's
    // tree falls through with CONTINUE.
    if (curElement != null && curElement.getContainingFile() == file.getViewProvider().getPsi(file.getViewProvider().getBaseLanguage())) {
      if (curElement instanceof PsiComment) return Result.CONTINUE;

      if (charTyped == ']' && !parentTag.isOpeningTagClosed()) {
        final FtlSequenceLiteral parentSequence = PsiTreeUtil.getParentOfType(context, FtlSequenceLiteral.class);
        if (parentSequence != null && FtlDirectiveStyle.SQUARE == parentSequence.getContainingFtlFile().getDirectiveStyle()) {
          // this might be a nested sequence in square-bracket-style template
          // => insert auto-style bracket
          EditorModificationUtil.insertStringAtCaret(editor, "]", true);
          return Result.STOP;
        }
      }
      // The order of the checks below matters: the nested-sequence case above must run before the
      // closed-tag test, which would otherwise swallow it.
      if (parentTag.isClosed()) {
        // This is either a self-ended tag, or it's already closed; nothing to do
        return Result.DEFAULT;
      }

      if (!parentTag.needsClosing()) return Result.DEFAULT;

      // A ']' that ends an index expression such as x[0] is plain typing, not a tag close.
      if (charTyped == ']' && curElement.getParent() instanceof FtlIndexExpression) return Result.DEFAULT;

      // The typed character must match the tag's opening bracket. A ']' only closes '[#...' tags
      // and a '>' only closes '<#...' tags, so mixed syntax gets no closing tag.
      final char counterpartCharTyped = (charTyped == ']') ? '[' : '<';
      if (!parentTag.getFirstChild().getText().startsWith(String.valueOf(counterpartCharTyped))) return Result.DEFAULT;

      final IElementType type = curElement.getNode().getElementType();
      // Inside template text, string text or escapes the character is literal content, so no
      // closing tag is added there.
      if (type != FtlElementTypes.TEMPLATE_TEXT && type != FtlElementTypes.STRING_TEXT && type != FtlElementTypes.CHAR_ESCAPE) {
        String tagName = parentTag.getDirectiveTagName();
        // User-defined tags should auto-complete to [/@ ], omitting the method name if it's just [@someMethod
        if (tagName.length() >= 2 && tagName.charAt(0) == '@' && !Character.isJavaIdentifierStart(tagName.charAt(1))) {
          tagName = "@";
        }
        // Inserts the typed character plus the closing tag and moves the caret 1 past the start,
        // right after the typed character. Typing '>' in "<#if x" with tag name "#if" yields
        // "></#if>" with the caret after the first '>'.
        EditorModificationUtil.insertStringAtCaret(editor, charTyped + String.valueOf(counterpartCharTyped) + "/" + tagName + charTyped, true, 1);

        return Result.STOP;
      }
      return Result.DEFAULT;
    }

    return Result.CONTINUE;
  }

  @NotNull
  private static Result handleQuote(final char charTyped, @NotNull final Editor editor, final int offset) {
    final CharSequence chars = editor.getDocument().getCharsSequence();
    // When the caret is at the end of the document there is no following character to inspect.
    if (chars.length() <= offset) return Result.CONTINUE;
    final char charAtCaret = chars.charAt(offset);
    // Just type a start/end quote
    if (Character.isJavaIdentifierPart(charAtCaret)) {
      EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(charTyped));

      return Result.STOP;
    }
    return Result.CONTINUE;
  }

  @Override
  @NotNull
  public Result checkAutoPopup(final char charTyped, @NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiFile file) {
    if (!FtlPsiUtil.hasFtlViewProvider(file)) return Result.CONTINUE;
    int offset = editor.getCaretModel().getOffset();

    if (charTyped == '#' && offset > 0) {
      final CharSequence chars = editor.getDocument().getCharsSequence();
      final char prevChar = chars.charAt(offset - 1);
      // e.g. comments
      if (isDirectiveStart(prevChar)
          || (prevChar == '/' && offset > 1 && isDirectiveStart(chars.charAt(offset - 2)))) {
        AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, null);
        return Result.STOP;
      }
    }


    return Result.CONTINUE;
  }

  private static boolean isDirectiveStart(char ch) {
    return ch == '[' || ch == '<';
  }

  @NotNull
  public Result charTyped(final char charTyped, @NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiFile file) {
    final Document document = editor.getDocument();
    final PsiDocumentManager pdm = PsiDocumentManager.getInstance(project);
    if (!FtlPsiUtil.hasFtlViewProvider(file)) return Result.CONTINUE;
    final int offset = editor.getCaretModel().getOffset();
    if (offset == 0) return Result.CONTINUE;

    if (charTyped == '/') {
      // Inside a tag the default handling applies
      pdm.commitDocument(document);
      // charTyped runs after insertion, so offset - 1 is the '/' itself. The default handling
      // applies only when it sits inside a tag.
      final FtlXmlTag tag = PsiTreeUtil.findElementOfClassAtOffset(file, offset - 1, FtlXmlTag.class, false);
      if (tag == null) return Result.CONTINUE;
      return Result.DEFAULT;
    }

    if (charTyped == '[') {
      if (offset < document.getTextLength()) {
        char charAtCaret = document.getCharsSequence().charAt(offset);
        // No bracket is paired when the caret is directly before an identifier or before a quote
        // that starts a literal.
        if (Character.isJavaIdentifierPart(charAtCaret) || isBeforeLiteral(file, offset, charAtCaret)) {
          return Result.CONTINUE;
        }
      }

      pdm.commitDocument(document);
      PsiElement el = file.findElementAt(offset - 1);

      // A ']' is added only when FreeMarkerBackspaceHandler reports the bracket needs a partner
      // and the enclosing tag's opening part is still unclosed.
      if (FreeMarkerBackspaceHandler.needsRightBracket(el)) {
        final FtlXmlTag openingTag = PsiTreeUtil.getParentOfType(el, FtlXmlTag.class);
        if (openingTag != null && !openingTag.isOpeningTagClosed()) {
          document.insertString(offset, "]");
          return Result.STOP;
        }
      }
    }

    if (charTyped == '=' && offset > 1) {
      // The '=' is already at offset - 1, so offset - 2 is the character before it. For '[' at
      // index 4, '=' lands at 5, the caret is at 6, and index 4 is checked.
      char prevChar = document.getImmutableCharSequence().charAt(offset - 2);
      if (prevChar == '[') {
        pdm.commitDocument(document);
        final FtlInterpolation interpolation = PsiTreeUtil.findElementOfClassAtOffset(file, offset - 1, FtlInterpolation.class, false);
        // The ']' is added only for a square-bracket interpolation that is not yet closed, so an
        // existing ']' is never doubled.
        if (interpolation != null && interpolation.isSquare() && !interpolation.isClosed()) {
          document.insertString(offset, "]");
          return Result.STOP;
        }
      }
    }

    return Result.CONTINUE;
  }

  /**
   * Offset - 2 is the character before the just-typed '['. The result is true only when a quote
   * sits at the caret, a literal starts there, and the '[' itself does not follow another literal.
   */
  private static boolean isBeforeLiteral(PsiFile file, int offset, char charAtCaret) {
    if ('"' != charAtCaret && '\'' != charAtCaret)
      return false;
    // next to the literal
    return offset >= 2 &&
        PsiTreeUtil.findElementOfClassAtOffset(file, offset - 2, FtlLiteralExpression.class, false) == null &&
        PsiTreeUtil.findElementOfClassAtOffset(file, offset, FtlLiteralExpression.class, false) != null;
  }
}
