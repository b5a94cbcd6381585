// Stand-in for the Velocity plug-in's variable type.
package com.intellij.velocity.psi;

public interface VtlVariableType {
  String getPresentableText();
}
