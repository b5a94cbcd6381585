package com.intellij.freemarker;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.freemarker.psi.FtlArgumentList;
import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlLiteralExpression;
import com.intellij.freemarker.psi.FtlMethodCallExpression;
import com.intellij.freemarker.psi.FtlNodeType;
import com.intellij.freemarker.psi.FtlQualifiedReference;
import com.intellij.freemarker.psi.FtlReferenceExpression;
import com.intellij.freemarker.psi.FtlStringLiteral;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.directives.FtlAssignmentDeclaration;
import com.intellij.freemarker.psi.directives.FtlImportDirective;
import com.intellij.freemarker.psi.directives.FtlMacro;
import com.intellij.freemarker.psi.directives.FtlParameterDeclaration;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlImplicitVariable;
import com.intellij.freemarker.psi.variables.FtlMethodType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.PsiModifierListImpl;
import com.intellij.psi.impl.source.PsiParameterImpl;
import com.intellij.psi.impl.source.PsiParameterListImpl;
import com.intellij.psi.impl.source.PsiTypeElementImpl;
import com.intellij.psi.resolve.JavaMethodResolveHelper;
import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static com.intellij.freemarker.Ftl.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlQualifiedReferenceTest {
  @TempDir
  Path dir;

  /** names resolve to assignments and Java getters; a property-style rename drops the "get". */
  @Test
  void resolvesRenamesAndBinds() {
    Project project = Host.start(dir);
    PsiMethod getter = userClass(project).getMethods()[0];
    FtlReferenceExpression declared = new FtlReferenceExpression("userName");
    FtlReferenceExpression used = new FtlReferenceExpression("userName");
    FtlReferenceExpression property = new FtlReferenceExpression(new FtlReferenceExpression("user"), "fooBar");
    file(project, variable("user", "com.acme.User"), assign(declared, "x"), interpolation(used), interpolation(property));

    PsiElement target = used.getReference().resolve();
    assertInstanceOf(FtlAssignmentDeclaration.class, target);
    assertSame(target, declared.getReference().resolve());
    assertSame(getter, property.getReference().resolve());
    assertTrue(property.getReference().isReferenceTo(getter));
    assertSame(property, property.getReference().bindToElement(getter));

    property.getReference().handleElementRename("getBazQux");
    assertEquals("user.bazQux", property.getText());
  }

  /** completion offers macro parameters with a "=" tail, an import with a "." tail, odd names in bracket form. */
  @Test
  void completionVariants() {
    Project project = Host.start(dir);
    FtlReferenceExpression argument = new FtlReferenceExpression("n");
    FtlReferenceExpression plain = new FtlReferenceExpression("x");
    FtlFile file = file(project,
                        new FtlSignatureDirective(leaf("<#macro"), leaf(" "), FtlCompositeElementLeaf.identifier("greet"), leaf(" "),
                                                  new FtlParameterDeclaration("name"), leaf(">"), leaf("</#macro>")),
                        new FtlImportDirective(leaf("<#import"), leaf(" \"lib.ftl\" as "), FtlCompositeElementLeaf.identifier("lib"), leaf(">")),
                        assign(FtlCompositeElementLeaf.identifier("my-var"), "v"),
                        new FtlMacro(leaf("<@"), new FtlReferenceExpression("greet"), leaf(" "), new FtlArgumentList(argument), leaf("/>")),
                        interpolation(plain));

    LookupElement parameter = find(argument.getReference().getVariants(), "name");
    DocumentImpl document = new DocumentImpl("<@greet name/>");
    EditorImpl editor = new EditorImpl(project, document, 12);
    parameter.handleInsert(new InsertionContext(file, editor, 8, 12));
    assertEquals("<@greet name=/>", document.getText());

    Object[] variants = plain.getReference().getVariants();
    assertNotNull(find(variants, ".vars['my-var']"));
    document = new DocumentImpl("${lib}");
    find(variants, "lib").handleInsert(new InsertionContext(file, new EditorImpl(project, document, 5), 2, 5));
    assertEquals("${lib.}", document.getText());
  }

  /** a getter gives its result type, a call its callable candidates, a node child access a sequence of nodes. */
  @Test
  void typesAndCallCandidates() {
    Project project = Host.start(dir);
    userClass(project);
    FtlReferenceExpression property = new FtlReferenceExpression(new FtlReferenceExpression("user"), "fooBar");
    FtlReferenceExpression method = new FtlReferenceExpression(new FtlReferenceExpression("user"), "getFooBar");
    FtlMethodCallExpression call = new FtlMethodCallExpression(method, new FtlArgumentList(leaf("("), leaf(")")));
    FtlReferenceExpression doc = new FtlReferenceExpression("doc");
    doc.withType(FtlNodeType.INSTANCE);
    FtlReferenceExpression child = new FtlReferenceExpression(doc, "item");
    file(project, variable("user", "com.acme.User"), interpolation(property), interpolation(call), interpolation(child));

    assertEquals("String", property.getType().getPresentableText());
    FtlCallableType[] candidates = method.getReference().getCallableCandidates();
    assertEquals(1, candidates.length);
    assertInstanceOf(FtlMethodType.class, candidates[0]);
    assertEquals("String", call.getType().getPresentableText());
    assertEquals(new FtlCollectionType(FtlNodeType.INSTANCE), child.getType());
  }

  /** an instance method through a ".static" type is reported with the fix that turns the type into an instance type. */
  @Test
  void staticAccessMessageAndFix() {
    Project project = Host.start(dir);
    userClass(project);
    FtlReferenceExpression method = new FtlReferenceExpression(new FtlReferenceExpression("util"), "getFooBar");
    FtlFile file = file(project, variable("util", "com.acme.User.static"),
                        interpolation(new FtlMethodCallExpression(method, new FtlArgumentList(leaf("("), leaf(")")))));

    List<ProblemDescriptor> problems = inspect("FtlReferencesInspection", file);
    assertEquals(List.of("Static member expected here"), messages(problems));
    assertEquals(1, problems.get(0).getFixes().length);
    problems.get(0).getFixes()[0].applyFix(project, problems.get(0));
    assertTrue(file.getViewProvider().getDocument().getText().startsWith("<#-- @ftlvariable name=\"util\" type=\"com.acme.User\" -->"));
  }

  /** The rules behind the messages: a may-be-undefined variable, an unknown method of a class, an unknown macro. */
  @Test
  void unresolvedMessages() {
    Project project = Host.start(dir);
    userClass(project);
    FtlReferenceExpression variable = new FtlReferenceExpression("nothing");
    FtlReferenceExpression method = new FtlReferenceExpression(new FtlReferenceExpression("user"), "missing");
    FtlReferenceExpression macro = new FtlReferenceExpression("noMacro");
    file(project, variable("user", "com.acme.User"), interpolation(variable),
         interpolation(new FtlMethodCallExpression(method, new FtlArgumentList(leaf("("), leaf(")")))),
         new FtlMacro(leaf("<@"), macro, leaf("/>")));

    assertEquals("Variable nothing may be undefined", variable.getReference().getUnresolvedMessage(JavaMethodResolveHelper.ErrorType.RESOLVE));
    assertEquals("Cannot resolve method missing of class com.acme.User",
                 method.getReference().getUnresolvedMessage(JavaMethodResolveHelper.ErrorType.NONE));
    assertEquals("Cannot resolve macro noMacro", macro.getReference().getUnresolvedMessage(JavaMethodResolveHelper.ErrorType.NONE));
  }

  /** A call keeps the overload that fits its arguments, none fitting is reported; clone() keeps the qualifier's type. */
  @Test
  void overloadsByArgumentsAndClone() {
    Project project = Host.start(dir);
    PsiMethodImpl byString = method("format", new PsiParameterImpl("s", STRING));
    PsiMethodImpl byNumberAndString = method("format", new PsiParameterImpl("n", PsiTypes.intType()), new PsiParameterImpl("s", STRING));
    PsiClassImpl order = new PsiClassImpl("com.acme.Order");
    order.add(new PsiModifierListImpl("public"), byString, byNumberAndString, method("clone"));
    JavaPsiFacade.getInstance(project).addClass(order);
    FtlReferenceExpression first = new FtlReferenceExpression(new FtlReferenceExpression("order"), "format");
    FtlReferenceExpression second = new FtlReferenceExpression(new FtlReferenceExpression("order"), "format");
    FtlReferenceExpression none = new FtlReferenceExpression(new FtlReferenceExpression("order"), "format");
    FtlMethodCallExpression cloned = new FtlMethodCallExpression(new FtlReferenceExpression(new FtlReferenceExpression("order"), "clone"),
                                                                 new FtlArgumentList(leaf("("), leaf(")")));
    FtlFile file = file(project, variable("order", "com.acme.Order"),
                        interpolation(new FtlMethodCallExpression(first, new FtlArgumentList(leaf("("), new FtlStringLiteral("\"x\""), leaf(")")))),
                        interpolation(new FtlMethodCallExpression(second, new FtlArgumentList(leaf("("), two(), leaf(","), new FtlStringLiteral("\"x\""), leaf(")")))),
                        interpolation(new FtlMethodCallExpression(none, new FtlArgumentList(leaf("("), two(), leaf(")")))), interpolation(cloned));

    assertSame(byString, first.getReference().resolve());
    assertSame(byNumberAndString, second.getReference().resolve());
    assertEquals(List.of("Method format of class com.acme.Order cannot be applied to (int)"), messages(inspect("FtlReferencesInspection", file)));
    assertEquals("Order", cloned.getType().getPresentableText());
  }

  private static FtlLiteralExpression two() {
    return new FtlLiteralExpression(leaf("2")).withType(new FtlPsiType(PsiTypes.intType()));
  }

  private static PsiMethodImpl method(String name, PsiParameterImpl... parameters) {
    return (PsiMethodImpl)new PsiMethodImpl(name).add(new PsiModifierListImpl("public"), new PsiParameterListImpl(parameters),
                                                      new PsiTypeElementImpl(new PsiClassType("com.acme.Order")));
  }

  /** Resolve rules: a macro's catch-all parameter is a fallback; an implicit variable wins over several assignments. */
  @Test
  void resolveRules() {
    Project project = Host.start(dir);
    FtlReferenceExpression named = new FtlReferenceExpression("color");
    FtlReferenceExpression twice = new FtlReferenceExpression("v");
    file(project,
         new FtlSignatureDirective(leaf("<#macro"), leaf(" "), FtlCompositeElementLeaf.identifier("box"), leaf(" "),
                                   new FtlParameterDeclaration("rest..."), leaf(">"), leaf("</#macro>")),
         new FtlMacro(leaf("<@"), new FtlReferenceExpression("box"), leaf(" "),
                      new FtlArgumentList(new com.intellij.freemarker.psi.FtlNameValuePair(named, leaf("=", FtlElementTypes.EQ),
                                                                                          new FtlReferenceExpression("x"))), leaf("/>")),
         variable("v", "java.lang.String"), assign(FtlCompositeElementLeaf.identifier("v"), "a"),
         assign(FtlCompositeElementLeaf.identifier("v"), "b"), interpolation(twice));

    PsiElement vararg = named.getReference().resolve();
    assertInstanceOf(FtlParameterDeclaration.class, vararg);
    assertEquals("rest", ((FtlParameterDeclaration)vararg).getName());
    assertEquals(3, twice.getReference().multiResolve(false).length);
    assertInstanceOf(FtlImplicitVariable.class, twice.getReference().resolve());
  }

  private static LookupElement find(Object[] variants, String lookupString) {
    return (LookupElement)Arrays.stream(variants).filter(v -> ((LookupElement)v).getLookupString().equals(lookupString)).findFirst()
      .orElseThrow(() -> new AssertionError(lookupString + " not in " + Arrays.toString(variants)));
  }

  /** An IDENTIFIER leaf. */
  private static final class FtlCompositeElementLeaf {
    static PsiElement identifier(String name) {
      return com.intellij.freemarker.psi.FtlCompositeElement.leaf(name, FtlElementTypes.IDENTIFIER);
    }
  }
}
