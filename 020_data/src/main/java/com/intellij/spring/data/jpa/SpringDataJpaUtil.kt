package com.intellij.spring.data.jpa

import com.intellij.persistence.model.PersistenceQuery
import com.intellij.persistence.model.PersistentEntity
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiMethod
import com.intellij.spring.data.commons.SpringDataJpaConstants
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.getParentOfType

/** Spring Data JPA helpers: @Query methods, the named queries of an entity and the repository a call goes to. */
object SpringDataJpaUtil {
  @JvmStatic
  fun hasQueryAnnotation(method: PsiMethod): Boolean = method.hasAnnotation(SpringDataJpaConstants.QUERY_ANNOTATION)

  /** The JPA named queries the entity declares ("Entity.method"). */
  @JvmStatic
  fun getNamedQueries(domainClass: PsiClass): List<PersistenceQuery> =
    PersistenceCommonUtil.getPersistenceRoles(domainClass)
      .mapNotNull { it.persistentObject as? PersistentEntity }
      .flatMap { it.objectModelHelper.namedQueries }

  /**
   * The class the element's call goes to: the type of the receiver of the qualified reference around it, else the class
   * the element is in.
   */
  @JvmStatic
  fun findReferencePsiClass(element: UElement): PsiClass? {
    val reference = element as? UQualifiedReferenceExpression ?: element.getParentOfType(UQualifiedReferenceExpression::class.java, true)
    if (reference != null) return (reference.receiver.getExpressionType() as? PsiClassType)?.resolve()
    return element.getParentOfType(UClass::class.java, false)?.javaPsi
  }
}
