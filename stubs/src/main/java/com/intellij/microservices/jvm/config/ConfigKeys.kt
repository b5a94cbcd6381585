// Stand-in for the microservices plug-in's configuration-key model: keys with an access type (plain, map, enum map,
// indexed), relaxed key names ("bannerMode", "banner-mode" and "banner_mode" bind alike), the parts of a key text
// (index or map key, property), and the references a config file's key holds.
package com.intellij.microservices.jvm.config

import com.intellij.psi.PsiReference
import com.intellij.psi.PsiType

interface MetaConfigKey {
  enum class AccessType { NORMAL, MAP, ENUM_MAP, INDEXED }

  val name: String
  val accessType: AccessType
  val effectiveValueElementType: PsiType?
  val defaultValue: String?

  fun isAccessType(vararg types: AccessType): Boolean = accessType in types
}

interface MetaConfigKeyReference<T : MetaConfigKey> : PsiReference

interface ConfigKeyPathReference : PsiReference {
  val valueElementType: PsiType?
}

abstract class MetaConfigKeyManager {
  interface ConfigKeyNameBinder {
    /** Whether the key text is this key (or, for map and indexed keys, one of its entries). */
    fun bindsTo(configKey: MetaConfigKey, keyText: String): Boolean

    /** For a map or indexed key: the map key or index the text names (with [keyProperty] after it, if given), or null. */
    fun bindsToKeyProperty(configKey: MetaConfigKey, keyProperty: String?, keyText: String): String?

    /** Whether the text is the key name itself, an index of it, or below it. */
    fun matchesPart(keyName: String, keyText: String): Boolean
  }

  /** Binding by relaxed names. */
  open class RelaxedNameBinder : ConfigKeyNameBinder {
    override fun bindsTo(configKey: MetaConfigKey, keyText: String): Boolean {
      val key = RelaxedNames.canonical(configKey.name)
      val text = RelaxedNames.canonical(keyText)
      return when (configKey.accessType) {
        MetaConfigKey.AccessType.NORMAL -> text == key
        MetaConfigKey.AccessType.INDEXED -> text == key || Regex(Regex.escape(key) + "\\[\\d+]").matches(text)
        MetaConfigKey.AccessType.MAP, MetaConfigKey.AccessType.ENUM_MAP -> text.startsWith("$key.") && text.length > key.length + 1
      }
    }

    override fun bindsToKeyProperty(configKey: MetaConfigKey, keyProperty: String?, keyText: String): String? {
      val parts = ConfigKeyParts.splitToParts(configKey.name, keyText, false) ?: return null
      if (keyProperty != null && parts.keyProperty?.let(RelaxedNames::canonical) != RelaxedNames.canonical(keyProperty)) return null
      if (keyProperty == null && parts.keyProperty != null && configKey.accessType == MetaConfigKey.AccessType.INDEXED) return null
      return parts.keyIndex
    }

    override fun matchesPart(keyName: String, keyText: String): Boolean {
      val key = RelaxedNames.canonical(keyName)
      val text = RelaxedNames.canonical(keyText)
      return text == key || text.startsWith("$key[") || text.startsWith("$key.")
    }
  }
}

object RelaxedNames {
  /** "spring-cloud-version" to "springCloudVersion". */
  @JvmStatic
  fun dashedPropertyNameToCamelCase(name: String): String =
    name.split('-').filter { it.isNotEmpty() }.mapIndexed { i, part -> if (i == 0) part else part.replaceFirstChar { it.uppercaseChar() } }.joinToString("")

  /** The form relaxed names share: lower case, without '-' and '_' (outside brackets). */
  @JvmStatic
  fun canonical(name: String): String = buildString {
    var inBrackets = false
    for (c in name) {
      when {
        c == '[' -> { inBrackets = true; append(c) }
        c == ']' -> { inBrackets = false; append(c) }
        inBrackets -> append(c)
        c == '-' || c == '_' -> {}
        else -> append(c.lowercaseChar())
      }
    }
  }
}

/** A key text split against a key name: "name[index].property" or "name.mapKey". */
class ConfigKeyParts(val keyName: String, val keyIndex: String?, val keyProperty: String?) {
  companion object {
    @JvmStatic
    fun splitToParts(keyName: String, keyText: String, isYaml: Boolean): ConfigKeyParts? {
      val key = RelaxedNames.canonical(keyName)
      val canonical = RelaxedNames.canonical(keyText)
      if (canonical == key) return ConfigKeyParts(keyName, null, null)
      if (!canonical.startsWith(key)) return null
      // The rest of the original text after the key: find where it starts by walking the relaxed prefix.
      var consumed = 0
      var matched = 0
      while (matched < key.length && consumed < keyText.length) {
        val c = keyText[consumed++]
        if (c == '-' || c == '_') continue
        matched++
      }
      val rest = keyText.substring(consumed)
      return when {
        rest.startsWith("[") && rest.indexOf(']') > 0 -> {
          val index = rest.substring(1, rest.indexOf(']'))
          val property = rest.substring(rest.indexOf(']') + 1).removePrefix(".").ifEmpty { null }
          ConfigKeyParts(keyName, index, property)
        }
        rest.startsWith(".") && rest.length > 1 -> ConfigKeyParts(keyName, rest.substring(1), null)
        else -> null
      }
    }
  }
}
