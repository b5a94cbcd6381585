// Stand-in for the host's POJO builder: a small DSL that describes a class (annotations, superclass, fields) and a
// writer per language that turns the description into PSI. The Java writer builds the plain PSI data tree of stubs/.
package com.intellij.jpa.jpb.model.psibuilder.pojobean

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.AttributeType
import com.intellij.lang.Language
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiType
import com.intellij.psi.impl.source.PsiClassImpl
import com.intellij.psi.impl.source.PsiFieldImpl
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.impl.source.PsiModifierListImpl
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl

class PojoBeanConfiguration

class PojoBeanAnnotationModel(val fqn: String) {
  val attributes: MutableMap<String, String?> = LinkedHashMap()
}

interface PojoBeanAnnotated {
  val annotations: MutableList<PojoBeanAnnotationModel>
}

class PojoBeanAttributeModel(val name: String, val type: Fqn) : PojoBeanAnnotated {
  override val annotations: MutableList<PojoBeanAnnotationModel> = mutableListOf()
}

class PojoBeanModel(val packageName: String, val className: String) : PojoBeanAnnotated {
  override val annotations: MutableList<PojoBeanAnnotationModel> = mutableListOf()
  var parent: Fqn? = null
  val attributes: MutableList<PojoBeanAttributeModel> = mutableListOf()

  /** Inside the class description, a field is one of the class's attributes. */
  fun field(name: String, type: AttributeType, init: PojoBeanAttributeModel.() -> Unit = {}): PojoBeanAttributeModel =
    PojoBeanAttributeModel(name, Fqn.ofFullName(type.fqn)).apply(init).also { attributes += it }
}

fun pojoBean(packageName: String, className: String, init: PojoBeanModel.() -> Unit): PojoBeanModel =
  PojoBeanModel(packageName, className).apply(init)

fun field(name: String, type: Fqn, init: PojoBeanAttributeModel.() -> Unit = {}): PojoBeanAttributeModel =
  PojoBeanAttributeModel(name, type).apply(init)

fun field(name: String, type: AttributeType, init: PojoBeanAttributeModel.() -> Unit = {}): PojoBeanAttributeModel =
  field(name, Fqn.ofFullName(type.fqn), init)

fun PojoBeanAnnotated.annotation(fqn: String, init: PojoBeanAnnotationModel.() -> Unit = {}) {
  annotations += PojoBeanAnnotationModel(fqn).apply(init)
}

/** Sets the annotation's "value" attribute. */
fun PojoBeanAnnotationModel.attribute(value: String?) = attribute("value", value)

fun PojoBeanAnnotationModel.attribute(name: String, value: String?) {
  attributes[name] = value
}

fun PojoBeanModel.parent(fqn: Fqn) {
  parent = fqn
}

abstract class PojoBeanWriter<T : PsiElement> {
  /** Writes the class into the folder and gives its file. */
  abstract fun writeModelToPsi(configuration: PojoBeanConfiguration, model: PojoBeanModel, directory: PsiDirectory): PsiFile

  abstract fun addAttribute(configuration: PojoBeanConfiguration, target: T, attribute: PojoBeanAttributeModel)

  companion object {
    @JvmStatic
    fun getInstance(project: Project, language: Language): PojoBeanWriter<*>? =
      if (language == JavaLanguage.INSTANCE) JavaPojoBeanWriter(project) else null

    @JvmStatic
    fun getInstance(psiClass: PsiClass): PojoBeanWriter<*>? = getInstance(psiClass.project, psiClass.language)
  }
}

/** Builds Java PSI: the class with its annotations and superclass, and one annotated field per attribute. */
private class JavaPojoBeanWriter(private val project: Project) : PojoBeanWriter<PsiClass>() {
  override fun writeModelToPsi(configuration: PojoBeanConfiguration, model: PojoBeanModel, directory: PsiDirectory): PsiFile {
    val fqn = if (model.packageName.isEmpty()) model.className else "${model.packageName}.${model.className}"
    val psiClass = PsiClassImpl(fqn)
    psiClass.add(modifiers(model, "public"))
    model.parent?.let { psiClass.addSuperType(type(it) as PsiClassType) }
    val file = PsiFileImpl(project, model.className + ".java", JavaLanguage.INSTANCE, directory)
    file.add(psiClass)
    model.attributes.forEach { addAttribute(configuration, psiClass, it) }
    JavaPsiFacade.getInstance(project).addClass(psiClass)
    return file
  }

  override fun addAttribute(configuration: PojoBeanConfiguration, target: PsiClass, attribute: PojoBeanAttributeModel) {
    val field = PsiFieldImpl(attribute.name, type(attribute.type))
    modifiers(attribute, "private").annotations.forEach { field.annotate(it) }
    (target as PsiClassImpl).add(field)
  }

  private fun modifiers(annotated: PojoBeanAnnotated, modifier: String): PsiModifierListImpl {
    val list = PsiModifierListImpl(modifier)
    annotated.annotations.forEach { model ->
      val annotation = PsiAnnotationImpl(model.fqn)
      model.attributes.forEach { (name, value) -> if (value != null) annotation.addAttribute(name, PsiLiteralExpressionImpl.string(value)) }
      list.add(annotation)
    }
    return list
  }

  private fun type(fqn: Fqn): PsiType {
    val known = JavaPsiFacade.getInstance(project).knownClasses.firstOrNull { it.qualifiedName == fqn.externalFullName }
    return if (known != null) PsiClassType(known, *fqn.generics.map { type(it) }.toTypedArray()) else PsiClassType(fqn.getName(true))
  }
}
