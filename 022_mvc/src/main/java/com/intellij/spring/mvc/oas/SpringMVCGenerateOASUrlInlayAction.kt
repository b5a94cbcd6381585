/*
 * Offers an inlay action on URL path hints in Spring MVC or WebFlux controller classes that
 * exports an OpenAPI draft. The action is available only when the module has either library and
 * the hint sits inside a class that is annotated or meta-annotated with the stereotype Controller
 * annotation. When run, it resolves the method or class around the caret through UAST. It joins
 * each handler's mapping URLs with the class-level request mapping path, builds a specification
 * per URL, then squashes the results into one and exports it.
 */
package com.intellij.spring.mvc.oas

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.MetaAnnotationUtil
import com.intellij.jam.JamService
import com.intellij.microservices.oas.OpenApiSpecification
import com.intellij.microservices.oas.serialization.exportOasDraft
import com.intellij.microservices.oas.serialization.squashOpenApiSpecifications
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.inlay.UrlPathInlayAction
import com.intellij.microservices.url.inlay.UrlPathInlayHint
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.microservices.utils.MicroservicesUsageCollector
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.spring.mvc.SpringMvcBundle
import com.intellij.spring.mvc.SpringMvcLibraryUtil
import com.intellij.spring.mvc.model.SpringMvcUrlTargetInfo
import com.intellij.spring.mvc.model.jam.RequestMapping
import com.intellij.spring.mvc.model.mappings.UrlMappingPsiBasedElement
import com.intellij.spring.mvc.providers.getMethodMapping
import com.intellij.spring.mvc.providers.getMvcOpenApiSpecification
import com.intellij.spring.mvc.utils.SpringMvcUrlUtils
import icons.MicroservicesIcons
import java.awt.event.MouseEvent
import javax.swing.Icon
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getContainingUClass
import org.jetbrains.uast.getUastParentOfTypes

class SpringMVCGenerateOASUrlInlayAction : UrlPathInlayAction {
  override fun getIcon(): Icon = MicroservicesIcons.Oas.Openapi

  override fun getName(): String = SpringMvcBundle.message("action.export.openapi.draft")

  override fun isAvailable(file: PsiFile, urlPathInlayHint: UrlPathInlayHint): Boolean {
    val module = ModuleUtilCore.findModuleForFile(file) ?: return false
    if (!SpringMvcLibraryUtil.hasSpringMvcLibrary(module) && !SpringMvcLibraryUtil.hasWebfluxLibrary(module)) return false
    // A hint whose element is not inside a class leaves no class to check, so the action is not
    // offered.
    val psiClass = PsiTreeUtil.getParentOfType(urlPathInlayHint.attachedTo?.element, PsiClass::class.java) ?: return false
    // The direct check finds the annotation itself, and the meta check also accepts annotations
    // that carry it.
    return AnnotationUtil.isAnnotated(psiClass, "org.springframework.stereotype.Controller", 0) ||
           MetaAnnotationUtil.isMetaAnnotated(psiClass, listOf("org.springframework.stereotype.Controller"))
  }

  override fun actionPerformed(file: PsiFile, editor: Editor, urlPathContext: UrlPathContext, mouseEvent: MouseEvent) {
    val module = ModuleUtilCore.findModuleForFile(file) ?: return
    MicroservicesUsageCollector.URL_INLAY_ACTION_TRIGGERED_EVENT.log(module.project, "generate_openapi")
    val authorities = SpringMvcUrlUtils.getAuthoritiesByModule(module);

    // The usage event is already logged by this point, so a caret outside any method or class
    // still counts as a trigger but exports nothing.
    val mappingElement = getMappingElement(file, editor)
    val openApiSpecifications = when (mappingElement) {
      is UMethod -> {
        getOpenApiSpecification(mappingElement, null, urlPathContext, authorities)
      }
      is UClass -> {
        // The class is passed in so each method uses it rather than resolving its containing class
        // again.
        mappingElement.methods.flatMap { uMethod ->
          getOpenApiSpecification(uMethod, mappingElement, urlPathContext, authorities)
        }
      }
      else -> {
        return
      }
    }

    val openApiSpecification = squashOpenApiSpecifications(openApiSpecifications)
    exportOasDraft(openApiSpecification, file.project)
  }

  private fun getOpenApiSpecification(uMethod: UMethod,
                                      uClass: UClass?,
                                      urlPathContext: UrlPathContext,
                                      authorities: List<Authority>): List<OpenApiSpecification> {
    val uc = uClass ?: uMethod.getContainingUClass()

    // A controller without a class-level mapping contributes an empty prefix.
    val controllerPath = getControllerPath(uc) ?: ""
    // Methods without a mapping yield nothing, so the class branch skips non-handler methods.
    val methodMapping = getMethodMapping(uMethod) ?: return emptyList()

    // A mapping with no string URLs is treated as one empty path, so the endpoint becomes the
    // controller path alone.
    val mappingUrls = methodMapping.mappingUrls.mapNotNull { e -> e.stringValue }.ifEmpty { listOf("") }

    // URLs for which no specification is produced are dropped.
    return mappingUrls.mapNotNull { mappingUrl ->
      val fullPath = joinPaths(controllerPath, mappingUrl)
      val urlMappingElement = UrlMappingPsiBasedElement(
        fullPath,
        uMethod.javaPsi,
        null,
        fullPath,
        methodMapping.methods
      )

      val urlTargetInfo = SpringMvcUrlTargetInfo(urlPathContext.schemes, urlMappingElement, authorities)
      getMvcOpenApiSpecification(urlMappingElement, urlTargetInfo)
    }
  }

  private fun getMappingElement(file: PsiFile, editor: Editor): UElement? =
    file.findElementAt(editor.caretModel.offset)?.getUastParentOfTypes<UElement>(arrayOf(UMethod::class.java, UClass::class.java))

  private fun getControllerPath(uClass: UClass?): String? {
    val psiClass = uClass?.javaPsi ?: return null
    val jamService = JamService.getJamService(psiClass.project)
    val classRequestMapping = jamService.getJamElement(RequestMapping.CLASS_JAM_KEY, psiClass) ?: return null
    // Only the first class-level URL with a string value is used as the prefix.
    return classRequestMapping.mappingUrls?.firstNotNullOfOrNull {
      it.stringValue
    }
  }

  private fun joinPaths(controllerPath: String, endpointPath: String): String {
    // Joins with exactly one slash and strips the outer slashes. For example, "/api/" and "/users"
    // give "api/users", "api" and "" give "api", and two empty paths give "".
    return "${controllerPath.trimEnd('/')}/${endpointPath.trimStart('/')}".trim('/')
  }
}
