// Stand-in for the Velocity plug-in's global variable providers (com.intellij.velocity.globalVariableProvider): the
// variables a template sees without declaring them.
package com.intellij.velocity;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.velocity.psi.VtlVariable;
import com.intellij.velocity.psi.files.VtlFile;

import java.util.Collection;

public abstract class VtlGlobalVariableProvider {
  public static final ExtensionPointName<VtlGlobalVariableProvider> EP_NAME = new ExtensionPointName<>("com.intellij.velocity.globalVariableProvider");

  public abstract Collection<VtlVariable> getGlobalVariables(VtlFile file);
}
