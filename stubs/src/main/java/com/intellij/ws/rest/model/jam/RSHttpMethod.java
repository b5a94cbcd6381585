// Stand-in for the REST plug-in's JAM model: the HTTP-method annotation (@GET, @POST, ... of javax.ws.rs or jakarta.ws.rs)
// of a resource method, under its semantic key (see RSSemContributor).
package com.intellij.ws.rest.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiMethod;
import com.intellij.semantic.SemKey;

import java.util.List;

public final class RSHttpMethod implements JamElement {
  public static final SemKey<RSHttpMethod> RS_HTTP_METHOD_JAM_KEY = SemKey.createKey("RSHttpMethod");
  private static final List<String> NAMES = List.of("GET", "POST", "PUT", "DELETE", "PATCH", "HEAD", "OPTIONS");

  private final PsiMethod method;
  private final String shortAnnoName;

  public RSHttpMethod(PsiMethod method, String shortAnnoName) {
    this.method = method;
    this.shortAnnoName = shortAnnoName;
  }

  public PsiMethod getPsiElement() {
    return method;
  }

  /** The annotation's short name, e.g. "GET". */
  public String getShortAnnoName() {
    return shortAnnoName;
  }

  /** The element of a method that carries an HTTP-method annotation itself, else null. */
  public static RSHttpMethod of(PsiMethod method) {
    for (String name : NAMES) {
      if (method.hasAnnotation("javax.ws.rs." + name) || method.hasAnnotation("jakarta.ws.rs." + name)) return new RSHttpMethod(method, name);
    }
    return null;
  }
}
