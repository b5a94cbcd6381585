/*
 * Answers Spring Data questions about a project's code model. It checks whether
 * spring-data-commons is present, whether a method is a derived query or overrides a CRUD,
 * reactive or JPA repository method, and whether an interface is a repository. It also finds which
 * domain and id types a repository binds and which property names a domain class has. All methods
 * are static and keep no state, and the type checks compare fully qualified names from
 * SpringDataCommonsConstants, so no Spring classes need to be loaded.
 */
package com.intellij.spring.data.commons.util;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamService;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;
import com.intellij.spring.data.commons.model.jam.SpringRepositoryDefinition;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UMethod;

public final class SpringDataUtil {
  /**
   * Maven groupId:artifactId used to detect the library jar in a project or a module.
   */
  private static final String SPRING_DATA_COMMONS_MAVEN = "org.springframework.data:spring-data-commons";

  public static boolean hasSpringDataSupport(final Project project) {
    return JavaLibraryUtil.hasLibraryJar(project, SPRING_DATA_COMMONS_MAVEN);
  }

  public static boolean hasSpringDataSupport(final Module module) {
    return JavaLibraryUtil.hasLibraryJar(module, SPRING_DATA_COMMONS_MAVEN);
  }

  /**
   * Builds a fresh parser context on each call and tests only its first prefix pattern with
   * find(), so a match anywhere in the name counts; default interface methods are then ruled out.
   */
  public static boolean isQueryMethod(@NotNull final PsiMethod psiMethod) {
    return SpringDataPartTreeParserContext.create().prefixTemplates()[0].matcher(psiMethod.getName()).find() && !isDefaultMethod(psiMethod);
  }

  /**
   * Same pattern test on the name alone, so unlike the PsiMethod overload it cannot exclude
   * default methods.
   */
  public static boolean isQueryMethod(@NotNull final String methodName) {
    return SpringDataPartTreeParserContext.create().prefixTemplates()[0].matcher(methodName).find();
  }

  /**
   * True when the method overrides a method of CrudRepository, ReactiveCrudRepository or
   * JpaRepository as found in the module's libraries; a repository type the module lacks simply
   * contributes false.
   */
  public static boolean isOverridenRepositoryMethod(@NotNull final Module module, UMethod method) {
    final PsiMethod psiMethod = method.getJavaPsi();
    return (hasOverridenMethods(module, psiMethod, SpringDataCommonsConstants.CRUD_REPOSITORY) ||
            hasOverridenMethods(module, psiMethod, SpringDataCommonsConstants.REACTIVE_REPOSITORY) ||
            hasOverridenMethods(module, psiMethod, SpringDataCommonsConstants.JPA_REPOSITORY));
  }

  private static boolean hasOverridenMethods(@NotNull final Module module,
                                             @NotNull final PsiMethod psiMethod,
                                             @NotNull final String repositoryClass) {
    final PsiClass psiClass = SpringCommonUtils.findLibraryClass(module, repositoryClass);
    // A library class that cannot be resolved in the module gives null here, which yields false
    // rather than an error.
    return psiClass != null && psiMethod.findSuperMethods(psiClass).length > 0;
  }

  public static boolean isDefaultMethod(@NotNull final PsiMethod psiMethod) {
    return psiMethod.getModifierList().hasModifierProperty("default");
  }

  /**
   * Example: interface Base extends CrudRepository and is annotated with NoRepositoryBean, so it
   * gives false, while interface UserRepo extends Base gives true, because the exclusion is
   * checked on the class itself without CHECK_HIERARCHY. Null input gives false.
   */
  public static boolean isRepository(@Nullable final PsiClass psiClass) {
    return psiClass != null &&
           (InheritanceUtil.isInheritor(psiClass, SpringDataCommonsConstants.REPOSITORY) ||
            AnnotationUtil.isAnnotated(psiClass, SpringDataCommonsConstants.REPOSITORY_ANNOTATION, AnnotationUtil.CHECK_HIERARCHY)) &&
           !AnnotationUtil.isAnnotated(psiClass, SpringDataCommonsConstants.NO_REPOSITORY_BEAN_ANNO, AnnotationUtil.CHECK_TYPE);
  }

  @Nullable
  public static Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(@NotNull final PsiClass repositoryClass) {
    final Project project = repositoryClass.getProject();

    // The annotation route is taken first, and when it applies its result is final even if null;
    // the generic route below is not tried.
    if (AnnotationUtil.isAnnotated(repositoryClass, SpringDataCommonsConstants.REPOSITORY_ANNOTATION, AnnotationUtil.CHECK_HIERARCHY)) {
      return substituteRepositoryDefinitionTypes(repositoryClass);
    }

    // Type of the class itself, so its supertypes can be walked up to REPOSITORY's type
    // parameters.
    final PsiClassType type = JavaPsiFacade.getInstance(project).getElementFactory().createType(repositoryClass);

    // Example: UserRepo extends CrudRepository<User, Long> gives User at index 0 and Long at index
    // 1, returned as the pair (User class, Long type).
    final PsiType domainClassType =
      PsiUtil.substituteTypeParameter(type, SpringDataCommonsConstants.REPOSITORY, 0, false);
    if (domainClassType instanceof PsiClassType) {
      final PsiType idClassType =
        PsiUtil.substituteTypeParameter(type, SpringDataCommonsConstants.REPOSITORY, 1, false);
      final PsiClass domainClass = ((PsiClassType)domainClassType).resolve();
      // Returns null if the domain type does not resolve to a class or the id parameter cannot be
      // substituted.
      return domainClass != null && idClassType != null ? Pair.create(domainClass, idClassType) : null;
    }

    return null;
  }

  @Nullable
  private static Pair<PsiClass, ? extends PsiType> substituteRepositoryDefinitionTypes(@NotNull final PsiClass repositoryClass) {
    final JamService jamService = JamService.getJamService(repositoryClass.getProject());
    // The JAM element is read from repositoryClass itself, not from its supertypes.
    final SpringRepositoryDefinition definition = jamService.getJamElement(repositoryClass, SpringRepositoryDefinition.META);
    if (definition != null) {
      final PsiClass domainClass = definition.getDomainClass();
      if (domainClass == null) return null;

      final PsiClass idClass = definition.getIdClass();
      // A missing domain class gives null, but a missing id class still yields a pair with the
      // null type in its second slot, so callers must handle that type.
      return Pair.create(domainClass, idClass == null ? PsiTypes.nullType() : PsiTypesUtil.getClassType(idClass));
    }

    return null;
  }

  @NotNull
  public static List<PsiMethod> getRepositoryMethods(@NotNull final PsiClass psiClass) {
    // getMethods covers only methods declared in psiClass, not inherited ones, and each is
    // filtered with the PsiMethod isQueryMethod, so default methods are dropped.
    return ContainerUtil.filter(psiClass.getMethods(), method -> isQueryMethod(method));
  }

  public static Set<String> getProperties(@NotNull PsiClass domainClass) {
    final String qualifiedName = domainClass.getQualifiedName();
    // This is a prefix test, so java.lang.reflect types are excluded too; a null name, as for
    // anonymous classes, also gives an empty set.
    if (qualifiedName == null || qualifiedName.startsWith("java.lang")) {
      return Collections.emptySet();
    }
    else {
      // A set, so a name found both as a bean property and from a field appears only once.
      final Set<String> properties = new HashSet<>();
      properties.addAll(PropertyUtilBase.getAllProperties(domainClass, false, true).keySet());
      // Adds a suggested property name for each field declared in domainClass, whether or not that
      // field has accessors.
      properties.addAll(ContainerUtil.map(domainClass.getFields(), field -> PropertyUtilBase.suggestPropertyName((PsiField)field)));
      return properties;
    }
  }
}
