// Stand-in for the FreeMarker plug-in's assign directive: <#assign name = value ... [in namespace]>. Each name-value pair
// declares one variable.
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlAssignmentNamespace;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlNameValuePair;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FtlAssignDirective extends FtlXmlTag {
  private final Map<FtlNameValuePair, FtlAssignmentDeclaration> declarations = new ConcurrentHashMap<>();

  public FtlAssignDirective(PsiElement... children) {
    super(children);
  }

  public List<FtlNameValuePair> getPairs() {
    return childrenOf(FtlNameValuePair.class);
  }

  /** The variable the pair declares (one object per pair). */
  public FtlAssignmentDeclaration getDeclarationFor(FtlNameValuePair pair) {
    return declarations.computeIfAbsent(pair, FtlAssignmentDeclaration::new);
  }

  /** The namespace after "in", or null. */
  public FtlExpression getNamespaceExpression() {
    List<FtlAssignmentNamespace> namespaces = childrenOf(FtlAssignmentNamespace.class);
    return namespaces.isEmpty() ? null : namespaces.get(0).getExpression();
  }
}
