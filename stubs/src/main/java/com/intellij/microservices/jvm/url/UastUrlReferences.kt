// Stand-in for the microservices plug-in's URL references on string literals: one reference over the path, resolved by
// the registered URL resolvers (see UrlResolverFactory) to the first target's element.
@file:JvmName("UastUrlReferences")

package com.intellij.microservices.jvm.url

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.UrlResolverFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.UastReferenceProvider
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression

class UrlPathReference(element: PsiElement, val schemes: List<String>, val path: String) : PsiReferenceBase<PsiElement>(element, true) {
  override fun resolve(): PsiElement? =
    UrlResolverFactory.resolve(element.project, UrlResolveRequest(schemes.firstOrNull(), null, UrlPath.fromExactString(path)))
      .firstNotNullOfOrNull { it.resolveToPsiElement() }
}

fun uastUrlReferenceProvider(schemes: List<String>): UastReferenceProvider = object : UastReferenceProvider() {
  override fun getReferencesByElement(element: UElement, context: ProcessingContext): Array<PsiReference> {
    val path = (element as? UExpression)?.evaluate() as? String ?: return PsiReference.EMPTY_ARRAY
    val psi = element.sourcePsi ?: return PsiReference.EMPTY_ARRAY
    return arrayOf(UrlPathReference(psi, schemes, path))
  }
}
