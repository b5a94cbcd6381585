/*
 * Offers an authenticated-principal parameter of type UserDetails for a controller method, then
 * annotates it with @AuthenticationPrincipal. The base class checks whether the parameter can be
 * injected and adds it. This subclass also refuses when a parameter is already annotated, and
 * after the base write it finds the new parameter and adds the annotation.
 */
package com.intellij.spring.mvc.completion

import com.intellij.lang.jvm.actions.annotationRequest
import com.intellij.microservices.jvm.inject.InjectionGeneratorContext
import com.intellij.microservices.jvm.inject.createAnnotateMemberActions
import com.intellij.microservices.jvm.inject.invokeActions
import com.intellij.psi.PsiParameter
import com.intellij.spring.mvc.SpringMvcBundle
import org.jetbrains.uast.UMethod

class AuthenticatedPrincipalParameterProvider : ClassParameterProvider(
  AuthenticationPresentation("Authenticated Principal",
                             SpringMvcBundle.message("spring.controller.request.param.help.authenticatedPrincipal")),
  ClassParamDescriptor.Simple("org.springframework.security.core.userdetails.UserDetails",
                              "authenticatedPrincipal")) {
  override fun isInjectable(uMethod: UMethod): Boolean {
    if (super.isInjectable(uMethod)) {
      // Any parameter already carrying @AuthenticationPrincipal blocks injection whatever its
      // type; a parameter whose Java form is not a PsiParameter counts as unannotated.
      return uMethod.uastParameters.none { param ->
        (param.javaPsi as? PsiParameter)?.annotations?.any {
          it.hasQualifiedName("org.springframework.security.core.annotation.AuthenticationPrincipal")
        } ?: false
      }
    }
    return false
  }

  override suspend fun write(uMethod: UMethod, context: InjectionGeneratorContext): Boolean {
    if (super.write(uMethod, context)) {
      // The added parameter is found as the first whose canonical type text equals the class name,
      // here "org.springframework.security.core.userdetails.UserDetails"; with no match the method
      // returns false even though the parameter was already written.
      val principalParameter = uMethod.uastParameters.find {
        it.type.canonicalText == getClassFqn(uMethod.javaPsi)
      } ?: return false
      val createActions = createAnnotateMemberActions(
        principalParameter, listOf(
        annotationRequest("org.springframework.security.core.annotation.AuthenticationPrincipal"))
      )
      return invokeActions(context, createActions)
    }
    return false
  }
}
