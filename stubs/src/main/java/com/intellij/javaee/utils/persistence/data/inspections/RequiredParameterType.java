// Stand-in for the host's required parameter of a derived query: the part it comes from and the type it needs.
package com.intellij.javaee.utils.persistence.data.inspections;

import com.intellij.javaee.utils.persistence.data.parser.Part;
import com.intellij.psi.PsiType;

/** type is the property type; collection: a collection of it is required; collectionElement: an element of it. */
public record RequiredParameterType(Part part, PsiType type, boolean collection, boolean collectionElement,
                                    PartTreeInconsistencyUtils.AssignableParameterTypeValidator validator) {
  public RequiredParameterType(Part part, PsiType type, boolean collection, boolean collectionElement) {
    this(part, type, collection, collectionElement, null);
  }
}
