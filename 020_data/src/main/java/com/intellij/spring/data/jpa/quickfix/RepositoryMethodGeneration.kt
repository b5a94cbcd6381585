package com.intellij.spring.data.jpa.quickfix

import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils
import com.intellij.lang.jvm.actions.ExpectedType
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiType
import com.intellij.psi.PsiTypes
import com.intellij.psi.PsiVariable
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.source.PsiClassImpl
import com.intellij.psi.impl.source.PsiMethodImpl
import com.intellij.psi.impl.source.PsiModifierListImpl
import com.intellij.psi.impl.source.PsiParameterImpl
import com.intellij.psi.impl.source.PsiParameterListImpl
import com.intellij.psi.impl.source.PsiTypeElementImpl
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.spring.data.commons.SpringDataCommonsConstants
import com.intellij.spring.data.commons.util.SpringDataPartTypes
import com.intellij.spring.data.jpa.SpringDataJpaUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.getParentOfType

/** A parameter of a repository method to generate. */
class RepositoryParameter(val name: String, val type: PsiType?, val presentableType: String?)

/** One parameter list offered for a method name. */
class SuggestedParameters(val parameters: List<RepositoryParameter>)

internal class SimpleExpectedType(override val theType: PsiType) : ExpectedType

/** The class itself: the completion runs on the file as it is, not on a copy. */
fun PsiClass.getOriginalPsiElement(): PsiClass = this

/** The repository a reference calls (the receiver's class of `repo.findBy...`), or the class the element is in. */
fun UElement.getRepositoryClassFromReference(): PsiClass? = SpringDataJpaUtil.findReferencePsiClass(this)
                                                            ?: getParentOfType(UClass::class.java, false)?.javaPsi

/** The parameters the method name asks for: one per argument of each part, named after its property (a collection for In). */
fun getRepositoryMethodParameters(context: GenerateRepositoryMethodContext): List<RepositoryParameter> {
  val parameters = LinkedHashMap<String, PsiType?>()
  for (part in context.partTreeFromContext.parts) {
    val base = part.property.substringAfterLast('.')
    val type = part.propertyType?.let {
      if (part.type == SpringDataPartTypes.IN || part.type == SpringDataPartTypes.NOT_IN) PsiClassType("java.util.Collection<${it.canonicalText}>") else it
    }
    repeat(part.numberOfArguments) { parameters[PartTreeInconsistencyUtils.getUnusedName(parameters, base)] = type }
  }
  return parameters.map { (name, type) -> RepositoryParameter(name, type, type?.presentableText) }
}

/** The parameter lists offered: the plain one and, for a select query, with a Sort or a Pageable after it. */
fun collectSuggestedParametersVariants(context: GenerateRepositoryMethodContext, parameters: List<RepositoryParameter>): List<SuggestedParameters> {
  val tree = context.partTreeFromContext
  val variants = mutableListOf(SuggestedParameters(parameters))
  if (!tree.isDelete && !tree.isCountProjection && !tree.isExistsProjection) {
    for (fqn in listOf(SpringDataCommonsConstants.SORT, SpringDataCommonsConstants.PAGEABLE)) {
      val type = PartTreeInconsistencyUtils.getPsiType(context.project, fqn)
      val name = fqn.substringAfterLast('.').replaceFirstChar(Char::lowercaseChar)
      variants += SuggestedParameters(parameters + RepositoryParameter(name, type, type.presentableText))
    }
  }
  return variants
}

/** The type the call's result is assigned to (`List<Book> books = repo.findBy...`), when there is one. */
fun expectedReturnTypes(context: GenerateRepositoryMethodContext): List<PsiType> {
  val call = context.reference.getParentOfType(UQualifiedReferenceExpression::class.java, false) ?: return emptyList()
  val variable = call.uastParent as? UVariable ?: return emptyList()
  return listOfNotNull((variable.sourcePsi as? PsiVariable)?.type)
}

fun collectReturnTypeVariants(context: GenerateRepositoryMethodContext, parameters: List<RepositoryParameter>): List<PsiType> =
  expectedReturnTypes(context).ifEmpty { suggestedReturnTypesByPartTree(context, parameters) }

/** long for count, boolean for exists, void for delete, a Page with a Pageable, else a List of, the entity or an Optional. */
fun suggestedReturnTypesByPartTree(context: GenerateRepositoryMethodContext, parameters: List<RepositoryParameter>): List<PsiType> {
  val tree = context.partTreeFromContext
  val entity = PsiClassType(context.entityClass)
  fun generic(fqn: String) = PsiClassType("$fqn<${entity.canonicalText}>")
  return when {
    tree.isCountProjection -> listOf(PsiTypes.longType())
    tree.isExistsProjection -> listOf(PsiTypes.booleanType())
    tree.isDelete -> listOf(PsiTypes.voidType(), PsiTypes.longType())
    parameters.any { it.type?.canonicalText == SpringDataCommonsConstants.PAGEABLE } -> listOf(generic(SpringDataCommonsConstants.PAGE))
    else -> listOf(generic("java.util.List"), entity, generic("java.util.Optional"))
  }
}

/** Adds the method (the first return type, the parameters) to the repository interface. */
suspend fun generateRepositoryMethod(context: GenerateRepositoryMethodContext, returnTypes: List<PsiType>, parameters: List<RepositoryParameter>) {
  val repository = readAction { context.repositoryClass.getOriginalPsiElement() } as? PsiClassImpl ?: return
  WriteCommandAction.runWriteCommandAction(context.project) {
    val method = PsiMethodImpl(context.methodName)
    method.add(PsiModifierListImpl())
    returnTypes.firstOrNull()?.let { method.add(PsiTypeElementImpl(it)) }
    method.add(PsiElementBase(context.methodName),
               PsiParameterListImpl(*parameters.map { PsiParameterImpl(it.name, it.type) }.toTypedArray()))
    repository.add(method)
    PsiModificationTracker.psiChanged()
  }
}

/** A project service holding the scope of repository-method generation started from completion and intentions. */
internal class DataRepositoryIntentionScope {
  val scope: CoroutineScope = CoroutineScope(SupervisorJob())
}

fun getDataRepositoryIntentionCoroutineScope(project: Project): CoroutineScope =
  project.getService(DataRepositoryIntentionScope::class.java).scope
