/*
 * Injects one class-typed parameter into a controller method, with the class named by a descriptor
 * that is either a fixed name or resolved from the context element. isInjectable needs the class
 * to resolve from the module's libraries and no existing parameter of that type. write resolves
 * the type in the containing class's scope, then appends a parameter through a change-parameters
 * action that the generator context runs.
 */
package com.intellij.spring.mvc.completion

import com.intellij.codeInsight.Nullability
import com.intellij.lang.jvm.actions.ExpectedTypeWithNullability
import com.intellij.lang.jvm.actions.createChangeParametersActions
import com.intellij.lang.jvm.actions.expectedParameter
import com.intellij.lang.jvm.actions.updateMethodParametersRequest
import com.intellij.microservices.jvm.inject.GeneratorAction
import com.intellij.microservices.jvm.inject.InjectionGeneratorContext
import com.intellij.microservices.jvm.inject.invokeAction
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.spring.model.utils.SpringCommonUtils
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getContainingUClass

open class ClassParameterProvider(override val presentation: ControllerParameterProvider.Presentation,
                                  val descriptor: ClassParamDescriptor
) : ControllerParameterProvider<ClassParamDescriptor> {
  override fun isInjectable(uMethod: UMethod): Boolean {
    // If the class cannot be found for the element's module, nothing is offered.
    val psiClass = psiClass(uMethod.javaPsi) ?: return false
    // A parameter whose type is assignable to the class, a subtype included, already counts as
    // present.
    return uMethod.uastParameters.none { param -> PsiTypesUtil.getClassType(psiClass).isAssignableFrom(param.type) }
  }

  private fun psiClass(context: PsiElement): PsiClass? {
    val fqn = getClassFqn(context)
    return SpringCommonUtils.findLibraryClass(ModuleUtilCore.findModuleForPsiElement(context), fqn)
  }

  /**
   * Dynamic descriptors resolve the name from the context element on each call; Simple ones return
   * their fixed name.
   */
  override fun getClassFqn(context: PsiElement) = when (val descr = descriptor) {
    is ClassParamDescriptor.Dynamic -> descr.javaeeClass.fqn(context)
    is ClassParamDescriptor.Simple -> descr.classFqn
  }

  override fun paramDescriptor() = descriptor

  override suspend fun write(uMethod: UMethod, context: InjectionGeneratorContext): Boolean {
    val classType = getClassType(uMethod) ?: return false
    return writeMethodParameter(uMethod, classType, context)
  }

  protected fun getClassType(uMethod: UMethod): PsiClassType? {
    val fqn = getClassFqn(uMethod.javaPsi)
    // A method with no containing class has no project or resolve scope, so no type is made and
    // write returns false.
    val aClass = uMethod.getContainingUClass()?.javaPsi ?: return null
    return PsiType.getTypeByName(fqn, aClass.project, aClass.resolveScope)
  }

  protected fun writeMethodParameter(uMethod: UMethod, classType: PsiType, context: InjectionGeneratorContext): Boolean {
    // The new parameter goes after the existing ones, typed not-null and named by the descriptor's
    // variableName; if no action can be made for the method, false is returned.
    val action = createChangeParametersActions(uMethod.javaPsi, updateMethodParametersRequest({ uMethod }) { params ->
      params + expectedParameter(ExpectedTypeWithNullability.createExpectedKotlinType(classType, Nullability.NOT_NULL), descriptor.variableName)
    }).firstOrNull() ?: return false

    return invokeAction(context, GeneratorAction(action, uMethod.javaPsi))
  }
}
