// Stand-in for the host's XML file implementation: a PSI file whose first tag is the root tag.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class XmlFileImpl extends PsiFileImpl implements XmlFile {
  public XmlFileImpl(Project project, String name, Language language, PsiDirectory directory) {
    super(project, name, language, directory);
  }

  @Override
  public XmlTag getRootTag() {
    for (PsiElement child : getChildren()) if (child instanceof XmlTag) return (XmlTag)child;
    return null;
  }
}
