// Stand-in for the host's PSI-to-UAST conversion and parent look-ups, over the elements recorded in UastSources.
@file:JvmName("UastContextKt")

package org.jetbrains.uast

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/** The UAST elements built so far, each under its source PSI element (identity). */
object UastSources {
  private val byPsi = LinkedHashMap<PsiElement, UElement>()

  @JvmStatic
  @Synchronized
  fun register(psi: PsiElement, element: UElement) {
    byPsi[psi] = element
  }

  @JvmStatic
  @Synchronized
  fun find(psi: PsiElement): UElement? = byPsi[psi]

  /** The UAST elements whose source lies in the project's files. */
  @JvmStatic
  fun elements(project: Project): List<UElement> {
    val all = synchronized(this) { byPsi.values.toList() }
    return all.filter { element -> runCatching { element.sourcePsi?.project }.getOrNull() == project }
  }
}

/** The recorded UAST element, or the Java conversion of a class, method, parameter, annotation or literal (see JavaUastConverter). */
fun PsiElement?.toUElement(): UElement? = this?.let { UastSources.find(it) ?: JavaUastConverter.convert(it) }

/** The UAST element of this PSI element when it is of one of the classes (any class when none is given). */
@Suppress("UNCHECKED_CAST")
fun <T : UElement> PsiElement?.toUElementOfExpectedTypes(vararg classes: Class<out T>): T? {
  val element = toUElement() ?: return null
  return if (classes.isEmpty() || classes.any { it.isInstance(element) }) element as T else null
}

inline fun <reified T : UElement> PsiElement?.toUElementOfType(): T? = toUElement() as? T

/** The UAST element of this PSI element when it is of the expected class. */
fun <T : UElement> PsiElement?.toUElement(expectedClass: Class<out T>): T? = toUElement()?.takeIf { expectedClass.isInstance(it) }?.let { expectedClass.cast(it) }

/** The nearest UAST element of the class for this PSI element (itself too, unless strict) or its parents. */
@JvmOverloads
fun <T : UElement> PsiElement?.getUastParentOfType(parentClass: Class<out T>, strict: Boolean = false): T? =
  getUastParentOfTypes(arrayOf(parentClass), strict)

/** The same, called with the element as an argument. */
@JvmName("getUastParentOfTypeOf")
fun <T : UElement> getUastParentOfType(element: PsiElement?, parentClass: Class<out T>, strict: Boolean = false): T? =
  element.getUastParentOfType(parentClass, strict)

inline fun <reified T : UElement> PsiElement?.getUastParentOfType(strict: Boolean = false): T? = getUastParentOfType(T::class.java, strict)

fun <T : UElement> UElement.getParentOfType(parentClass: Class<out T>, strict: Boolean = true): T? = getParentOfType(strict, parentClass)
