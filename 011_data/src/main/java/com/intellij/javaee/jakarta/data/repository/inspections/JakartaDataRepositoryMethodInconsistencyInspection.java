/*
 * Reports repository methods whose derived-query names don't match the domain class, and order-by
 * annotations that name no entity attribute. Methods with a query annotation are skipped. For the
 * rest, a query method's name is parsed into a PartTree against the domain class, and the shared
 * utility checks its parts and its ordering; any order-by annotation is checked on its own for
 * resolution.
 */
package com.intellij.javaee.jakarta.data.repository.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.jakarta.data.repository.JakartaDataParserContext;
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil;
import com.intellij.javaee.jakarta.data.repository.jam.JakartaDataOrderBy;
import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;

public final class JakartaDataRepositoryMethodInconsistencyInspection extends JakartaDataRepositoryInspection {
  @Override
  protected void checkRepositoryMethod(@NotNull ProblemsHolder holder,
                                       UClass repositoryClass, @NotNull UMethod psiMethod,
                                       @NotNull Module module,
                                       @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
    // Methods with a query annotation are left out of both the name check and the order-by check.
    if (!JakartaDataRepositoryUtil.hasQueryAnnotation(psiMethod.getJavaPsi())) {
      checkMethodName(holder, psiMethod, typePair);
      checkOrderByAnnotation(holder, psiMethod);
    }
  }

  private static void checkOrderByAnnotation(@NotNull ProblemsHolder holder, @NotNull UMethod psiMethod) {
    // getJamElement returns null when the method has no order-by annotation, which leaves nothing
    // to check.
    JakartaDataOrderBy orderBy = JakartaDataOrderBy.META.getJamElement(psiMethod.getJavaPsi());
    if (orderBy != null) {
      checkQlAttributeResolve(holder, orderBy.getValueAttr());
    }
  }

  private static void checkMethodName(@NotNull ProblemsHolder holder,
                                      @NotNull UMethod uMethod,
                                      @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
    // Methods that are not recognised as query methods have their names left unparsed.
    if (JakartaDataRepositoryUtil.isQueryMethod(uMethod.getJavaPsi())) {
      String methodName = uMethod.getName();
      PsiClass domainClass = typePair.getFirst();
      // The Jakarta parser context sets the keywords, and the domain class resolves the property
      // paths named in the method.
      PartTree partTree = new PartTree(methodName, domainClass, JakartaDataParserContext.create());
      // Both checks write into the same holder, so one method can get part problems and order-by
      // problems together.
      PartTreeInconsistencyUtils.checkParts(holder, uMethod, partTree);
      PartTreeInconsistencyUtils.checkOrderBy(holder, uMethod, partTree);
    }
  }
}
