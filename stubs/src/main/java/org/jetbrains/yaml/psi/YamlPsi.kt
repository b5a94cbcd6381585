// Stand-in for the YAML plug-in's PSI as plain data that the start or a test builds: a file of documents, mappings of
// key-values, sequences and scalars (no parser).
package org.jetbrains.yaml.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.source.PsiFileImpl

class YAMLFile(project: Project, name: String, directory: PsiDirectory?) : PsiFileImpl(project, name, null, directory) {
  val documents: List<YAMLDocument> get() = children.filterIsInstance<YAMLDocument>()
}

class YAMLDocument(val topLevelValue: YAMLValue?) : PsiElementBase() {
  init {
    topLevelValue?.let { add(it) }
  }
}

abstract class YAMLValue : PsiElementBase()

class YAMLScalar(val textValue: String) : YAMLValue() {
  init {
    add(PsiElementBase(textValue))
  }
}

class YAMLMapping(keyValues: List<YAMLKeyValue>) : YAMLValue() {
  init {
    keyValues.forEach { add(it) }
  }

  val keyValues: Collection<YAMLKeyValue> get() = children.filterIsInstance<YAMLKeyValue>()

  fun getKeyValueByKey(keyText: String): YAMLKeyValue? = keyValues.firstOrNull { it.keyText == keyText }
}

class YAMLSequenceItem(val value: YAMLValue?) : PsiElementBase() {
  init {
    add(PsiElementBase("- "))
    value?.let { add(it) }
  }
}

class YAMLSequence(items: List<YAMLSequenceItem>) : YAMLValue() {
  init {
    items.forEach { add(it) }
  }

  val items: List<YAMLSequenceItem> get() = children.filterIsInstance<YAMLSequenceItem>()
}

class YAMLKeyValue(val keyText: String, val value: YAMLValue?) : PsiElementBase() {
  val key: PsiElement? = PsiElementBase(keyText)

  init {
    add(key!!, PsiElementBase(": "))
    value?.let { add(it) }
  }

  /** The scalar's text, or the value's text for other values ("" for none). */
  val valueText: String get() = (value as? YAMLScalar)?.textValue ?: value?.text ?: ""

  /** The mapping this key-value is in, or null at the top. */
  val parentMapping: YAMLMapping? get() = parent as? YAMLMapping
}
