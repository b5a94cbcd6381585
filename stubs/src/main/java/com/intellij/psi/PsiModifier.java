// Stand-in for the host's Java modifier keywords.
package com.intellij.psi;

public interface PsiModifier {
  String PUBLIC = "public";
  String STATIC = "static";
  String TRANSIENT = "transient";
}
