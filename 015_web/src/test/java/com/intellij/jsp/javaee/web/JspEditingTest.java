package com.intellij.jsp.javaee.web;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.javaee.el.ELExpressionHolder;
import com.intellij.jsp.javaee.web.codeInsight.completion.JspCompletionContributor;
import com.intellij.jsp.javaee.web.codeInsight.completion.JspSmartEnterProcessor;
import com.intellij.jsp.javaee.web.codeInsight.intentions.JspCommentIntention;
import com.intellij.javaee.el.psi.ELFunctionCallExpression;
import com.intellij.javaee.el.psi.ELParameterList;
import com.intellij.javaee.el.psi.ELVariable;
import com.intellij.jsp.JspManager;
import com.intellij.lang.SmartEnterProcessor;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.jsp.JspFileImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirectiveImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlCommentImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import host.Host;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class JspEditingTest {
  private static final String FN = "http://java.sun.com/jsp/jstl/functions";

  private static <T> T extension(String point, Class<T> aClass) {
    return new ExtensionPointName<>(point).getExtensionList().stream().filter(aClass::isInstance).map(aClass::cast).findFirst().orElseThrow();
  }

  private static List<LookupElement> complete(JspFileImpl page, PsiElement position, int invocationCount, String prefix) {
    List<LookupElement> items = new ArrayList<>();
    CompletionParameters parameters = new CompletionParameters(position, page, CompletionType.BASIC, position.getTextRange().getEndOffset(),
                                                               invocationCount, null);
    extension("com.intellij.completion.contributor", JspCompletionContributor.class)
      .fillCompletionVariants(parameters, new CompletionResultSet(new PlainPrefixMatcher(prefix), items::add));
    return items;
  }

  private static PsiElement identifier(ELVariable variable) {
    return variable.getFirstChild();
  }

  @Test
  void htmlCommentBecomesJspComment(@TempDir Path dir) {
    Project project = Host.start(dir);
    JspFileImpl page = new JspFileImpl(project, "a.jsp", null);
    PsiFileImpl html = new PsiFileImpl(project, "a.jsp", HTMLLanguage.INSTANCE, null);
    html.add(new XmlTextImpl("<p>"), new XmlCommentImpl(" note "), new XmlTextImpl("</p>"));
    page.setBaseLanguageRoot(html);
    DocumentImpl document = new DocumentImpl(html.getText());
    IntentionAction intention = extension("com.intellij.intentionAction", JspCommentIntention.class);

    assertFalse(intention.isAvailable(project, new EditorImpl(project, document, 1), page));
    EditorImpl editor = new EditorImpl(project, document, 6);
    assertTrue(intention.isAvailable(project, editor, page));
    assertEquals("Replace with JSP comment", intention.getText());
    intention.invoke(project, editor, page);
    assertEquals("<p><%-- note --%></p>", document.getText());
  }

  @Test
  void keywordsAreOfferedOnceInElVariables(@TempDir Path dir) {
    Project project = Host.start(dir);
    JspFileImpl page = new JspFileImpl(project, "a.jsp", null);
    ELVariable variable = new ELVariable("e");
    ELVariable property = new ELVariable("p");
    ((XmlTagImpl)page.getRootTag()).addValue(new ELExpressionHolder(false, variable))
      .addValue(new ELExpressionHolder(false, new ELVariable("bean"), new PsiElementBase("."), property));

    List<String> keywords = complete(page, identifier(variable), 1, "").stream().map(LookupElement::getLookupString).toList();
    assertEquals(List.of("and", "or", "not", "empty", "eq", "ne", "gt", "lt", "le", "ge", "true", "false", "null", "div", "mod"), keywords);
    assertEquals(List.of("empty", "eq"), complete(page, identifier(variable), 1, "e").stream().map(LookupElement::getLookupString).toList());
    assertTrue(complete(page, identifier(property), 1, "").isEmpty(), "no keywords after '.'");
  }

  @Test
  void extendedCompletionInsertsTaglibFunctionWithPrefix(@TempDir Path dir) {
    Project project = Host.start(dir);
    JspFileImpl page = new JspFileImpl(project, "a.jsp", null);
    ELVariable variable = new ELVariable("len");
    ((XmlTagImpl)page.getRootTag())
      .addValue(new JspDirectiveImpl("taglib").addAttribute(new XmlAttributeImpl("prefix", "\"fn\"")).addAttribute(new XmlAttributeImpl("uri", "\"" + FN + "\"")))
      .addValue(new ELExpressionHolder(false, variable));
    JspManager.getInstance(project).addTaglibFunction(FN, "length");
    JspManager.getInstance(project).addTaglibFunction(FN, "toUpperCase");

    List<LookupElement> items = complete(page, identifier(variable), 2, "len");
    assertEquals(1, items.size());
    LookupItem<?> item = (LookupItem<?>)items.get(0);
    assertEquals(" (" + FN + ")", item.getAttribute(LookupItem.TAIL_TEXT_ATTR));

    DocumentImpl document = new DocumentImpl(page.getText());
    int start = variable.getTextRange().getStartOffset();
    document.replaceString(start, variable.getTextRange().getEndOffset(), "length");
    EditorImpl editor = new EditorImpl(project, document, start + 6);
    item.handleInsert(new InsertionContext(page, editor, start, start + 6));
    assertTrue(document.getText().endsWith("${fn:length()}"), document.getText());
    assertEquals(document.getText().length() - 2, editor.getCaretModel().getOffset());
  }

  /** A page has the functions of the namespaces it binds (here by xmlns); the bound prefix replaces the written one. */
  @Test
  void functionsOfBoundNamespacesWithTheBoundPrefix(@TempDir Path dir) {
    Project project = Host.start(dir);
    JspFileImpl page = new JspFileImpl(project, "a.jsp", null);
    ELVariable written = new ELVariable("x");
    ELVariable name = new ELVariable("len");
    ((XmlTagImpl)page.getRootTag()).addAttribute(new XmlAttributeImpl("xmlns:fn", "\"" + FN + "\""))
      .addValue(new ELExpressionHolder(false, new ELFunctionCallExpression(written, name, new ELParameterList())));
    JspFileImpl plain = new JspFileImpl(project, "b.jsp", null);
    ELVariable alone = new ELVariable("len");
    ((XmlTagImpl)plain.getRootTag()).addValue(new ELExpressionHolder(false, alone));
    JspManager.getInstance(project).addTaglibFunction(FN, "length");
    JspManager.getInstance(project).addTaglibFunction("urn:unbound", "lengthOf");

    List<LookupElement> items = complete(page, identifier(name), 2, "len");
    assertEquals(List.of("length"), items.stream().map(LookupElement::getLookupString).toList());
    DocumentImpl document = new DocumentImpl(page.getText());
    int start = name.getTextRange().getStartOffset();
    document.replaceString(start, name.getTextRange().getEndOffset(), "length");
    items.get(0).handleInsert(new InsertionContext(page, new EditorImpl(project, document, start), start, start + 6));
    assertTrue(document.getText().endsWith("${fn:length()}"), document.getText());
    assertTrue(complete(plain, identifier(alone), 2, "len").isEmpty(), "a page that binds no taglib has no functions");
  }

  @Test
  void smartEnterClosesDirectiveAttributeAndDirective(@TempDir Path dir) {
    Project project = Host.start(dir);
    JspFileImpl page = new JspFileImpl(project, "a.jsp", null);
    ((XmlTagImpl)page.getRootTag()).addValue(new JspDirectiveImpl("page", "").addAttribute(new XmlAttributeImpl("import", "\"java.util.*")));
    DocumentImpl document = new DocumentImpl(page.getText());
    EditorImpl editor = new EditorImpl(project, document, document.getTextLength());

    assertTrue(extension("com.intellij.lang.smartEnterProcessor", JspSmartEnterProcessor.class).process(project, editor, page));
    assertEquals("<%@ page import=\"java.util.*\"%>", document.getText());
  }
}
