// Stand-in for the serialization library's JSON elements and parser; parsing hands on to Jackson's tree model. A value
// is encoded to the string primitive its serializer gives.
package kotlinx.serialization.json

import com.fasterxml.jackson.core.JacksonException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException

sealed class JsonElement

object JsonNull : JsonElement() {
  override fun toString() = "null"
}

class JsonPrimitive(val content: String, val isString: Boolean) : JsonElement() {
  override fun toString(): String = if (isString) "\"$content\"" else content
  override fun equals(other: Any?): Boolean = other is JsonPrimitive && other.content == content && other.isString == isString
  override fun hashCode(): Int = content.hashCode() * 31 + isString.hashCode()
}

class JsonObject(private val content: Map<String, JsonElement>) : JsonElement(), Map<String, JsonElement> by content {
  override fun toString(): String = content.toString()
  override fun equals(other: Any?): Boolean = content == other
  override fun hashCode(): Int = content.hashCode()
}

class JsonArray(private val content: List<JsonElement>) : JsonElement(), List<JsonElement> by content {
  override fun toString(): String = content.toString()
  override fun equals(other: Any?): Boolean = content == other
  override fun hashCode(): Int = content.hashCode()
}

sealed class Json {
  fun parseToJsonElement(string: String): JsonElement {
    val node = try {
      mapper.readTree(string)
    }
    catch (e: JacksonException) {
      throw SerializationException(e.message, e)
    }
    return toElement(node ?: throw SerializationException("empty JSON input"))
  }

  fun <T> encodeToJsonElement(serializer: KSerializer<T>, value: T): JsonElement =
    if (value == null) JsonNull else JsonPrimitive(serializer.serialize(value), true)

  @Suppress("UNCHECKED_CAST")
  fun <T> decodeFromJsonElement(serializer: KSerializer<T>, element: JsonElement): T = when (element) {
    is JsonNull -> null as T
    is JsonPrimitive -> serializer.deserialize(element.content)
    else -> throw SerializationException("not a primitive: $element")
  }

  private fun toElement(node: JsonNode): JsonElement = when {
    node.isObject -> JsonObject(node.properties().associate { it.key to toElement(it.value) })
    node.isArray -> JsonArray(node.map { toElement(it) })
    node.isTextual -> JsonPrimitive(node.textValue(), true)
    node.isNull -> JsonNull
    else -> JsonPrimitive(node.toString(), false)
  }

  companion object Default : Json() {
    private val mapper = ObjectMapper()
  }
}
