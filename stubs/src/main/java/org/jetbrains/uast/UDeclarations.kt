// Stand-in for the host's UAST declarations (class, method, parameter, annotation, identifier) and the Java conversion:
// each wraps its Java PSI; children are made from the PSI children on demand.
package org.jetbrains.uast

import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiType

open class UClass(psi: PsiClass) : UElement(psi) {
  override val javaPsi: PsiClass = psi

  val qualifiedName: String? get() = javaPsi.qualifiedName

  val methods: Array<UMethod> get() = javaPsi.methods.mapNotNull { it.toUElement() as? UMethod }.toTypedArray()

  /** The Java class, in the getter form Java-style callers use. */
  @JvmName("getJavaPsiOfClass")
  fun getJavaPsi(): PsiClass = javaPsi
}

open class UMethod(psi: PsiMethod) : UElement(psi) {
  override val javaPsi: PsiMethod = psi

  val name: String get() = javaPsi.name

  val returnType: PsiType? get() = javaPsi.returnType

  val uastParameters: List<UParameter> get() = javaPsi.parameterList.parameters.mapNotNull { it.toUElement() as? UParameter }

  /** The method's name identifier: the child leaf whose text is the name (none when the PSI has no such leaf). */
  val uastAnchor: UIdentifier
    get() = UIdentifier(javaPsi.children.firstOrNull { it.children.isEmpty() && it.text.trim() == name }, this)
}

open class UField(psi: com.intellij.psi.PsiField) : UVariable(psi, psi.name, null) {
  override val javaPsi: com.intellij.psi.PsiField = psi
}

open class UParameter(psi: PsiParameter) : UElement(psi) {
  override val javaPsi: PsiParameter = psi

  val name: String get() = javaPsi.name

  val type: PsiType get() = javaPsi.type

  val uAnnotations: List<UAnnotation> get() = javaPsi.annotations.mapNotNull { it.toUElement() as? UAnnotation }
}

open class UAnnotation(psi: PsiAnnotation) : UElement(psi) {
  override val javaPsi: PsiAnnotation = psi

  val qualifiedName: String? get() = javaPsi.qualifiedName
}

class UIdentifier(sourcePsi: PsiElement?, parent: UElement?) : UElement(sourcePsi) {
  init {
    uastParent = parent
  }

  val name: String get() = sourcePsi?.text ?: ""
}

/** The Java UAST conversion of the PSI stand-ins; the parent is the conversion of the nearest convertible PSI parent. */
object JavaUastConverter {
  @JvmStatic
  fun convert(psi: PsiElement): UElement? {
    val element = when (psi) {
      is PsiClass -> UClass(psi)
      is PsiMethod -> UMethod(psi)
      is com.intellij.psi.PsiField -> UField(psi)
      is PsiParameter -> UParameter(psi)
      is PsiAnnotation -> UAnnotation(psi)
      is PsiLiteralExpression -> ULiteralExpression(psi, psi.value)
      else -> return null
    }
    var parent = psi.parent
    while (parent != null && element.uastParent == null) {
      element.uastParent = UastSources.find(parent) ?: if (parent is com.intellij.psi.PsiFile) break else convert(parent)
      parent = parent.parent
    }
    return element
  }
}
