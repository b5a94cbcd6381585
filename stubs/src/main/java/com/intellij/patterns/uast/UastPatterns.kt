// Stand-in for the host's UAST patterns: conditions on UAST elements (see org.jetbrains.uast), in the Kotlin
// top-level form and the Java-style UastPatterns form.
package com.intellij.patterns.uast

import com.intellij.patterns.ElementPattern
import com.intellij.patterns.ObjectPattern
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UInjectionHost
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.UastCallKind

abstract class UElementPattern<T : UElement, Self : UElementPattern<T, Self>>(
  aClass: Class<T>,
  conditions: List<(T, ProcessingContext) -> Boolean>,
) : ObjectPattern<T, Self>(aClass, conditions) {
  /** The element's source PSI passes the filter. */
  fun sourcePsiFilter(filter: (PsiElement) -> Boolean): Self = withCondition { e, _ -> e.sourcePsi?.let(filter) == true }

  /** The element is argument [parameterIndex] of a call that [callPattern] accepts. */
  fun callParameter(parameterIndex: Int, callPattern: ElementPattern<UCallExpression>): Self = withCondition { e, context ->
    val call = e.uastParent as? UCallExpression
    call != null && call.getArgumentForParameter(parameterIndex) === e && callPattern.accepts(call, context)
  }

  /** The element's source PSI passes the condition. */
  fun withSourcePsiCondition(condition: com.intellij.patterns.PatternCondition<PsiElement>): Self =
    withCondition { e, context -> e.sourcePsi?.let { condition.accepts(it, context) } == true }

  /** The element is argument [parameterIndex] of a call resolving to a method that [methodPattern] accepts. */
  fun methodCallParameter(parameterIndex: Int, methodPattern: ElementPattern<out com.intellij.psi.PsiMethod>): Self =
    callParameter(parameterIndex, callExpression().withAnyResolvedMethod(methodPattern))

  /** The element is argument [parameterIndex] of a constructor call of class [classFqn]. */
  fun constructorParameter(parameterIndex: Int, classFqn: String): Self =
    callParameter(parameterIndex, callExpression().constructor(classFqn))
}

abstract class UExpressionPattern<T : UExpression, Self : UExpressionPattern<T, Self>>(
  aClass: Class<T>,
  conditions: List<(T, ProcessingContext) -> Boolean>,
) : UElementPattern<T, Self>(aClass, conditions) {
  /** The string expression (no concatenations are modelled: the expression itself) passes [pattern]. */
  fun withStringRoomExpression(pattern: ElementPattern<out UExpression>): Self = withCondition { e, context -> pattern.accepts(e, context) }
  /** The expression is an argument of a call that [callPattern] accepts. */
  fun inCall(callPattern: ElementPattern<out UCallExpression>): Self = withCondition { e, context ->
    val call = e.uastParent as? UCallExpression
    call != null && callPattern.accepts(call, context)
  }

  /** The expression is the value of attribute [parameterName] ("value" when unnamed) of an annotation whose name [annotationName] accepts. */
  fun annotationParam(annotationName: ElementPattern<String>, parameterName: String): Self = withCondition { e, context ->
    val annotation = e.uastParent as? org.jetbrains.uast.UAnnotation
    val pair = e.sourcePsi?.parent as? com.intellij.psi.PsiNameValuePair
    annotation != null && annotationName.accepts(annotation.qualifiedName, context) && (pair?.name ?: "value") == parameterName
  }

  class Capture<T : UExpression>(private val aClass: Class<T>, conditions: List<(T, ProcessingContext) -> Boolean> = emptyList()) :
    UExpressionPattern<T, Capture<T>>(aClass, conditions) {
    override fun copy(conditions: List<(T, ProcessingContext) -> Boolean>) = Capture(aClass, conditions)
  }
}

class UCallExpressionPattern(conditions: List<(UCallExpression, ProcessingContext) -> Boolean> = emptyList()) :
  UElementPattern<UCallExpression, UCallExpressionPattern>(UCallExpression::class.java, conditions) {
  override fun copy(conditions: List<(UCallExpression, ProcessingContext) -> Boolean>) = UCallExpressionPattern(conditions)

  fun withMethodName(methodName: String): UCallExpressionPattern = withCondition { call, _ -> call.methodName == methodName }

  fun withMethodNames(methodNames: Collection<String>): UCallExpressionPattern = withCondition { call, _ -> call.methodName?.let { it in methodNames } == true }

  /** A method call whose receiver's class, as the project knows it, passes [classPattern]. */
  fun withReceiver(classPattern: ElementPattern<PsiClass>): UCallExpressionPattern = withCondition { call, context ->
    call.kind == UastCallKind.METHOD_CALL && classPattern.accepts(resolveClass(call), context)
  }

  /** One of the methods the call may resolve to (its name in the receiver's class or its bases) passes [methodPattern]. */
  fun withAnyResolvedMethod(methodPattern: ElementPattern<out com.intellij.psi.PsiMethod>): UCallExpressionPattern = withCondition { call, context ->
    call.multiResolve().any { methodPattern.accepts(it, context) }
  }

  fun constructor(classFqn: String): UCallExpressionPattern = withCondition { call, _ ->
    call.kind == UastCallKind.CONSTRUCTOR_CALL && call.classQualifiedName == classFqn
  }

  /** A constructor call of a class (as the project knows it) that [classPattern] accepts. */
  fun constructor(classPattern: ElementPattern<PsiClass>): UCallExpressionPattern = withCondition { call, context ->
    call.kind == UastCallKind.CONSTRUCTOR_CALL && classPattern.accepts(resolveClass(call), context)
  }

  private fun resolveClass(call: UCallExpression): PsiClass? {
    val name = call.classQualifiedName ?: return null
    val project = runCatching { call.sourcePsi?.project }.getOrNull() ?: return null
    return JavaPsiFacade.getInstance(project).findClass(name, GlobalSearchScope.allScope(project))
  }
}

fun callExpression(): UCallExpressionPattern = UCallExpressionPattern()

/** A string literal or a reference (such as a variable name). */
fun injectionHostOrReferenceExpression(): UExpressionPattern.Capture<UExpression> =
  UExpressionPattern.Capture(UExpression::class.java, listOf<(UExpression, ProcessingContext) -> Boolean>({ e, _ -> e is UInjectionHost || e is UReferenceExpression }))

/** A string literal (an injection host). */
fun injectionHostUExpression(): UExpressionPattern.Capture<UExpression> =
  UExpressionPattern.Capture(UExpression::class.java, listOf<(UExpression, ProcessingContext) -> Boolean>({ e, _ -> e is UInjectionHost }))

/** Any UAST expression. */
fun uExpression(): UExpressionPattern.Capture<UExpression> = UExpressionPattern.Capture(UExpression::class.java)

object UastPatterns {
  @JvmStatic
  fun uExpression(): UExpressionPattern.Capture<UExpression> = com.intellij.patterns.uast.uExpression()

  @JvmStatic
  fun callExpression(): UCallExpressionPattern = com.intellij.patterns.uast.callExpression()

  @JvmStatic
  fun injectionHostOrReferenceExpression(): UExpressionPattern.Capture<UExpression> =
    com.intellij.patterns.uast.injectionHostOrReferenceExpression()
}
