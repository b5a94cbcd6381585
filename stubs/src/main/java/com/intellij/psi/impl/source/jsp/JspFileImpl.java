// Stand-in for the JSP plug-in's JSP file implementation (plain data): the JSP tree under a root tag with no text of its
// own (page content is added to getRootTag()); the template-language tree and
// the servlet class are set by whoever builds it. The error page is resolved from the page directive.
package com.intellij.psi.impl.source.jsp;

import com.intellij.jsp.lang.jsp.NewJspLanguage;
import com.intellij.jsp.util.JspUtil;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTag;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.jsp.JspFile;

public class JspFileImpl extends XmlFileImpl implements JspFile {
  private PsiClass javaClass;
  private PsiFile baseLanguageRoot = this;

  public JspFileImpl(Project project, String name, PsiDirectory directory) {
    this(project, name, NewJspLanguage.getInstance(), directory);
  }

  public JspFileImpl(Project project, String name, Language language, PsiDirectory directory) {
    super(project, name, language, directory);
    add(new JspXmlRootTag());
  }

  public void setJavaClass(PsiClass javaClass) {
    this.javaClass = javaClass;
    // The Java tree is another tree of the same file: it points to the file but is not among its children.
    if (javaClass instanceof PsiElementBase && javaClass.getParent() == null) ((PsiElementBase)javaClass).setParent(this);
  }

  /** Joins the template-language tree to this file's view provider. */
  public void setBaseLanguageRoot(PsiFileImpl root) {
    baseLanguageRoot = root;
    ((SingleRootFileViewProvider)getViewProvider()).addFile(root);
    root.setViewProvider(getViewProvider());
  }

  @Override
  public PsiFile getErrorPage() {
    for (PsiElement child : getRootTag().getChildren()) {
      if (child instanceof JspDirective && ((JspDirective)child).getLocalName().equals("page")) {
        String path = ((JspDirective)child).getAttributeValue("errorPage");
        if (path != null) return JspUtil.resolveFile(path, this);
      }
    }
    return null;
  }

  @Override
  public PsiClass getJavaClass() {
    return javaClass;
  }

  @Override
  public PsiFile getBaseLanguageRoot() {
    return baseLanguageRoot;
  }
}
