package com.intellij.freemarker;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.freemarker.inspections.FtlReferencesInspection;
import com.intellij.freemarker.psi.FtlArgumentList;
import com.intellij.freemarker.psi.FtlBinaryExpression;
import com.intellij.freemarker.psi.FtlBuiltIn;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlMethodCallExpression;
import com.intellij.freemarker.psi.FtlReferenceExpression;
import com.intellij.freemarker.psi.FtlStringLiteral;
import com.intellij.freemarker.psi.directives.FtlIfDirective;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.intellij.freemarker.Ftl.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlInspectionsTest {
  @TempDir
  Path dir;

  private static FtlReferenceExpression fooBar() {
    return new FtlReferenceExpression(new FtlReferenceExpression("user"), "fooBar");
  }

  private static FtlBuiltIn builtIn(FtlExpression qualifier, String name) {
    return new FtlBuiltIn(qualifier, leaf("?"), FtlBuiltIn.leaf(name, FtlElementTypes.IDENTIFIER));
  }

  /** a known built-in and a valid @ftlvariable type pass; an unknown built-in and an unknown class are reported. */
  @Test
  void languageInspection() {
    Project project = Host.start(dir);
    userClass(project);
    FtlFile file = file(project, variable("user", "com.acme.User"), variable("ghost", "com.acme.Missing"),
                        interpolation(builtIn(fooBar(), "upper_case")), interpolation(builtIn(fooBar(), "trim")),
                        interpolation(builtIn(fooBar(), "no_such")));

    var problems = inspect("FtlLanguageInspection", file);
    assertEquals(List.of("Cannot resolve symbol 'com.acme.Missing'", "Unknown built-in: no_such"), messages(problems));
    assertEquals(ProblemHighlightType.INFORMATION, problems.get(1).getHighlightType());
  }

  /**
   * Built-in rules: mixed naming styles, call-only built-ins used bare, a built-in that does not apply to the type, the
   * parameter counts of replace and contains.
   */
  @Test
  void builtInRules() {
    Project project = Host.start(dir);
    userClass(project);
    FtlFile file = file(project, variable("user", "com.acme.User"), interpolation(builtIn(fooBar(), "upperCase")),
                        interpolation(builtIn(fooBar(), "lower_case")), interpolation(builtIn(fooBar(), "indexOf")),
                        interpolation(builtIn(fooBar(), "size")), interpolation(call(builtIn(fooBar(), "replace"), "a", "b")),
                        interpolation(call(builtIn(fooBar(), "contains"), "a")), interpolation(builtIn(fooBar(), "replace")),
                        interpolation(call(builtIn(fooBar(), "replace"), "a")));

    assertEquals(List.of("Mixing camelCase and snake_case built-in names in one template", "Built-in indexOf must be called with parameters",
                         "Built-in size cannot be applied to String", "Built-in replace must be called with parameters",
                         "Wrong built-in parameter types"), messages(inspect("FtlLanguageInspection", file)));
  }

  private static FtlMethodCallExpression call(FtlExpression callee, String... strings) {
    FtlArgumentList arguments = new FtlArgumentList(leaf("("));
    for (String string : strings) arguments.add(new FtlStringLiteral("\"" + string + "\""), leaf(","));
    return new FtlMethodCallExpression(callee, arguments.add(leaf(")")));
  }

  /**
   * Comment and format rules: @ftlroot paths (absolute, missing, a file), @ftlvariable file paths (a template in a
   * subfolder, a missing one) and the numeric format of #{...}.
   */
  @Test
  void commentAndFormatRules() throws Exception {
    Project project = Host.start(dir);
    userClass(project);
    Files.writeString(dir.resolve("plain.txt"), "");
    PsiDirectory root = new PsiDirectory("root", null);
    new FtlFile(project, "base.ftl", new PsiDirectory("layout", root));
    FtlFile file = new FtlFile(project, "t.ftl", root);
    file.add(new PsiCommentImpl(null, "<#-- @ftlroot \"/abs\" -->"), new PsiCommentImpl(null, "<#-- @ftlroot \"nope\" -->"),
             new PsiCommentImpl(null, "<#-- @ftlroot \"plain.txt\" -->"), new PsiCommentImpl(null, "<#-- @ftlroot \".\" -->"),
             new PsiCommentImpl(null, "<#-- @ftlvariable name=\"user\" type=\"com.acme.User\" file=\"layout/base.ftl\" -->"),
             new PsiCommentImpl(null, "<#-- @ftlvariable name=\"user\" type=\"com.acme.User\" file=\"layout/none.ftl\" -->"),
             numeric("m2M5"), numeric("x1"));
    file.setVirtualFile(new VirtualFile(dir.resolve("t.ftl")));

    assertEquals(List.of("Absolute paths are not allowed", "Invalid relative path", "Directory expected", "Not a FreeMarker template file",
                         "Wrong numeric format, expected mN, MN or mNMN"), messages(inspect("FtlLanguageInspection", file)));
  }

  private static FtlInterpolation numeric(String format) {
    return new FtlInterpolation(leaf("#{"), new FtlReferenceExpression("n"), leaf(";"), leaf(format), leaf("}"));
  }

  /** a resolved getter passes; an unknown variable is reported as an unknown symbol. */
  @Test
  void referencesInspection() {
    Project project = Host.start(dir);
    userClass(project);
    FtlFile file = file(project, variable("user", "com.acme.User"), interpolation(fooBar()), interpolation(new FtlReferenceExpression("missing")));

    var problems = inspect("FtlReferencesInspection", file);
    assertEquals(List.of("Cannot resolve variable missing"), messages(problems));
    assertEquals(ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, problems.get(0).getHighlightType());
  }

  /** The fieldsExposed option: a public field resolves only when it is on. */
  @Test
  void publicFieldsOnlyWhenExposed() {
    Project project = Host.start(dir);
    userClass(project);
    FtlReferencesInspection inspection = (FtlReferencesInspection)inspection("FtlReferencesInspection");
    assertEquals(List.of("Cannot resolve field nick of class com.acme.User"),
                 messages(inspect("FtlReferencesInspection", file(project, variable("user", "com.acme.User"),
                                                                  interpolation(new FtlReferenceExpression(new FtlReferenceExpression("user"), "nick"))))));
    inspection.fieldsExposed = true;
    try {
      assertEquals(List.of(), messages(inspect("FtlReferencesInspection", file(project, variable("user", "com.acme.User"),
                                                                               interpolation(new FtlReferenceExpression(new FtlReferenceExpression("user"), "nick"))))));
    }
    finally {
      inspection.fieldsExposed = false;
    }
  }

  /** a string interpolation passes; a string as an if condition or as an operand of "-" is reported. */
  @Test
  void typesInspection() {
    Project project = Host.start(dir);
    userClass(project);
    FtlFile file = file(project, variable("user", "com.acme.User"), interpolation(fooBar()),
                        new FtlIfDirective(leaf("<#if "), fooBar(), leaf(">"), leaf("</#if>")),
                        interpolation(new FtlBinaryExpression(fooBar(), leaf("-", FtlElementTypes.MINUS), fooBar())));

    assertEquals(List.of("Expression should be a boolean, found: String", "Expression should be a number, found: String",
                         "Expression should be a number, found: String"), messages(inspect("FtlTypesInspection", file)));
  }
}
