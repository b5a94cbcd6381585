// Stand-in for the configuration-script plug-in: the project's intellij.yaml read as YAML (SnakeYAML), its nodes by
// key, and a node read into a settings object through its setters (lists of objects through the element type).
package com.intellij.configurationScript

import org.yaml.snakeyaml.Yaml
import java.lang.reflect.ParameterizedType
import java.nio.file.Files
import java.nio.file.Path

const val CONFIGURATION_FILE_NAME = "intellij.yaml"

/** The parsed configuration file of the project folder, or null when there is none. */
fun readProjectConfigurationFile(projectPath: Path): Map<String, Any?>? {
  val file = projectPath.resolve(CONFIGURATION_FILE_NAME)
  if (!Files.isRegularFile(file)) return null
  @Suppress("UNCHECKED_CAST")
  return Files.newBufferedReader(file).use { Yaml().load<Any?>(it) } as? Map<String, Any?>
}

/** The node under the (dot-separated) key, or null. */
fun findValueNode(config: Map<String, Any?>, key: String): Any? =
  key.split('.').fold(config as Any?) { node, part -> (node as? Map<*, *>)?.get(part) }

/** Sets the object's properties from a mapping node: scalars as they are, mappings and lists of mappings as objects. */
fun Any.readIntoObject(node: Any?) {
  val map = node as? Map<*, *> ?: return
  for ((key, value) in map) {
    val name = key.toString().replaceFirstChar { it.uppercase() }
    val setter = javaClass.methods.firstOrNull { it.name == "set$name" && it.parameterCount == 1 } ?: continue
    val type = setter.parameterTypes[0]
    val converted: Any? = when {
      value is List<*> && List::class.java.isAssignableFrom(type) -> {
        val elementType = (setter.genericParameterTypes[0] as? ParameterizedType)?.actualTypeArguments?.get(0) as? Class<*>
        value.map { element ->
          if (element is Map<*, *> && elementType != null) elementType.getDeclaredConstructor().newInstance().also { it.readIntoObject(element) }
          else element
        }.toMutableList()
      }
      value is Map<*, *> && !Map::class.java.isAssignableFrom(type) -> type.getDeclaredConstructor().newInstance().also { it.readIntoObject(value) }
      type == String::class.java -> value?.toString()
      else -> value
    }
    setter.invoke(this, converted)
  }
}
