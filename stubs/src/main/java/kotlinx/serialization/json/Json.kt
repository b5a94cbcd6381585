// Stand-in for the serialization library's JSON elements and the encoding of values to elements.
package kotlinx.serialization.json

import kotlinx.serialization.KSerializer

sealed class JsonElement

object JsonNull : JsonElement() {
  override fun toString() = "null"
}

data class JsonPrimitive(val content: String) : JsonElement()

object Json {
  fun <T> encodeToJsonElement(serializer: KSerializer<T>, value: T): JsonElement = serializer.toJson(value)
  fun <T> decodeFromJsonElement(serializer: KSerializer<T>, element: JsonElement): T = serializer.fromJson(element)
}
