// Stand-in for the microservices plug-in's URL path references: a parser of URL strings ("scheme://authority/path",
// "{name}" segments are variables), the injector that builds references on a string for the requests of its root
// context, and the reference, which resolves through the registered URL resolvers (UrlResolverFactory).
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.UrlResolverFactory
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiReference
import com.intellij.psi.ResolveResult
import com.intellij.psi.util.PartiallyKnownString

class UrlPksParser {
  class ParsedUrl(val scheme: PartiallyKnownString?, val authority: PartiallyKnownString?, val urlPath: UrlPath)

  /** A full URL ("http://host:8080/a/b"), or null when the text has no scheme. */
  fun parseFullUrl(url: PartiallyKnownString): ParsedUrl? {
    val text = url.concatenationOfKnown
    val schemeEnd = text.indexOf("://")
    if (schemeEnd <= 0) return null
    val rest = text.substring(schemeEnd + 3)
    val slash = rest.indexOf('/').let { if (it < 0) rest.length else it }
    return ParsedUrl(PartiallyKnownString(text.substring(0, schemeEnd + 3)), PartiallyKnownString(rest.substring(0, slash)),
                     parseUrlPath(PartiallyKnownString(rest.substring(slash))))
  }

  /** A path ("/a/{id}"), its query cut off. */
  fun parseUrlPath(path: PartiallyKnownString): UrlPath = UrlPath.fromExactString(path.concatenationOfKnown.substringBefore('?'))
}

class UrlPathReference(private val host: PsiElement, private val context: UrlPathContext, private val text: String) : PsiPolyVariantReference {
  override fun getElement(): PsiElement = host

  override fun getRangeInElement(): TextRange = ElementManipulators.getValueTextRange(host)

  override fun getCanonicalText(): String = text

  override fun isSoft(): Boolean = true

  /** The targets the registered resolvers find for each request of the context. */
  override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> =
    context.resolveRequests.flatMap { UrlResolverFactory.resolve(host.project, it) }.mapNotNull { it.resolveToPsiElement() }.distinct()
      .map { target -> object : ResolveResult {
        override fun getElement(): PsiElement = target
        override fun isValidResult(): Boolean = true
      } }.toTypedArray()

  override fun resolve(): PsiElement? = multiResolve(false).firstOrNull()?.element

  /** The requests this reference resolves. */
  fun getRequests(): List<UrlResolveRequest> = context.resolveRequests
}

class UrlPathReferenceInjector<S> private constructor(
  private val schemes: List<String>,
  val urlParser: UrlPksParser,
  private val textOf: (S) -> String?,
  private val rootContext: (S) -> UrlPathContext,
) {
  class ForHost(private val references: (PsiElement) -> Array<PsiReference>) {
    fun forPsiElement(host: PsiElement): Array<PsiReference> = references(host)
  }

  /** The same injector whose root context is computed from each string by [factory]. */
  fun withDefaultRootContextProviderFactory(factory: (S) -> UrlPathContext): UrlPathReferenceInjector<S> =
    UrlPathReferenceInjector(schemes, urlParser, textOf, factory)

  /** A full URL gives its own scheme, authority and path; anything else is a path under the root context. */
  fun buildAbsoluteOrRelativeReferences(source: S, host: PsiElement): Array<PsiReference> {
    val text = textOf(source) ?: return PsiReference.EMPTY_ARRAY
    val root = rootContext(source)
    val full = urlParser.parseFullUrl(PartiallyKnownString(text)) ?: return arrayOf(relative(host, root, text))
    val context = UrlPathContext(root.resolveRequests.ifEmpty { listOf(UrlResolveRequest(null, null, UrlPath(emptyList()))) }.map {
      UrlResolveRequest(full.scheme?.concatenationOfKnown, full.authority?.concatenationOfKnown, full.urlPath, it.method)
    })
    return arrayOf(UrlPathReference(host, context, text))
  }

  /** A reference on a full URL; none when the string is not one. */
  fun buildFullUrlReference(source: S, host: PsiElement): Array<PsiReference> {
    val text = textOf(source) ?: return PsiReference.EMPTY_ARRAY
    val full = urlParser.parseFullUrl(PartiallyKnownString(text)) ?: return PsiReference.EMPTY_ARRAY
    return arrayOf(UrlPathReference(host, UrlPathContext(listOf(
      UrlResolveRequest(full.scheme?.concatenationOfKnown, full.authority?.concatenationOfKnown, full.urlPath))), text))
  }

  /** A reference on the string as a path under the root context. */
  fun buildReferences(source: S): ForHost = ForHost { host ->
    val text = textOf(source)
    if (text == null) PsiReference.EMPTY_ARRAY else arrayOf(relative(host, rootContext(source), text))
  }

  private fun relative(host: PsiElement, root: UrlPathContext, text: String): PsiReference =
    UrlPathReference(host, root.subContext(urlParser.parseUrlPath(PartiallyKnownString(text))), text)

  companion object {
    @JvmStatic
    fun <S> create(schemes: List<String>, parser: UrlPksParser, textOf: (S) -> String?): UrlPathReferenceInjector<S> =
      UrlPathReferenceInjector(schemes, parser, textOf) { UrlPathContext.supportingSchemes(schemes) }
  }
}
