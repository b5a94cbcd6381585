// Stand-in for the Velocity plug-in's template file (.vm) as a plain PSI file.
package com.intellij.velocity.psi.files;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.impl.source.PsiFileImpl;

public class VtlFile extends PsiFileImpl {
  public VtlFile(Project project, String name, PsiDirectory directory) {
    super(project, name, null, directory);
  }
}
