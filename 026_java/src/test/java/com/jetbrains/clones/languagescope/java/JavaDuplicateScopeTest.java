package com.jetbrains.clones.languagescope.java;

import com.intellij.lang.LightCompositeNode;
import com.intellij.lang.LightTokenNode;
import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.LighterASTTokenNode;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.java.JavaParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.clones.core.LighterAstNodeHashCache;
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope;
import com.jetbrains.clones.structures.TextClone;
import com.jetbrains.clones.structures.TextFragment;
import com.intellij.openapi.extensions.ExtensionPointName;
import host.Host;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.intellij.psi.JavaTokenType.*;
import static com.intellij.psi.impl.source.tree.JavaElementType.*;
import static org.junit.jupiter.api.Assertions.*;

class JavaDuplicateScopeTest {
  @TempDir Path dir;

  private CommonDuplicateScope scope() {
    Host.start(dir);
    return new ExtensionPointName<CommonDuplicateScope>("com.jetbrains.clones.languageScope").getExtensionList().stream()
      .filter(s -> s.getLanguageName().equals("Java")).findFirst().orElseThrow();
  }

  private static LightTokenNode tok(IElementType type, String text) {
    return new LightTokenNode(type, text);
  }

  private static LightCompositeNode node(IElementType type, LighterASTNode... children) {
    return new LightCompositeNode(type, children);
  }

  private static LightTokenNode ws() {
    return tok(TokenType.WHITE_SPACE, " ");
  }

  private static LighterASTNode ref(String name) {
    return node(REFERENCE_EXPRESSION, node(REFERENCE_PARAMETER_LIST), tok(IDENTIFIER, name));
  }

  private static LighterASTNode lit(String value) {
    return node(LITERAL_EXPRESSION, tok(INTEGER_LITERAL, value));
  }

  private static LighterASTNode bin(LighterASTNode left, IElementType type, String op, LighterASTNode right) {
    return node(BINARY_EXPRESSION, left, ws(), tok(type, op), ws(), right);
  }

  private static LighterASTNode call(String name, LighterASTNode argument) {
    return node(METHOD_CALL_EXPRESSION, ref(name), node(EXPRESSION_LIST, tok(LPARENTH, "("), argument, tok(RPARENTH, ")")));
  }

  /** int name() { return expr; } (no body when expr is null) */
  private static LighterASTNode method(String name, LighterASTNode expr, LighterASTNode... extra) {
    List<LighterASTNode> body = new ArrayList<>(List.of(tok(LBRACE, "{"), ws()));
    body.addAll(List.of(extra));
    body.addAll(List.of(node(RETURN_STATEMENT, tok(RETURN_KEYWORD, "return"), ws(), expr, tok(SEMICOLON, ";")), ws(), tok(RBRACE, "}")));
    return node(METHOD, node(MODIFIER_LIST), node(TYPE, tok(INT_KEYWORD, "int")), ws(), tok(IDENTIFIER, name),
                node(PARAMETER_LIST, tok(LPARENTH, "("), tok(RPARENTH, ")")), ws(),
                expr == null ? tok(SEMICOLON, ";") : node(CODE_BLOCK, body.toArray(new LighterASTNode[0])));
  }

  private static LighterAST javaFile(String className, LighterASTNode... methods) {
    List<LighterASTNode> members = new ArrayList<>(List.of(node(MODIFIER_LIST), tok(IDENTIFIER, className), ws(), tok(LBRACE, "{")));
    members.addAll(List.of(methods));
    members.add(tok(RBRACE, "}"));
    return new LighterAST(node(JavaParserDefinition.JAVA_FILE, node(CLASS, members.toArray(new LighterASTNode[0]))));
  }

  private static List<Long> bodyHashes(CommonDuplicateScope scope, LighterAST ast) {
    LighterAstNodeHashCache cache = new LighterAstNodeHashCache(scope, ast);
    return scope.findIndexedElements(ast).stream().map(body -> cache.hashOf(body).getHash()).toList();
  }

  private static String methodName(LighterAST ast, LighterASTNode body) {
    return ast.getChildren(ast.getParent(body)).stream().filter(n -> n.getTokenType() == IDENTIFIER)
      .map(n -> ((LighterASTTokenNode)n).getText().toString()).findFirst().orElseThrow();
  }

  @Test
  void fingerprintsMethodBodiesWithAnonymizedNamesAndLiterals() {
    CommonDuplicateScope scope = scope();
    LighterAST ast = javaFile("Calc",
      method("sum", bin(ref("a"), PLUS, "+", lit("1"))),
      method("add", bin(ref("b"), PLUS, "+", lit("2")), tok(END_OF_LINE_COMMENT, "// noise"), ws()),
      method("twice", bin(ref("a"), MINUS, "-", lit("1"))),
      method("callF", call("f", ref("x"))),
      method("callG", call("g", ref("y"))));

    List<Long> hashes = bodyHashes(scope, ast);

    assertEquals(5, hashes.size());
    assertEquals(hashes.get(0), hashes.get(1), "identifiers, literals, comments and whitespace do not count");
    assertNotEquals(hashes.get(0), hashes.get(2), "operators count");
    assertNotEquals(hashes.get(3), hashes.get(4), "called function names are kept");
  }

  @Test
  void trimsCloneEdgesOfNoiseAndJavadoc() {
    CommonDuplicateScope scope = scope();
    Project project = Host.start(dir);
    VirtualFile vf = new VirtualFile(dir.resolve("Calc.java"));
    PsiFileImpl file = new PsiFileImpl(project, "Calc.java", JavaLanguage.INSTANCE, null);
    file.setVirtualFile(vf);
    PsiElementBase doc = new PsiElementBase().add(leaf("/**", null), leaf(" doc ", null), leaf("*/", null));
    doc.setElementType(com.intellij.psi.impl.source.tree.JavaDocElementType.DOC_COMMENT);
    PsiElementBase statement = new PsiElementBase().add(leaf("f", IDENTIFIER), leaf("(", LPARENTH), leaf(")", RPARENTH), leaf(";", SEMICOLON));
    // "{\n  /** doc */\n  f();\n  // c\n}"
    file.add(leaf("{", LBRACE), leaf("\n  ", TokenType.WHITE_SPACE), doc, leaf("\n  ", TokenType.WHITE_SPACE), statement,
             leaf("\n  ", TokenType.WHITE_SPACE), leaf("// c", END_OF_LINE_COMMENT), leaf("\n", TokenType.WHITE_SPACE), leaf("}", RBRACE));
    PsiManager.getInstance(project).addFile(file);
    TextFragment unknown = new TextFragment(new VirtualFile(dir.resolve("Gone.java")), new TextRange(3, 9));

    TextClone trimmed = scope.processDuplicate(project, new TextClone(new TextFragment(vf, new TextRange(0, 30)), List.of(unknown)));
    TextClone onlyDoc = scope.processDuplicate(project, new TextClone(new TextFragment(vf, new TextRange(4, 14)), List.of()));

    assertEquals(new TextRange(17, 21), trimmed.getMain().getRange());
    assertEquals(List.of(unknown), trimmed.getDuplicates(), "a file without PSI stays as it is");
    assertEquals(new TextRange(4, 14), onlyDoc.getMain().getRange(), "an all-noise fragment stays as it is");
    assertEquals(1, scope.createQuickFixes(project, trimmed).size());
    assertEquals(0, scope.createQuickFixes(project, new TextClone(unknown, List.of())).size());
  }

  private static PsiElementBase leaf(String text, IElementType type) {
    return new PsiElementBase(text, type);
  }

  @Test
  void skipsConstructorsEqualsHashCodeAndBodilessMethodsAndAcceptsOnlyHandWrittenJavaFiles() {
    CommonDuplicateScope scope = scope();
    LighterAST ast = javaFile("Calc",
      method("Calc", lit("0")), method("equals", lit("0")), method("hashCode", lit("0")), method("abstractOne", null),
      method("sum", lit("1")), method("twice", lit("2")));

    List<LighterASTNode> bodies = scope.findIndexedElements(ast);

    assertEquals(List.of("sum", "twice"), bodies.stream().map(b -> methodName(ast, b)).toList());
    Project project = Host.start(dir);
    assertTrue(scope.acceptsFile(project, new VirtualFile(dir.resolve("src/Calc.java"))));
    assertFalse(scope.acceptsFile(project, new VirtualFile(dir.resolve("src/Calc.kt"))));
    assertFalse(scope.acceptsFile(project, new VirtualFile(dir.resolve("target/generated-sources/Calc.java"))));
  }

  @Test
  void commutativeOperatorsIgnoreOrderAndLessThanMirrorsGreaterThan() {
    CommonDuplicateScope scope = scope();
    LighterAST ast = javaFile("Ops",
      method("m0", bin(ref("x"), PLUS, "+", lit("1"))), method("m1", bin(lit("1"), PLUS, "+", ref("x"))),
      method("m2", bin(ref("x"), EQEQ, "==", lit("1"))), method("m3", bin(lit("1"), EQEQ, "==", ref("x"))),
      method("m4", bin(ref("x"), MINUS, "-", lit("1"))), method("m5", bin(lit("1"), MINUS, "-", ref("x"))),
      method("m6", bin(ref("x"), LT, "<", lit("1"))), method("m7", bin(lit("1"), GT, ">", ref("x"))),
      method("m8", bin(ref("x"), LE, "<=", lit("1"))), method("m9", bin(lit("1"), GE, ">=", ref("x"))),
      method("m10", bin(ref("x"), GT, ">", lit("1"))));

    List<Long> h = bodyHashes(scope, ast);

    assertEquals(h.get(0), h.get(1));
    assertEquals(h.get(2), h.get(3));
    assertNotEquals(h.get(4), h.get(5), "'-' keeps its order");
    assertEquals(h.get(6), h.get(7), "x < 1 is 1 > x");
    assertEquals(h.get(8), h.get(9), "x <= 1 is 1 >= x");
    assertNotEquals(h.get(6), h.get(10), "x < 1 is not x > 1");
  }
}
