// Stand-in for the serialization library's built-in serializers: the nullable form of a serializer.
package kotlinx.serialization.builtins

import kotlinx.serialization.KSerializer

private const val NULL_FORM = "null"

/** Writes null as "null" and a value as "=" before its own serial form. */
val <T : Any> KSerializer<T>.nullable: KSerializer<T?>
  get() = object : KSerializer<T?> {
    override fun serialize(value: T?): String = if (value == null) NULL_FORM else "=" + this@nullable.serialize(value)
    override fun deserialize(text: String): T? = if (text == NULL_FORM) null else this@nullable.deserialize(text.removePrefix("="))
  }
