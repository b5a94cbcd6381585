/*
 * Reports FreeMarker template problems by routing each visited PSI element through checkElement to
 * one of four checks: built-in names, variable declaration comments, ftlroot comments and numeric
 * interpolation format specifiers. Built-in checks cover an unknown name, mixed naming style
 * within the file, a built-in that does not apply to its qualifier type, and call arguments
 * against the built-in's callable candidates. Declaration comments are checked for a valid
 * declared Java type and then for a path that resolves to an FTL file. Every check reports through
 * the shared ProblemsHolder, usually with a range relative to the element's own text.
 */
package com.intellij.freemarker.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.impl.analysis.JavaHighlightUtil;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.freemarker.FreeMarkerBundle;
import com.intellij.freemarker.FtlBuiltInDescriptor;
import com.intellij.freemarker.FtlBuiltIns;
import com.intellij.freemarker.FtlReferenceContributor;
import com.intellij.freemarker.psi.FtlBuiltIn;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlMethodCallExpression;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.directives.FtlFileReferenceDirective;
import com.intellij.freemarker.psi.directives.FtlLoopVariableType;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlImplicitVariable;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeCodeFragment;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.Font;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FtlLanguageInspection extends FtlSuppressableInspection {
    /**
     * Both groups are optional and their order is fixed, so "m2M4" and "M4" match, "M4m2" does
     * not, and an empty string also matches.
     */
    private static final Pattern FORMAT_STRING_PATTERN = Pattern.compile("(m[0-9]+)?(M[0-9]+)?");

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
        // The visitor keeps no state of its own; it only forwards every element, together with the
        // captured holder, to checkElement.
        return new PsiElementVisitor() {
            public void visitElement(@NotNull final PsiElement element) {
                checkElement(element, holder);
            }
        };
    }

    /**
     * The branches are tried in order and only the first match runs. The built-in branch fires on
     * the IDENTIFIER child of an FtlBuiltIn rather than on the built-in node, so its problems
     * underline just the name token.
     */
    private void checkElement(@NotNull final PsiElement element, @NotNull final ProblemsHolder holder) {
        if (element.getParent() instanceof FtlBuiltIn && element.getNode().getElementType() == FtlElementTypes.IDENTIFIER) {
            checkBuiltIn(element, holder, (FtlBuiltIn) element.getParent());
        } else if (element instanceof PsiComment && FtlReferenceContributor.Holder.FTL_COMMENT.accepts(element)) {
            checkDeclarationComment(element, holder);
        } else if (FtlReferenceContributor.Holder.FTL_ROOT_COMMENT.accepts(element)) {
            checkFtlRootComment(element, holder);
        } else if (element instanceof FtlInterpolation) {
            checkInterpolation(holder, (FtlInterpolation) element);
        }
    }

    @Nls
    @NotNull
    @Override
    public String getGroupDisplayName() {
        return FreeMarkerBundle.message("freemarker.inspections.group");
    }

    @NotNull
    @Override
    public HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.ERROR;
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @NonNls
    @NotNull
    @Override
    public String getShortName() {
        return "FtlLanguageInspection";
    }

    /**
     * Runs the checks in a fixed order. An unknown name is reported at INFORMATION level but
     * checking goes on. A naming-style conflict ends the method. Applicability and arguments are
     * checked only when a qualifier type is known.
     */
    private static void checkBuiltIn(@NotNull PsiElement element, @NotNull ProblemsHolder holder, FtlBuiltIn builtIn) {
        final String name = builtIn.getBuiltInName();
        if (name == null) return;

        final boolean unknown = FtlBuiltIns.getBuiltIns(null, name).isEmpty();
        final TextAttributes textAttributes = SimpleTextAttributes.DARK_TEXT.toTextAttributes();
        if (unknown) {
            textAttributes.setFontType(Font.ITALIC);
            holder.registerProblem(element, FreeMarkerBundle.message("unknown.builtin", name), ProblemHighlightType.INFORMATION, new LocalQuickFix[0]);
        }

        final FtlBuiltInDescriptor builtInDescriptor = builtIn.getBuiltInDescriptor();
        // Flags a name written in its snake-case form, where that form differs from the camel-case
        // one, in a file that otherwise uses camel case.
        if (builtInDescriptor != null && name.equals(builtInDescriptor.getSnakeCaseName())
            && !name.equals(builtInDescriptor.getCamelCaseName()) && FtlPsiUtil.isUsingCamelCase(builtIn.getContainingFtlFile())) {
            holder.registerProblem(element, FreeMarkerBundle.message("error.mixing.camelcase.lowercase"));
            return;
        }

        final FtlType qualifierType = builtIn.getQualifierType();
        if (qualifierType != null) {
            // A null result type means the built-in does not apply to the qualifier. Eval
            // built-ins and loop-variable qualifiers are exempt from this.
            if ((builtIn.getType() == null

                 && !builtIn.isEval()
                 && qualifierType != FtlLoopVariableType.INSTANCE)
                ) {
                // An unknown name was already reported above, so it is not reported a second time
                // as not applicable.
                if (!unknown) {
                    holder.registerProblem(element,
                        FreeMarkerBundle.message("builtin.not.applicable", name, qualifierType.getPresentableText()));
                }
            } else {
                final PsiElement parent = builtIn.getParent();
                if (parent instanceof FtlMethodCallExpression) {
                    final FtlMethodCallExpression callExpr = (FtlMethodCallExpression) parent;
                    // Having no callable candidates means the built-in takes no parameters, yet
                    // here it is being called with some.
                    if (builtIn.getCallableCandidates().length == 0) {
                        holder.registerProblem(element, FreeMarkerBundle.message("builtin.should.not.have.params", name));
                        return;
                    }
                    final PsiType[] types = callExpr.getArgumentTypes();
                    // If any argument type could not be resolved, no mismatch is reported, because
                    // a real one cannot be told apart from missing type information.
                    if (Arrays.asList(types).contains(null)) { // could not find some of arguments or unknown type
                        return;
                    }
                    // Matching any single candidate signature is enough to accept the call.
                    for (FtlCallableType callableType : builtIn.getCallableCandidates()) {
                        if (isApplicable(types, callableType.getParameters())) {
                            return;
                        }
                    }
                    holder.registerProblem(element, FreeMarkerBundle.message("wrong.builtin.parameter.types"));
                } else if (builtIn.isCallableOnly()) {
                    holder.registerProblem(element, FreeMarkerBundle.message("builtin.should.have.params", name));
                }
            }
        }
    }

    /**
     * The comment text must match VAR_DECL_PATTERN as a whole. reportInvalidType returns true both
     * on a type error and when no type offsets are found, so the file-reference check runs only
     * for a valid, located type.
     */
    private static void checkDeclarationComment(@NotNull PsiElement element, @NotNull ProblemsHolder holder) {
        final String text = element.getText();
        final Matcher matcher = FtlFile.VAR_DECL_PATTERN.matcher(text);
        if (matcher.matches()) {
            if (reportInvalidType(element, holder, text, matcher)) return;
            final FileReference[] fileReferences = FtlReferenceContributor.getFileReferences(element);
            if (fileReferences.length > 0) {
                // Only the last reference resolves the full path. When it resolves to an FTL file
                // the declaration is accepted.
                final PsiFileSystemItem fileOrDir = fileReferences[fileReferences.length - 1].resolve();
                if (fileOrDir instanceof FtlFile){
                    return;
                }
                final FileReferenceSet set = fileReferences[0].getFileReferenceSet();
                // The error covers the whole path string, starting where the reference set begins
                // inside the comment, and not just the segment that failed.
                final TextRange range = TextRange.from(set.getStartInElement(), set.getPathString().length());
                addError(element, holder, FreeMarkerBundle.message("invalid.ftl.file"), range);
            }
        }
    }

    /**
     * Returns true when the caller should stop checking. That happens when a type error was
     * reported, or when either type offset is negative and so no type was found.
     */
    private static boolean reportInvalidType(@NotNull PsiElement element, @NotNull ProblemsHolder holder, String text, Matcher matcher) {
        final int startOffset = FtlReferenceContributor.getTypeStartOffset(text);
        final int endOffset = FtlReferenceContributor.getTypeEndOffset(text);
        if (startOffset >= 0 && endOffset >= 0) {
            try {
                // Group 2 of the declaration match supplies the type text. An unresolvable type
                // comes back as null and is reported by checkType.
                final String typeError = checkType(FtlImplicitVariable.getDeclaredType(matcher.group(2), element), element);
                if (typeError == null) return false;
                addError(element, holder, typeError, new TextRange(startOffset, endOffset));
                return true;
            } catch (PsiTypeCodeFragment.IncorrectTypeException ite) {
                // A positive syntax-error offset moves the start of the highlight to the bad
                // token. Otherwise the whole type range is marked.
                int errorOffset = 0;
                if (ite instanceof PsiTypeCodeFragment.TypeSyntaxException
                    && ((PsiTypeCodeFragment.TypeSyntaxException) ite).getErrorOffset() > 0) {
                    errorOffset = ((PsiTypeCodeFragment.TypeSyntaxException) ite).getErrorOffset();
                }
                addError(element, holder, ite.getMessage(), new TextRange(startOffset + errorOffset, endOffset));
                return true;
            }
        }
        return true;
    }

    private static void addError(@NotNull PsiElement element, @NotNull ProblemsHolder holder, @InspectionMessage String error, final TextRange range) {
        holder.registerProblem(element, range, error);
    }

    /**
     * Group 1 holds the root path. A leading slash is rejected at once. Otherwise the path is
     * resolved relative to the containing file's virtual file. No result gives an invalid-path
     * error, and results that include no directory give a directory-expected error.
     */
    private static void checkFtlRootComment(@NotNull PsiElement element, @NotNull ProblemsHolder holder) {
        final String text = element.getText();
        final Matcher matcher = FtlFileReferenceDirective.FTL_ROOT_PATTERN.matcher(text);
        if (matcher.matches()) {
            final String relativePath = matcher.group(1);
            if (relativePath.startsWith("/")) {
                createFtlRootError(element, holder, matcher, FreeMarkerBundle.message("absolute.refs.not.allowed"));
                return;
            }

            final List<VirtualFile> roots = FtlFileReferenceDirective.resolveFtlRoots(relativePath, element.getContainingFile().getVirtualFile(), element.getProject());
            if (roots.isEmpty()) {
                createFtlRootError(element, holder, matcher, FreeMarkerBundle.message("invalid.relative.path"));
            } else if (roots.stream().noneMatch(VirtualFile::isDirectory)) {
                createFtlRootError(element, holder, matcher, FreeMarkerBundle.message("directory.expected"));
            }
        }
    }

    private static void checkInterpolation(@NotNull ProblemsHolder holder, FtlInterpolation interpolation) {
        // Only numeric interpolations are checked, and only when they carry a format specifier.
        // Its text is trimmed before matching, so surrounding whitespace is allowed.
        if (interpolation.isNumeric()) {
            PsiElement formatSpecifier = interpolation.getFormatSpecifier();
            if (formatSpecifier != null && !FORMAT_STRING_PATTERN.matcher(formatSpecifier.getText().trim()).matches()) {
                holder.registerProblem(formatSpecifier, FreeMarkerBundle.message("error.format.string.syntax"));
            }
        }
    }

    /**
     * The matcher ran on the element's own text, so the group 1 bounds already give a range
     * relative to the element. For example, start 10 and end 15 become an offset of 10 and a
     * length of 5.
     */
    private static void createFtlRootError(PsiElement element, ProblemsHolder holder, Matcher matcher, @InspectionMessage String message) {
        final int start = matcher.start(1);
        final int end = matcher.end(1);
        holder.registerProblem(element, TextRange.from(start, end - start), message);
    }

    /**
     * The argument count must equal the parameter count, so two arguments against one parameter
     * gives false. A parameter without a Java PSI type makes the whole candidate applicable at
     * once, without checking the parameters after it. Otherwise each argument must be assignable
     * to its parameter, or be an enum passed to a String parameter.
     */
    private static boolean isApplicable(PsiType[] types, FtlVariable[] formalParams) {
        if (types.length != formalParams.length) {
            return false;
        }
        for (int i = 0; i < formalParams.length; i++) {
            final FtlPsiType ftlType = FtlPsiUtil.asInstanceOf(formalParams[i].getType(), FtlPsiType.class);
            if (ftlType == null) {
                return true;
            }
            final PsiType psiType = ftlType.getPsiType();
            final PsiType argPsiType = types[i];
            if (!psiType.isAssignableFrom(argPsiType)
                && (!psiType.equalsToText(CommonClassNames.JAVA_LANG_STRING) || !InheritanceUtil.isInheritor(argPsiType, "java.lang.Enum"))) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    @Nls
    private static String checkType(@Nullable final FtlType type, @NotNull PsiElement context) {
        // A null type means the declared text did not resolve, which gives the generic
        // invalid-type message. Java-backed types are checked for use in the comment's context.
        // Any other FtlType passes and returns null.
        if (type == null) {
            return JavaHighlightUtil.invalidJavaTypeMessage();
        }
        if (type instanceof FtlPsiType) {
            final PsiType psiType = ((FtlPsiType) type).getPsiType();
            return JavaHighlightUtil.checkPsiTypeUseInContext(psiType, context);
        }
        return null;
    }
}
