/*
 * Finds the entity class that a Jakarta Data Query string is written against. getEntity first
 * looks at the enclosing method's return type, unwrapping Collection, Stream, Optional and arrays.
 * If that gives nothing, it falls back to the entity type of the enclosing repository class. The
 * class found is wrapped as a QL entity. Its attributes come from the persistence model when the
 * class has an entity or embeddable role, and from the base implementation otherwise.
 */
package com.intellij.javaee.jakarta.data.jdql.injector;

import com.intellij.javaee.jakarta.data.JakartaDataConstants;
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil;
import com.intellij.jpa.ql.frameworks.domain.FrameworksDataDomainClassQLAttribute;
import com.intellij.jpa.ql.frameworks.domain.FrameworksDataDomainClassQLEntity;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlEntity;
import com.intellij.jpa.ql.model.QlExternalContextEntityProvider;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiUtil;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastUtils;

public class JakartaDataQueryAnnotationExternalContextEntityProvider implements QlExternalContextEntityProvider {

  @Override
  public @Nullable QlEntity getEntity(UElement uElement) {
    final var uAnno = UastUtils.getParentOfType(uElement, UAnnotation.class);
    // Only elements inside a Query annotation get an entity. Elements under other annotations, or
    // under none, return null.
    if (uAnno == null || !JakartaDataConstants.QUERY_ANNO.equals(uAnno.getQualifiedName())) {
      return null;
    }

    final var uMethod = UastUtils.getParentOfType(uElement, UMethod.class);
    if (uMethod != null) {
      // The method's return type wins over the repository type, so a method returning another
      // entity is queried against that entity.
      final var entityClass = getEntityClassByMethodReturnType(uMethod.getReturnType());
      if (entityClass != null) {
        return getQlEntity(entityClass);
      }
    }
    final var uClass = UastUtils.getParentOfType(uElement, UClass.class);
    if (uClass != null) {
      final var repositoryTypes = JakartaDataRepositoryUtil.substituteRepositoryTypes(uClass.getJavaPsi());
      if (repositoryTypes != null) {
        // The first element of the substituted pair is taken as the entity class. A class that
        // yields no pair gives null.
        final var entityClass = repositoryTypes.getFirst();
        return getQlEntity(entityClass);
      }
    }

    return null;
  }

  private static @Nullable PsiClass getEntityClassByMethodReturnType(@Nullable PsiType returnType) {
    if (returnType == null) return null;
    // For example, List<Book> is a Collection, so substituting type parameter 0 of Collection
    // gives Book. Stream<Book> and Optional<Book> are handled the same way.
    final var collReturnEntityType = substituteFirstParameter(
      returnType,
      Collection.class.getName(),
      Stream.class.getName(),
      Optional.class.getName()
    );
    if (collReturnEntityType != null) return collReturnEntityType;
    // Book[] yields Book. An array of primitives gives null, because neither class-type check
    // matches.
    if (returnType instanceof PsiArrayType arrType) {
      final var collResultEntityType = arrType.getComponentType();
      if (collResultEntityType instanceof PsiClassType classType) {
        return classType.resolve();
      }
    }
    // A plain class type such as Book resolves to itself, while primitives and void give null.
    if (returnType instanceof PsiClassType classType) {
      return classType.resolve();
    }

    return null;
  }

  private static PsiClass substituteFirstParameter(@Nullable PsiType type, String... classes) {
    for (String aClass : classes) {
      // Returns on the first listed class whose parameter is a class type. Later candidates are
      // not tried.
      final var entityType = PsiUtil.substituteTypeParameter(type, aClass, 0, false);
      if (entityType instanceof PsiClassType classType) {
        return classType.resolve();
      }
    }
    return null;
  }

  public static @Nullable FrameworksDataDomainClassQLEntity getQlEntity(@Nullable PsiClass entityClass) {
    if (entityClass == null) {
      return null;
    }

    final var qualifiedName = entityClass.getQualifiedName();
    // Local and anonymous classes have no qualified name. Types whose package is java.lang, such
    // as java.lang.String or java.lang.Long, are rejected too, so a query returning String or Long
    // gets no entity.
    if (qualifiedName == null || StringUtil.getPackageName(qualifiedName).equals("java.lang")) {
      return null;
    }

    return new FrameworksDataDomainClassQLEntity(entityClass) {
      @Override
      public List<QlAttribute> getAttributes() {
        // Attributes are looked up on each call rather than fixed when the entity object is
        // created.
        final PersistentObject entity = getPersistenceObject(getPsiElement());
        if (entity != null) {
          final PersistentObjectModelHelper helper = entity.getObjectModelHelper();
          return helper.getAttributes().stream().map(attr -> {
            final String attrName = attr.getName().getStringValue();
            final PsiMember attrMember = attr.getPsiMember();
            // Attributes that lack a name or a backing PSI member are dropped.
            return (attrName == null || attrMember == null) ? null
            : new FrameworksDataDomainClassQLAttribute(attrName, attrMember);
          }).filter(Objects::nonNull).collect(Collectors.toList());
        }
        // Classes with no entity or embeddable role fall back to the base attribute list.
        return super.getAttributes();
      }
    };
  }

  public static PersistentObject getPersistenceObject(@NotNull PsiClass entityClass) {
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(entityClass)) {
      // Only the first role of type entity or embeddable counts, and other role types are skipped.
      if (role.getType() == PersistenceClassRoleEnum.ENTITY || role.getType() == PersistenceClassRoleEnum.EMBEDDABLE) {
        return role.getPersistentObject();
      }
    }
    return null;
  }
}
