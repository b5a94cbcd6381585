// Stand-in for the microservices plug-in's call-site search: the arguments passed at a given position to given
// constructors or methods, found among the UAST calls of the project (see org.jetbrains.uast.UastSources). A target
// class the project does not know (JavaPsiFacade, in the collector's scope) has no call sites.
package com.intellij.microservices.jvm.callsites

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UastCallKind
import org.jetbrains.uast.UastSources

/** An argument position of a class's constructor or methods; [parameterCount] picks one overload (null: any). */
sealed class CallArgument(val classFqn: String, val argumentIndex: Int, val parameterCount: Int?) {
  internal abstract fun matchesCall(call: UCallExpression): Boolean

  internal fun matches(call: UCallExpression): Boolean =
    call.classQualifiedName == classFqn && matchesCall(call) && (parameterCount == null || call.valueArgumentCount == parameterCount)
}

class ConstructorArgument(classFqn: String, argumentIndex: Int, parameterCount: Int? = null) :
  CallArgument(classFqn, argumentIndex, parameterCount) {
  override fun matchesCall(call: UCallExpression) = call.kind == UastCallKind.CONSTRUCTOR_CALL
}

class MethodArgument(classFqn: String, val methodNames: List<String>, argumentIndex: Int, parameterCount: Int? = null) :
  CallArgument(classFqn, argumentIndex, parameterCount) {
  override fun matchesCall(call: UCallExpression) = call.kind == UastCallKind.METHOD_CALL && call.methodName in methodNames
}

/** One argument passed at a call site. */
class ArgumentCallSite(val argument: UExpression) {
  val psiElement: PsiElement? get() = argument.sourcePsi

  /** The argument's constant value, or its text when it has none. */
  val value: String? get() = argument.evaluate()?.toString() ?: psiElement?.text
}

class ArgumentCallSiteCollector(
  val name: String,
  private val arguments: List<CallArgument>,
  private val scopeProvider: ((Project) -> GlobalSearchScope?)? = null,
) : UserDataHolderBase() {
  constructor(name: String, classFqn: String, methodNames: List<String>, argumentIndex: Int) :
    this(name, listOf(MethodArgument(classFqn, methodNames, argumentIndex)))

  constructor(name: String, classFqn: String, argumentIndex: Int) :
    this(name, listOf(ConstructorArgument(classFqn, argumentIndex)))

  /** The call sites, searched lazily as the sequence is walked. */
  fun getCallSitesSequence(project: Project): Sequence<ArgumentCallSite> = sequence {
    val scope = scopeProvider?.invoke(project) ?: GlobalSearchScope.allScope(project)
    val facade = JavaPsiFacade.getInstance(project)
    val known = arguments.filter { facade.findClass(it.classFqn, scope) != null }
    if (known.isEmpty()) return@sequence
    for (call in UastSources.elements(project).filterIsInstance<UCallExpression>()) {
      for (argument in known) {
        if (!argument.matches(call)) continue
        val expression = call.getArgumentForParameter(argument.argumentIndex) ?: continue
        yield(ArgumentCallSite(expression))
        break
      }
    }
  }

  override fun toString() = name
}
