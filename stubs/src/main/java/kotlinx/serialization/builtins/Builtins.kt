// Stand-in for the serialization library's built-in serializers: the nullable form of a serializer (a null value is
// encoded as JSON null by the format, so the serializer sees only values).
package kotlinx.serialization.builtins

import kotlinx.serialization.KSerializer

@Suppress("UNCHECKED_CAST")
val <T : Any> KSerializer<T>.nullable: KSerializer<T?>
  get() = object : KSerializer<T?> {
    override fun serialize(value: T?): String = this@nullable.serialize(value as T)
    override fun deserialize(text: String): T? = this@nullable.deserialize(text)
  }
