// Stand-in for the serialization library's built-in serializers: the nullable form of a serializer.
package kotlinx.serialization.builtins

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

val <T : Any> KSerializer<T>.nullable: KSerializer<T?>
  get() = object : KSerializer<T?> {
    override fun toJson(value: T?): JsonElement = if (value == null) JsonNull else this@nullable.toJson(value)
    override fun fromJson(element: JsonElement): T? = if (element == JsonNull) null else this@nullable.fromJson(element)
  }
