// Stand-in for the Spring MVC plug-in's logical-structure items of functional routes: a route mapping (its HTTP
// method presentation and element) and the presentation provider that names it.
package com.intellij.spring.mvc.functional.logical

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.psi.PsiElement
import javax.swing.Icon

class SpringFunctionalMappingPresentationLogicalMapping(val presentation: HttpMethodPresentation, val element: PsiElement?)

class SpringFunctionalEndpointsPresentationProvider : PresentationProvider<Any>() {
  override fun getName(t: Any?): String? = (t as? SpringFunctionalMappingPresentationLogicalMapping)?.presentation?.presentableText

  override fun getIcon(t: Any?): Icon? = (t as? SpringFunctionalMappingPresentationLogicalMapping)?.presentation?.getIcon(false)
}
