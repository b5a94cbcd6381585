// Stand-in for the microservices plug-in's YAML config helpers: dotted key names of nested key-values, a walk over all
// key-values of a document, the key path reference, and YAML number forms (0x.., 0o.., 1_000) as decimal text.
package com.intellij.microservices.jvm.config.yaml

import com.intellij.microservices.jvm.config.ConfigKeyPathReference
import com.intellij.psi.PsiType
import com.intellij.util.Processor
import org.jetbrains.yaml.psi.YAMLDocument
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import java.util.function.Supplier

object ConfigYamlUtils {
  /** "a.b.c" for c nested in b nested in a. */
  @JvmStatic
  fun getQualifiedConfigKeyName(keyValue: YAMLKeyValue): String {
    val names = ArrayList<String>()
    var current: YAMLKeyValue? = keyValue
    while (current != null) {
      names += current.keyText
      current = current.parentMapping?.parent as? YAMLKeyValue
    }
    return names.asReversed().joinToString(".")
  }

  @JvmStatic
  fun getLastConfigKeyPathReference(keyValue: YAMLKeyValue): ConfigKeyPathReference? =
    keyValue.references.filterIsInstance<ConfigKeyPathReference>().lastOrNull()

  private val NUMERIC = setOf("int", "long", "short", "byte", "java.lang.Integer", "java.lang.Long", "java.lang.Short", "java.lang.Byte")

  /** For a value of an integer type written in a YAML number form: the decimal text; else null. */
  @JvmStatic
  fun sanitizeNumberValueIfNeeded(valueText: String?, valueType: Supplier<PsiType?>): String? {
    if (valueText.isNullOrEmpty()) return null
    val number = when {
      valueText.startsWith("0x") -> valueText.substring(2).toLongOrNull(16)
      valueText.startsWith("0o") -> valueText.substring(2).toLongOrNull(8)
      '_' in valueText -> valueText.replace("_", "").toLongOrNull()
      else -> null
    } ?: return null
    val type = valueType.get()?.canonicalText ?: return null
    return if (type in NUMERIC) number.toString() else null
  }
}

object ConfigYamlAccessor {
  /** Hands every key-value of the document (depth first) to the processor until it returns false. */
  @JvmStatic
  fun processAllKeys(document: YAMLDocument, processor: Processor<YAMLKeyValue>, includeNested: Boolean): Boolean {
    fun walk(mapping: YAMLMapping): Boolean {
      for (keyValue in mapping.keyValues) {
        if (!processor.process(keyValue)) return false
        val nested = keyValue.value as? YAMLMapping
        if (includeNested && nested != null && !walk(nested)) return false
      }
      return true
    }
    return (document.topLevelValue as? YAMLMapping)?.let(::walk) ?: true
  }
}
