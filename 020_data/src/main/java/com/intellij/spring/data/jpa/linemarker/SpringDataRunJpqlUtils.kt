package com.intellij.spring.data.jpa.linemarker

import com.intellij.database.script.PersistenceConsoleProvider
import com.intellij.javaee.utils.persistence.data.parser.Part
import com.intellij.javaee.utils.persistence.data.parser.PartTree
import com.intellij.jpa.ql.JpqlLanguage
import com.intellij.jpa.ql.QlFile
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.spring.data.commons.SpringDataJpaConstants
import com.intellij.spring.data.commons.util.SpringDataPartTreeParserContext
import com.intellij.spring.data.commons.util.SpringDataPartTypes
import com.intellij.spring.data.commons.util.SpringDataUtil
import org.jetbrains.uast.UMethod

/** Runs a repository method's query in a JPA console: its @Query text, or the JPQL its derived name stands for. */
object SpringDataRunJpqlUtils {
  private const val ALIAS = "e"

  /** The method's JPQL statement as a QL file in the repository's folder, or null when the method has none. */
  @JvmStatic
  fun getOrCreateQLStatement(method: UMethod): PsiElement? {
    val psiMethod = method.javaPsi
    val text = queryAnnotationText(psiMethod) ?: derivedQuery(psiMethod) ?: return null
    val directory = psiMethod.containingFile?.containingDirectory
    return object : PsiFileImpl(psiMethod.project, psiMethod.name + ".jpql", JpqlLanguage.INSTANCE, null), QlFile {
      override fun getContainingDirectory(): PsiDirectory? = directory
    }.apply { add(PsiElementBase(text)) }
  }

  /** Runs the statement with the first runner a registered persistence console provider offers for it. */
  @JvmStatic
  fun openDBConsole(project: Project, element: PsiElement) {
    PersistenceConsoleProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.getRunners(element, null).firstOrNull() }?.run()
  }

  private fun queryAnnotationText(method: PsiMethod): String? =
    (method.getAnnotation(SpringDataJpaConstants.QUERY_ANNOTATION)?.findAttributeValue("value") as? PsiLiteralExpression)?.value as? String

  /** "SELECT e FROM Book e WHERE e.title = ?1 ORDER BY e.price DESC" for findByTitleOrderByPriceDesc. */
  private fun derivedQuery(method: PsiMethod): String? {
    val repository = method.containingClass ?: return null
    if (!SpringDataUtil.isQueryMethod(method)) return null
    val domainClass = SpringDataUtil.substituteRepositoryTypes(repository)?.first ?: return null
    val tree = PartTree(method.name, domainClass, SpringDataPartTreeParserContext.create())
    if (!tree.isValid || tree.parts.any { !it.isPropertyResolved } || tree.orderBy.any { !it.path().isResolved }) return null
    val entity = domainClass.name
    val query = StringBuilder(when {
      tree.isDelete -> "DELETE FROM $entity $ALIAS"
      tree.isCountProjection || tree.isExistsProjection -> "SELECT COUNT($ALIAS) FROM $entity $ALIAS"
      tree.subject.contains("Distinct") -> "SELECT DISTINCT $ALIAS FROM $entity $ALIAS"
      else -> "SELECT $ALIAS FROM $entity $ALIAS"
    })
    var parameter = 1
    val branches = mutableListOf<String>()
    for (parts in tree.orParts) {
      val conditions = mutableListOf<String>()
      for (part in parts) {
        conditions += condition(part, parameter) ?: return null
        parameter += part.numberOfArguments
      }
      branches += conditions.joinToString(" AND ")
    }
    if (branches.isNotEmpty()) query.append(" WHERE ").append(branches.joinToString(" OR "))
    if (tree.orderBy.isNotEmpty()) {
      query.append(" ORDER BY ").append(tree.orderBy.joinToString(", ") { "$ALIAS.${it.path().path} ${(it.direction() ?: "Asc").uppercase()}" })
    }
    return query.toString()
  }

  private fun condition(part: Part, index: Int): String? {
    val property = "$ALIAS.${part.property}"
    return when (part.type) {
      SpringDataPartTypes.SIMPLE_PROPERTY -> "$property = ?$index"
      SpringDataPartTypes.NEGATING_SIMPLE_PROPERTY -> "$property <> ?$index"
      SpringDataPartTypes.BETWEEN -> "$property BETWEEN ?$index AND ?${index + 1}"
      SpringDataPartTypes.LESS_THAN, SpringDataPartTypes.BEFORE -> "$property < ?$index"
      SpringDataPartTypes.LESS_THAN_EQUAL -> "$property <= ?$index"
      SpringDataPartTypes.GREATER_THAN, SpringDataPartTypes.AFTER -> "$property > ?$index"
      SpringDataPartTypes.GREATER_THAN_EQUAL -> "$property >= ?$index"
      SpringDataPartTypes.LIKE, SpringDataPartTypes.STARTING_WITH, SpringDataPartTypes.ENDING_WITH,
      SpringDataPartTypes.CONTAINING -> "$property LIKE ?$index"
      SpringDataPartTypes.NOT_LIKE, SpringDataPartTypes.NOT_CONTAINING -> "$property NOT LIKE ?$index"
      SpringDataPartTypes.IN -> "$property IN ?$index"
      SpringDataPartTypes.NOT_IN -> "$property NOT IN ?$index"
      SpringDataPartTypes.IS_NULL -> "$property IS NULL"
      SpringDataPartTypes.IS_NOT_NULL -> "$property IS NOT NULL"
      SpringDataPartTypes.IS_EMPTY -> "$property IS EMPTY"
      SpringDataPartTypes.IS_NOT_EMPTY -> "$property IS NOT EMPTY"
      SpringDataPartTypes.TRUE -> "$property = TRUE"
      SpringDataPartTypes.FALSE -> "$property = FALSE"
      else -> null
    }
  }
}
