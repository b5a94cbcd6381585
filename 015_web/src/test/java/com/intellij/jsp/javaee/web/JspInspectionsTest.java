package com.intellij.jsp.javaee.web;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.javaee.el.ELExpressionHolder;
import com.intellij.javaee.el.psi.ELMethodCallExpression;
import com.intellij.javaee.el.psi.ELParameterList;
import com.intellij.javaee.el.psi.ELVariable;
import com.intellij.jsp.JspManager;
import com.intellij.jsp.impl.CustomTagDescriptorBase;
import com.intellij.lang.jsp.JspVersion;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.jsp.JspFileImpl;
import com.intellij.psi.impl.source.jsp.jspJava.JspClassImpl;
import com.intellij.psi.impl.source.jsp.jspJava.JspHolderMethodImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirectiveImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspScriptletImpl;
import com.intellij.psi.impl.source.tree.java.PsiLambdaExpressionImpl;
import com.intellij.psi.impl.source.tree.java.PsiMethodCallExpressionImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.xml.XmlElementDescriptor;
import host.Host;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class JspInspectionsTest {
  private static LocalInspectionTool inspection(String shortName) {
    return new ExtensionPointName<LocalInspectionTool>("com.intellij.localInspection").getExtensionList().stream()
      .filter(t -> t.getShortName().equals(shortName)).findFirst().orElseThrow();
  }

  private static List<ProblemDescriptor> run(String shortName, JspFileImpl page) {
    return inspection(shortName).processFile(page, InspectionManager.getInstance(page.getProject()));
  }

  private static XmlTagImpl root(JspFileImpl page) {
    return (XmlTagImpl)page.getRootTag();
  }

  @Test
  void selfIncludeIsReported(@TempDir Path dir) {
    Project project = Host.start(dir);
    PsiDirectory web = new PsiDirectory("web", null);
    JspFileImpl self = new JspFileImpl(project, "a.jsp", web);
    root(self).addValue(new JspDirectiveImpl("include").addAttribute(new XmlAttributeImpl("file", "\"a.jsp\"")));
    JspFileImpl other = new JspFileImpl(project, "b.jsp", web);
    root(other).addValue(new JspDirectiveImpl("include").addAttribute(new XmlAttributeImpl("file", "\"/a.jsp\"")));

    List<ProblemDescriptor> problems = run("SelfIncludingJspFiles", self);
    assertEquals(1, problems.size());
    assertEquals("JSP file must not include itself", problems.get(0).getDescriptionTemplate());
    assertTrue(run("SelfIncludingJspFiles", other).isEmpty());
  }

  @Test
  void tagBodyMustMatchItsContentType(@TempDir Path dir) {
    Project project = Host.start(dir);
    JspFileImpl page = new JspFileImpl(project, "a.jsp", null);
    XmlTagImpl withText = new XmlTagImpl("my:empty").addValue(new XmlTextImpl("text"));
    withText.setDescriptor(new CustomTagDescriptorBase("empty", XmlElementDescriptor.CONTENT_TYPE_EMPTY));
    XmlTagImpl blank = new XmlTagImpl("my:empty").addValue(new XmlTextImpl("  \n"));
    blank.setDescriptor(new CustomTagDescriptorBase("empty", XmlElementDescriptor.CONTENT_TYPE_EMPTY));
    XmlTagImpl scriptless = new XmlTagImpl("my:scriptless").addValue(new JspScriptletImpl(" a(); ")).addValue(new JspScriptletImpl(" b(); "));
    scriptless.setDescriptor(new CustomTagDescriptorBase("scriptless", 101));
    root(page).addValue(withText).addValue(blank).addValue(scriptless);

    List<ProblemDescriptor> problems = run("JspTagBodyContent", page);
    assertEquals(List.of(withText, scriptless.getChildren()[2], scriptless.getChildren()[3]),
                 problems.stream().map(ProblemDescriptor::getPsiElement).toList());
    problems.get(0).getFixes()[0].applyFix(project, problems.get(0));
    assertEquals("<my:empty/>", withText.getText());
    assertEquals("Remove scriptlet(s)", problems.get(1).getFixes()[0].getFamilyName());
    problems.get(1).getFixes()[0].applyFix(project, problems.get(1));
    assertEquals("<my:scriptless></my:scriptless>", scriptless.getText());
  }

  @Test
  void elBeyondTheSpecIsReported(@TempDir Path dir) {
    Project project = Host.start(dir);
    JspFileImpl page = new JspFileImpl(project, "a.jsp", null);
    ELMethodCallExpression call = new ELMethodCallExpression(new ELVariable("bean"), new ELVariable("get"), new ELParameterList(new ELVariable("x")));
    root(page).addValue(new ELExpressionHolder(true, new ELVariable("bean"))).addValue(new ELExpressionHolder(false, call));
    JspManager.getInstance(project).setJspVersion(page, JspVersion.JSP_2_1);

    List<ProblemDescriptor> problems = run("ELSpecValidationInJSP", page);
    assertEquals(2, problems.size());
    assertEquals("JSF expression #{...} is only allowed in tag attributes", problems.get(0).getDescriptionTemplate());
    assertSame(call.getELParameterList(), problems.get(1).getPsiElement());

    // A Facelets prefix admits #{...}; JSP 2.2 admits method arguments.
    root(page).addAttribute(new XmlAttributeImpl("xmlns:ui", "\"http://java.sun.com/jsf/facelets\""));
    JspManager.getInstance(project).setJspVersion(page, JspVersion.JSP_2_2);
    assertTrue(run("ELSpecValidationInJSP", page).isEmpty());
  }

  @Test
  void uncaughtCheckedExceptionsInThePageBodyAreReported(@TempDir Path dir) {
    Project project = Host.start(dir);
    PsiDirectory web = new PsiDirectory("web", null);
    PsiClassType ioException = new PsiClassType("java.io.IOException");
    PsiMethodImpl read = new PsiMethodImpl("read", ioException);
    PsiMethodCallExpressionImpl readCall = new PsiMethodCallExpressionImpl(read);
    readCall.add(new PsiElementBase("in.read()"));
    PsiMethodCallExpressionImpl parse = new PsiMethodCallExpressionImpl(new PsiMethodImpl("parseInt", new PsiClassType("java.lang.NumberFormatException")));
    PsiElementBase inLambda = new PsiLambdaExpressionImpl().add(new PsiMethodCallExpressionImpl(read));
    JspHolderMethodImpl body = new JspHolderMethodImpl();
    body.add(readCall, parse, inLambda);
    JspFileImpl page = new JspFileImpl(project, "a.jsp", web);
    page.setJavaClass(new JspClassImpl("org.apache.jsp.a_jsp", body));

    List<ProblemDescriptor> problems = run("UnhandledExceptionInJSP", page);
    assertEquals(1, problems.size());
    assertSame(readCall, problems.get(0).getPsiElement());
    assertEquals("Unhandled exception: java.io.IOException", problems.get(0).getDescriptionTemplate());
    assertEquals("Surround with try/catch", problems.get(0).getFixes()[0].getFamilyName());

    // A page with an error page hands its exceptions to it.
    new JspFileImpl(project, "error.jsp", web);
    root(page).addValue(new JspDirectiveImpl("page").addAttribute(new XmlAttributeImpl("errorPage", "\"error.jsp\"")));
    assertTrue(run("UnhandledExceptionInJSP", page).isEmpty());
  }
}
