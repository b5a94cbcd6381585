// Stand-in for the host's persistence unit (persistence.xml unit or Hibernate session factory): plain data, a name,
// its descriptor file, its mapping files and whether it is valid.
package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistenceUnitModelHelper;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

public class PersistencePackage {
  private final String name;
  private final PsiFile containingFile;
  private final PersistenceUnitModelHelper modelHelper = new PersistenceUnitModelHelper();
  private boolean valid = true;

  public PersistencePackage(String name, PsiFile containingFile) {
    this.name = name;
    this.containingFile = containingFile;
  }

  public GenericValue<String> getName() {
    return ReadOnlyGenericValue.getInstance(name);
  }

  public PsiFile getContainingFile() {
    return containingFile;
  }

  public PersistenceUnitModelHelper getModelHelper() {
    return modelHelper;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  @Override
  public String toString() {
    return "PersistencePackage(" + name + ")";
  }
}
