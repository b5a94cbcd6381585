/*
 * Decides whether a highlighter sent from the backend should be hidden in Kotlin files.
 * shouldSuppress maps the document to its virtual file, requires the Kotlin file type, and then
 * tries two cases. The first is a line marker whose default renderer uses the matched or unmatched
 * brace attributes. The second is a one-character highlighter with attributes whose PSI leaf is a
 * brace, bracket or parenthesis token. Both cases need a PSI file, found through the first open
 * project with an editor on the file, and no state is kept between calls.
 */
package org.jetbrains.kotlin.frontend.codeInsight.highlighting;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.ide.model.highlighterRegistration.TextAttributesKeyModel;
import com.jetbrains.rd.ide.model.DefaultLineMarkerRendererModel;
import com.jetbrains.rd.ide.model.HighlighterModel;
import com.jetbrains.rd.ide.model.LineMarkerHighlighterModel;
import com.jetbrains.rd.ide.model.LineMarkerRendererModel;
import com.jetbrains.rdclient.daemon.FrontendHighlighterSuppressionHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.idea.KotlinFileType;
import org.jetbrains.kotlin.lexer.KtTokens;

/**
 *  Disabling backend highlighting of braces and brace line markers in Kotlin files.
 */
public class KotlinBraceHighlightingSuppressionHandler implements FrontendHighlighterSuppressionHandler {
    @Override
    public boolean shouldSuppress(@NotNull HighlighterModel highlighterModel, @NotNull Document document) {
        // A document with no backing file is never suppressed.
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        if (file == null)
            return false;

        boolean kotlinFile = file.getFileType() == KotlinFileType.INSTANCE;
        if (!kotlinFile)
            return false;

        // The line marker check runs first, so the second PSI lookup in the brace check is skipped
        // whenever it already matches.
        return isLineMarker(highlighterModel, file) || isBraceHighlighting(highlighterModel, file);
    }

    private static boolean isBraceHighlighting(@NotNull HighlighterModel highlighterModel, @NotNull VirtualFile file) {
        // Only the presence of attributes is checked here, not which key they are.
        TextAttributesKeyModel attributesKey = highlighterModel.getTextAttributesKey();
        if (attributesKey == null)
            return false;

        PsiFile psiFile = findPsiFile(file);
        if (psiFile == null)
            return false;

        // Only single-character ranges qualify: start 10 and end 11 gives length 1, while 10 to 12
        // is kept visible.
        int length = highlighterModel.getEnd() - highlighterModel.getStart();
        if (length != 1)
            return false;

        // The offset selects the leaf token, so a highlighter on a "{" at offset 10 yields LBRACE.
        PsiElement psiElement = psiFile.findElementAt(highlighterModel.getStart());

        if (psiElement == null || psiElement.getNode() == null)
            return false;

        IElementType elementType = psiElement.getNode().getElementType();

        return isAnyBraces(elementType);
    }

    /**
     * Covers curly braces, square brackets and parentheses in both directions; a null type matches
     * none of them.
     */
    private static boolean isAnyBraces(@Nullable IElementType elementType) {
        return  elementType == KtTokens.RBRACE ||
                elementType == KtTokens.LBRACE ||

                elementType == KtTokens.RBRACKET ||
                elementType == KtTokens.LBRACKET ||

                elementType == KtTokens.RPAR ||
                elementType == KtTokens.LPAR;
    }

    /**
     * Returns null when no open project shows the file or when PSI cannot be built for it.
     */
    @Nullable
    private static PsiFile findPsiFile(@NotNull VirtualFile file) {
        Project project = findProject(file);
        if (project == null)
            return null;

        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null)
            return null;
        return psiFile;
    }

    /**
     * Walks the open projects in the order ProjectManager returns them and takes the first with at
     * least one editor on the file. A file with no open editor gives null, which turns suppression
     * off for it.
     */
    @Nullable
    private static Project findProject(@NotNull VirtualFile file) {
        Project currentProject = null;
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            FileEditor[] editors = FileEditorManager.getInstance(project).getEditors(file);
            if (editors.length != 0) {
                currentProject = project;
                break;
            }
        }
        if (currentProject == null)
            return null;
        return currentProject;
    }

    private static boolean isLineMarker(@NotNull HighlighterModel model, @NotNull VirtualFile file) {
        if (!(model instanceof LineMarkerHighlighterModel))
            return false;

        LineMarkerHighlighterModel lineMarkerHighlighterModel = (LineMarkerHighlighterModel) model;
        LineMarkerRendererModel renderer = lineMarkerHighlighterModel.getRenderer();

        // Markers drawn by any other renderer type are left alone.
        if (!(renderer instanceof DefaultLineMarkerRendererModel))
            return false;

        DefaultLineMarkerRendererModel defaultLineMarkerRendererModel = (DefaultLineMarkerRendererModel) renderer;
        TextAttributesKeyModel attributesKey = defaultLineMarkerRendererModel.getRendererTextAttributesKey();
        if (attributesKey == null)
            return false;

        // The renderer holds only a key model, so it is matched against the two brace keys by
        // external name.
        boolean isBraces = CodeInsightColors.MATCHED_BRACE_ATTRIBUTES.getExternalName().equals(attributesKey.getExternalName()) ||
                CodeInsightColors.UNMATCHED_BRACE_ATTRIBUTES.getExternalName().equals(attributesKey.getExternalName());

        if (!isBraces)
            return false;

        // The PSI file itself is unused; its lookup only requires that the file is open in some
        // project's editor.
        PsiFile psiFile = findPsiFile(file);
        if (psiFile == null)
            return false;

        return true;
    }
}
