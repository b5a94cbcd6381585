// Stand-in for the Spring plug-in's model of one XML context file: its root file and the beans it declares (given by
// whoever builds the model).
package com.intellij.spring.contexts.model

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.psi.xml.XmlFile
import com.intellij.spring.CommonSpringModel
import com.intellij.spring.model.CommonSpringBean

class LocalXmlModel(val root: XmlFile, val module: Module, val beans: List<CommonSpringBean>) : CommonSpringModel {
  override val configurationClasses: Set<PsiClass> get() = emptySet()
}
