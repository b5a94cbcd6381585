// Stand-in for the FreeMarker plug-in's template file: the root of the FTL tree. Its declarations, for every place in
// it, are the assigned variables, macro and function definitions, imports and @ftlvariable comments (implicit variables).
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.lexer.FtlDirectiveStyle;
import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.freemarker.psi.FtlNameValuePair;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.freemarker.psi.directives.FtlAssignDirective;
import com.intellij.freemarker.psi.directives.FtlImportDirective;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.variables.FtlImplicitVariable;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiTypeCodeFragment;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FtlFile extends PsiFileImpl {
  /** <#-- @ftlvariable name="x" type="T" [file="path"] -->: group 1 is the name, group 2 the type. */
  public static final Pattern VAR_DECL_PATTERN =
    Pattern.compile("[<\\[]#--\\s*@ftlvariable\\s+name=\"([^\"]*)\"\\s+type=\"([^\"]*)\"(?:\\s+file=\"[^\"]*\")?\\s*--[>\\]]", Pattern.DOTALL);

  private final Map<PsiComment, FtlImplicitVariable> implicitVariables = new ConcurrentHashMap<>();

  public FtlFile(Project project, String name, PsiDirectory directory) {
    super(project, name, FtlLanguage.INSTANCE, directory);
  }

  /** Square-bracket syntax when the first directive opens with '['. */
  public FtlDirectiveStyle getDirectiveStyle() {
    FtlXmlTag first = firstTag(this);
    return first != null && first.getText().startsWith("[") ? FtlDirectiveStyle.SQUARE : FtlDirectiveStyle.ANGLE;
  }

  private static FtlXmlTag firstTag(PsiElement element) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof FtlXmlTag tag) return tag;
      FtlXmlTag found = firstTag(child);
      if (found != null) return found;
    }
    return null;
  }

  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    List<PsiElement> declarations = new ArrayList<>();
    collect(this, declarations);
    for (PsiElement declaration : declarations) if (!processor.execute(declaration, state)) return false;
    return true;
  }

  /** Walks the tree; the parameters inside a definition are its own (FtlSignatureDirective declares them). */
  private void collect(PsiElement element, List<PsiElement> result) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof PsiComment comment) {
        FtlImplicitVariable variable = getImplicitVariable(comment);
        if (variable != null) result.add(variable);
      }
      else if (child instanceof FtlAssignDirective assign) {
        for (FtlNameValuePair pair : assign.getPairs()) result.add(assign.getDeclarationFor(pair));
      }
      else if (child instanceof FtlImportDirective || child instanceof FtlSignatureDirective) {
        result.add(child);
      }
      if (!(child instanceof FtlSignatureDirective)) collect(child, result);
    }
  }

  /** The variable an @ftlvariable comment declares (its type null when the type text is not valid), or null. */
  public FtlImplicitVariable getImplicitVariable(PsiComment comment) {
    Matcher matcher = VAR_DECL_PATTERN.matcher(comment.getText());
    if (!matcher.matches()) return null;
    return implicitVariables.computeIfAbsent(comment, c -> {
      try {
        return new FtlImplicitVariable(matcher.group(1), FtlImplicitVariable.getDeclaredType(matcher.group(2), c), c);
      }
      catch (PsiTypeCodeFragment.IncorrectTypeException e) {
        return new FtlImplicitVariable(matcher.group(1), null, c);
      }
    });
  }
}
