// Stand-in for the host's JPA entity (common to the annotation and XML models): its class.
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

public interface Entity {
  GenericValue<PsiClass> getClazz();
}
