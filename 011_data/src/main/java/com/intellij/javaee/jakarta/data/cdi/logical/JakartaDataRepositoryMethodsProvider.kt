/*
 * Supplies the "Repository methods" container for repository bean nodes. It lists the class's
 * methods that are either query methods or carry any of the method annotations. Each one is
 * wrapped in a logical model with fromParent left false. The @Presentation annotation links the
 * container to its name and icon provider.
 */
package com.intellij.javaee.jakarta.data.cdi.logical

import com.intellij.cdi.beans.ManagedBeanDescriptor
import com.intellij.cdi.logical.CdiBeanLogicalModel
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.ide.presentation.Presentation
import com.intellij.ide.structureView.logical.ContainerElementsProvider
import com.intellij.javaee.jakarta.data.JakartaDataConstants
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil
import com.intellij.psi.PsiClass

@Presentation(provider = JakartaDataRepositoryMethodsProviderPresentation::class)
internal class JakartaDataRepositoryMethodsProvider : ContainerElementsProvider<CdiBeanLogicalModel, JakartaDataRepositoryMethodLogicalModel> {

  override val containerName: String get() {
    return "Repository methods"
  }

  override fun getElements(parent: CdiBeanLogicalModel): List<JakartaDataRepositoryMethodLogicalModel?> {
    val cdiBean = parent.cdiBean
    if (cdiBean is ManagedBeanDescriptor) {
      val psiClass = (cdiBean.identifyingElement as PsiClass)
      // Uses psiClass.methods, the methods declared in this class itself. The non-short-circuit
      // `or` evaluates both checks for every method.
      return psiClass.methods
        .filter { method ->
          JakartaDataRepositoryUtil.isQueryMethod(method) or
          AnnotationUtil.isAnnotated(method, JakartaDataConstants.METHOD_ANNOTATIONS.toList(), 8)
       }
        .map { JakartaDataRepositoryMethodLogicalModel(psiClass, it) }
    }
    return emptyList()
  }

  /**
   * True only for managed beans whose class passes isRepository, the same test used for the entity
   * property.
   */
  override fun isApplicable(parent: CdiBeanLogicalModel): Boolean {
    val cdiBean = parent.cdiBean
    if (cdiBean is ManagedBeanDescriptor) {
      return JakartaDataRepositoryUtil.isRepository(cdiBean.identifyingElement as PsiClass)
    }
    return false
  }
}
