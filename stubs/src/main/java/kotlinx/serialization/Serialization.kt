// Stand-in for the serialization library: a serializer turns a value into a JSON element and back.
package kotlinx.serialization

import kotlinx.serialization.json.JsonElement

interface KSerializer<T> {
  fun toJson(value: T): JsonElement
  fun fromJson(element: JsonElement): T
}
