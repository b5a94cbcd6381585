// Stand-in for the host's persistence mappings (an orm.xml/hbm.xml file, or a unit's merged mappings): plain data.
package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.PsiFile;

public class PersistenceMappings {
  private final PsiFile containingFile;
  private final PersistenceMappingsModelHelper modelHelper = new PersistenceMappingsModelHelper();

  /** The file the mappings are written in, or null for merged mappings. */
  public PersistenceMappings(PsiFile containingFile) {
    this.containingFile = containingFile;
  }

  public PsiFile getContainingFile() {
    return containingFile;
  }

  public PersistenceMappingsModelHelper getModelHelper() {
    return modelHelper;
  }
}
