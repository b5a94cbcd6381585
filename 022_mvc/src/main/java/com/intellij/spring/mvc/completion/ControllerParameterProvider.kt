package com.intellij.spring.mvc.completion

import com.intellij.javaee.utils.JavaeeClass
import com.intellij.microservices.jvm.inject.InjectionGeneratorContext
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UMethod

/** Offers a parameter that a controller method can get injected (com.intellij.spring.mvc.controllerParameterProvider). */
interface ControllerParameterProvider<T> {
  /** How the offer is shown: a name and a help text. */
  interface Presentation {
    val name: String
    val help: String
  }

  val presentation: Presentation

  fun isInjectable(uMethod: UMethod): Boolean

  suspend fun write(uMethod: UMethod, context: InjectionGeneratorContext): Boolean

  fun getClassFqn(context: PsiElement): String

  fun paramDescriptor(): T

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ControllerParameterProvider<*>> = ExtensionPointName("com.intellij.spring.mvc.controllerParameterProvider")
  }
}

class AuthenticationPresentation(override val name: String, override val help: String) : ControllerParameterProvider.Presentation

/** The class of an injected parameter and the parameter's name: a fixed class, or a Java EE class named per context. */
sealed class ClassParamDescriptor(val variableName: String) {
  class Simple(val classFqn: String, variableName: String) : ClassParamDescriptor(variableName)

  class Dynamic(val javaeeClass: JavaeeClass, variableName: String) : ClassParamDescriptor(variableName)
}
