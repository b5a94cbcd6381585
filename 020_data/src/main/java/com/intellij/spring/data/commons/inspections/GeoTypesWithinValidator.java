package com.intellij.spring.data.commons.inspections;

import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;

/** A "Within" part takes the area to search in: a geo Shape (Circle, Box, Polygon...) or a GeoJSON geometry. */
public class GeoTypesWithinValidator implements PartTreeInconsistencyUtils.AssignableParameterTypeValidator {
  @Override
  public boolean isAssignable(PsiType requiredType, PsiType parameterType) {
    return InheritanceUtil.isInheritor(parameterType, SpringDataCommonsConstants.GEO_SHAPE) ||
           InheritanceUtil.isInheritor(parameterType, "org.springframework.data.mongodb.core.geo.GeoJson");
  }
}
