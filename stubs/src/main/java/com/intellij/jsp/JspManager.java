// Stand-in for the JSP plug-in's JSP manager (a project service), plain data: the JSP version of each page (the
// newest when not set) and the EL functions the project's tag libraries declare, as (name, namespace URI); a page has
// those of the namespaces it binds (taglib directives, xmlns attributes).
package com.intellij.jsp;

import com.intellij.lang.jsp.JspVersion;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class JspManager {
  private final Map<PsiFile, JspVersion> versions = new WeakHashMap<>();
  private final List<Pair<String, String>> functions = new ArrayList<>();

  public static JspManager getInstance(Project project) {
    return project.getService(JspManager.class);
  }

  public JspVersion getJspVersion(PsiFile file) {
    return versions.getOrDefault(file, JspVersion.values()[JspVersion.values().length - 1]);
  }

  public void setJspVersion(PsiFile file, JspVersion version) {
    versions.put(file, version);
  }

  /** A function a tag library with the given namespace URI declares. */
  public void addTaglibFunction(String namespace, String name) {
    functions.add(Pair.create(name, namespace));
  }

  public List<Pair<String, String>> getAvailableFunctions(JspFile file) {
    XmlTag root = file.getRootTag();
    return functions.stream().filter(f -> root != null && root.getPrefixByNamespace(f.getSecond()) != null).toList();
  }
}
