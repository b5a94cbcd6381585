// Stand-in for the host's JVM action requests: annotations to add, expected parameters (types with nullability and
// names), the request that updates a method's parameters from its current ones, and the Java change-parameters actions.
@file:JvmName("ParameterRequestsKt")

package com.intellij.lang.jvm.actions

import com.intellij.codeInsight.Nullability
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import org.jetbrains.uast.UMethod

class AnnotationRequest(val qualifiedName: String)

fun annotationRequest(qualifiedName: String): AnnotationRequest = AnnotationRequest(qualifiedName)

class ExpectedTypeWithNullability(override val theType: PsiType, val nullability: Nullability) : ExpectedType {
  companion object {
    @JvmStatic
    fun createExpectedKotlinType(type: PsiType, nullability: Nullability): ExpectedTypeWithNullability = ExpectedTypeWithNullability(type, nullability)
  }
}

fun expectedParameter(type: ExpectedType, name: String): ExpectedParameter = object : ExpectedParameter {
  override val expectedTypes: List<ExpectedType> = listOf(type)
  override val semanticNames: Collection<String> = listOf(name)
}

/** The method's parameters (as expected parameters) passed through [update]. */
fun updateMethodParametersRequest(method: () -> UMethod?, update: (List<ExpectedParameter>) -> List<ExpectedParameter>): ChangeParametersRequest {
  val current = method()?.javaPsi?.parameterList?.parameters.orEmpty().map { p ->
    expectedParameter(object : ExpectedType { override val theType: PsiType = p.type }, p.name)
  }
  return ChangeParametersRequest(update(current).map { it.semanticNames.first() to it.expectedTypes.first().theType })
}

fun createChangeParametersActions(target: PsiMethod, request: ChangeParametersRequest): List<IntentionAction> =
  JvmElementActionFactories.createChangeParametersActions(target, request)
