// Stand-in for the serialization library's built-in serializers: the nullable form of a serializer (null is "null").
package kotlinx.serialization.builtins

import kotlinx.serialization.KSerializer

val <T : Any> KSerializer<T>.nullable: KSerializer<T?>
  get() = object : KSerializer<T?> {
    override fun serialize(value: T?): String = if (value == null) NULL else this@nullable.serialize(value)
    override fun deserialize(text: String): T? = if (text == NULL) null else this@nullable.deserialize(text)
  }

private const val NULL = "null"
