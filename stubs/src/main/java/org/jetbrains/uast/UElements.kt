// Stand-in for the host's UAST (unified syntax tree): plain data objects a test or the start builds, each one tied to
// the PSI element it stands for (sourcePsi). No parser and no language plug-ins: see UastSources for the PSI-to-UAST map.
package org.jetbrains.uast

import com.intellij.psi.PsiElement

abstract class UElement(val sourcePsi: PsiElement?) {
  /** The Java PSI the element stands for (the source PSI here, where only Java is modelled). */
  open val javaPsi: PsiElement? get() = sourcePsi

  /** Set when the element is put into its parent (a call's argument, a variable's initializer). */
  var uastParent: UElement? = null

  init {
    if (sourcePsi != null) UastSources.register(sourcePsi, this)
  }

  override fun toString(): String = "${javaClass.simpleName}(${sourcePsi?.text})"
}

abstract class UExpression(sourcePsi: PsiElement?) : UElement(sourcePsi) {
  /** The constant value of the expression, or null when it is not a constant. */
  open fun evaluate(): Any? = null

  /** The type of the expression, when it is known. */
  open fun getExpressionType(): com.intellij.psi.PsiType? = null
}

/** A qualified reference such as `receiver.selector`; its parts have it as their parent. */
open class UQualifiedReferenceExpression(sourcePsi: PsiElement?, val receiver: UExpression, val selector: UExpression) :
  UReferenceExpression(sourcePsi) {
  init {
    receiver.uastParent = this
    selector.uastParent = this
  }

  override fun resolve(): PsiElement? = (selector as? UReferenceExpression)?.resolve()

  /** The selector's value and type are the expression's. */
  override fun evaluate(): Any? = selector.evaluate()

  override fun getExpressionType(): com.intellij.psi.PsiType? = selector.getExpressionType()
}

/** An expression that may hold an injected language: a string literal. */
interface UInjectionHost

open class ULiteralExpression(sourcePsi: PsiElement?, val value: Any?) : UExpression(sourcePsi), UInjectionHost {
  val isString: Boolean get() = value is String

  override fun evaluate(): Any? = value
}

abstract class UReferenceExpression(sourcePsi: PsiElement?) : UExpression(sourcePsi) {
  abstract fun resolve(): PsiElement?

  /** The name of the declaration the reference resolves to. */
  open val resolvedName: String? get() = (resolve() as? com.intellij.psi.PsiNamedElement)?.name
}

/** A list of expressions passed as one argument, such as the values of a varargs parameter. */
open class UExpressionList(sourcePsi: PsiElement?, val expressions: List<UExpression>) : UExpression(sourcePsi) {
  init {
    expressions.forEach { it.uastParent = this }
  }
}

/** A name that refers to a declaration, such as a variable; it evaluates to the variable's initializer. */
open class USimpleNameReferenceExpression(sourcePsi: PsiElement?, val identifier: String, private val target: PsiElement?) :
  UReferenceExpression(sourcePsi) {
  override fun resolve(): PsiElement? = target

  override val resolvedName: String? get() = super.resolvedName ?: identifier

  override fun evaluate(): Any? = (target.toUElement() as? UVariable)?.uastInitializer?.evaluate()

  /** The type of the variable the name refers to. */
  override fun getExpressionType(): com.intellij.psi.PsiType? = (target as? com.intellij.psi.PsiVariable)?.type
}

open class UVariable(sourcePsi: PsiElement?, val name: String?, val uastInitializer: UExpression?) : UElement(sourcePsi) {
  init {
    uastInitializer?.uastParent = this
  }
}

class UastCallKind(val name: String) {
  override fun toString() = name

  companion object {
    @JvmField val METHOD_CALL = UastCallKind("method_call")
    @JvmField val CONSTRUCTOR_CALL = UastCallKind("constructor_call")
  }
}

/**
 * A method or constructor call. [classQualifiedName] names the class of the receiver for a method call, and the created
 * class for a constructor call.
 */
open class UCallExpression(
  sourcePsi: PsiElement?,
  val kind: UastCallKind,
  val methodName: String?,
  val classQualifiedName: String?,
  val valueArguments: List<UExpression>,
) : UExpression(sourcePsi) {
  init {
    valueArguments.forEach { it.uastParent = this }
  }

  val valueArgumentCount: Int get() = valueArguments.size

  /** For a constructor call, a reference to the created class (resolved among the project's known classes). */
  val classReference: UReferenceExpression?
    get() {
      val project = sourcePsi?.project
      if (kind != UastCallKind.CONSTRUCTOR_CALL || classQualifiedName == null || project == null) return null
      return object : UReferenceExpression(null) {
        override fun resolve(): PsiElement? =
          com.intellij.psi.JavaPsiFacade.getInstance(project).findClass(classQualifiedName, com.intellij.psi.search.GlobalSearchScope.allScope(project))
      }
    }

  fun getArgumentForParameter(i: Int): UExpression? = valueArguments.getOrNull(i)

  /** The receiver of a qualified call (`receiver.call()`), or null. */
  val receiver: UExpression?
    get() = (uastParent as? UQualifiedReferenceExpression)?.takeIf { it.selector === this }?.receiver

  /** The methods of this name in the receiver's class (or the created class) and its bases, as the project knows them. */
  fun multiResolve(): List<com.intellij.psi.PsiMethod> {
    val project = runCatching { sourcePsi?.project }.getOrNull() ?: return emptyList()
    val name = (if (kind == UastCallKind.CONSTRUCTOR_CALL) classQualifiedName?.substringAfterLast('.') else methodName) ?: return emptyList()
    val aClass = classQualifiedName?.let {
      com.intellij.psi.JavaPsiFacade.getInstance(project).findClass(it, com.intellij.psi.search.GlobalSearchScope.allScope(project))
    } ?: return emptyList()
    return aClass.findMethodsByName(name, true).toList()
  }

  fun resolve(): com.intellij.psi.PsiMethod? = multiResolve().firstOrNull()
}

/** The call this element is, or the selector call of a qualified expression, on it or its nearest parent that has one. */
fun UElement.getUCallExpression(searchLimit: Int = Int.MAX_VALUE): UCallExpression? {
  var element: UElement? = this
  var steps = 0
  while (element != null && steps++ < searchLimit) {
    if (element is UCallExpression) return element
    ((element as? UQualifiedReferenceExpression)?.selector as? UCallExpression)?.let { return it }
    element = element.uastParent
  }
  return null
}

/** A class literal, `Foo.class` or `Foo::class`, with the class type it denotes. */
open class UClassLiteralExpression(sourcePsi: PsiElement?, val type: com.intellij.psi.PsiType?) : UExpression(sourcePsi)
