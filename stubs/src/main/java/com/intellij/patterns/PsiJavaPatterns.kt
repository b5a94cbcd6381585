// Stand-in for the host's Java PSI pattern factory: classes by qualified name; classes, methods and parameters by annotation.
package com.intellij.patterns

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.util.ProcessingContext

object PsiJavaPatterns {
  @JvmStatic
  fun <T : com.intellij.psi.PsiElement> psiElement(aClass: Class<T>): PsiJavaElementPattern.Capture<T> = PsiJavaElementPattern.Capture(aClass)

  @JvmStatic
  fun psiElement(): PsiElementPattern.Capture<com.intellij.psi.PsiElement> = PlatformPatterns.psiElement()

  @JvmStatic
  fun psiElement(type: com.intellij.psi.tree.IElementType): PsiElementPattern.Capture<com.intellij.psi.PsiElement> =
    PlatformPatterns.psiElement(type)

  @JvmStatic
  fun psiClass(): PsiClassPattern = PsiClassPattern()

  @JvmStatic
  fun psiMethod(): PsiMethodPattern = PsiMethodPattern()

  @JvmStatic
  fun psiParameter(): PsiParameterPattern = PsiParameterPattern()

  @JvmStatic
  fun psiAnnotation(): PsiAnnotationPattern = PsiAnnotationPattern()
}

class PsiAnnotationPattern(conditions: List<(com.intellij.psi.PsiAnnotation, ProcessingContext) -> Boolean> = emptyList()) :
  ObjectPattern<com.intellij.psi.PsiAnnotation, PsiAnnotationPattern>(com.intellij.psi.PsiAnnotation::class.java, conditions) {
  override fun copy(conditions: List<(com.intellij.psi.PsiAnnotation, ProcessingContext) -> Boolean>) = PsiAnnotationPattern(conditions)

  fun qName(qualifiedName: String): PsiAnnotationPattern = withCondition { a, _ -> a.qualifiedName == qualifiedName }
}

class PsiClassPattern(conditions: List<(PsiClass, ProcessingContext) -> Boolean> = emptyList()) :
  ObjectPattern<PsiClass, PsiClassPattern>(PsiClass::class.java, conditions) {
  override fun copy(conditions: List<(PsiClass, ProcessingContext) -> Boolean>) = PsiClassPattern(conditions)

  fun withQualifiedName(name: String): PsiClassPattern = withCondition { c, _ -> c.qualifiedName == name }

  fun withQualifiedName(namePattern: ElementPattern<String>): PsiClassPattern =
    withCondition { c, context -> namePattern.accepts(c.qualifiedName, context) }

  fun withAnnotation(qualifiedName: String): PsiClassPattern = withCondition { c, _ -> c.hasAnnotation(qualifiedName) }

  /** The class inherits the named class (or is it, unless strict). */
  fun inheritorOf(strict: Boolean, className: String): PsiClassPattern =
    withCondition { c, _ -> (!strict && c.qualifiedName == className) || com.intellij.psi.util.InheritanceUtil.isInheritor(c, className) }
}

class PsiMethodPattern(conditions: List<(PsiMethod, ProcessingContext) -> Boolean> = emptyList()) :
  ObjectPattern<PsiMethod, PsiMethodPattern>(PsiMethod::class.java, conditions) {
  override fun copy(conditions: List<(PsiMethod, ProcessingContext) -> Boolean>) = PsiMethodPattern(conditions)

  fun withAnnotation(qualifiedName: String): PsiMethodPattern = withCondition { m, _ -> m.hasAnnotation(qualifiedName) }

  fun withName(name: String): PsiMethodPattern = withCondition { m, _ -> m.name == name }

  /** The method is declared in a class of this qualified name. */
  fun definedInClass(classFqn: String): PsiMethodPattern = withCondition { m, _ -> m.containingClass?.qualifiedName == classFqn }

  fun definedInClass(classPattern: ElementPattern<out PsiClass>): PsiMethodPattern =
    withCondition { m, context -> classPattern.accepts(m.containingClass, context) }

  fun inClass(classPattern: ElementPattern<out PsiClass>): PsiMethodPattern = definedInClass(classPattern)
}

class PsiParameterPattern(conditions: List<(PsiParameter, ProcessingContext) -> Boolean> = emptyList()) :
  ObjectPattern<PsiParameter, PsiParameterPattern>(PsiParameter::class.java, conditions) {
  override fun copy(conditions: List<(PsiParameter, ProcessingContext) -> Boolean>) = PsiParameterPattern(conditions)

  fun withAnnotation(qualifiedName: String): PsiParameterPattern = withCondition { p, _ -> p.hasAnnotation(qualifiedName) }
}
