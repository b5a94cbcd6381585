// Stand-in for the host's ORM-model helpers: annotation look-ups on members, member types, source roots, the module of
// an element, repository-method icons and the enum classes an attribute needs.
@file:JvmName("JpbUtils")

package com.intellij.jpa.jpb.model.util

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.jpa.jpb.model.JpaIcons
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.PsiType
import javax.swing.Icon

/** The type of a field, or the return type of a method. */
fun PsiMember.getType(): PsiType? = when (this) {
  is PsiField -> type
  is PsiMethod -> returnType
  else -> null
}

val PsiElement.module: Module? get() = ModuleUtilCore.findModuleForPsiElement(this)

/** Reads annotations written on Java members. */
class AnnotationParser private constructor() {
  fun isAnnotated(owner: PsiModifierListOwner, annotationFqn: String): Boolean = owner.hasAnnotation(annotationFqn)

  companion object {
    @JvmStatic
    fun getInstance(element: PsiElement): AnnotationParser? = AnnotationParser()
  }
}

object StudioAnnotationUtil {
  /** The string value of the annotation's attribute on the owner, or null. */
  @JvmStatic
  fun getStringAttributeValue(owner: PsiModifierListOwner, annotationFqn: String, attributeName: String): String? =
    (owner.getAnnotation(annotationFqn)?.findAttributeValue(attributeName) as? PsiLiteralExpression)?.value as? String
}

object HPsiUtil {
  /** The top folder above the directory (the source root of its package folders). */
  @JvmStatic
  fun getSourceRoot(directory: PsiDirectory): PsiDirectory? = generateSequence(directory) { it.parentDirectory }.lastOrNull()
}

object JpaUtils {
  @JvmStatic
  fun isSpringDataProject(project: Project): Boolean =
    JavaLibraryUtil.hasLibraryClass(project, "org.springframework.data.repository.Repository")
}

object JpaUiUtil {
  /** The icon of a repository method, by the verb its name starts with. */
  @JvmStatic
  fun getIconForRepositoryMethod(methodName: String): Icon = when {
    methodName.startsWith("count") -> JpaIcons.SpringData.Count
    methodName.startsWith("delete") || methodName.startsWith("remove") -> JpaIcons.SpringData.Delete
    methodName.startsWith("save") || methodName.startsWith("update") -> JpaIcons.SpringData.Update
    else -> JpaIcons.SpringData.FindInstance
  }
}

object OrmUtil {
  /** Writes an enum class for an attribute whose type is a new enum; the designer models here have none. */
  @JvmStatic
  fun createEnumClassIfNeeded(attribute: EntityAttribute, directory: PsiDirectory, language: SourceLanguage) {}
}
