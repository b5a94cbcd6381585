package com.intellij.spring.data.commons.inspections;

import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;

/** A "Near" part takes the point to measure from: a geo Point (or a GeoJSON point). */
public class GeoTypesNearValidator implements PartTreeInconsistencyUtils.AssignableParameterTypeValidator {
  @Override
  public boolean isAssignable(PsiType requiredType, PsiType parameterType) {
    return InheritanceUtil.isInheritor(parameterType, SpringDataCommonsConstants.GEO_POINT) ||
           InheritanceUtil.isInheritor(parameterType, "org.springframework.data.mongodb.core.geo.GeoJsonPoint") ||
           "double[]".equals(parameterType.getCanonicalText());
  }
}
