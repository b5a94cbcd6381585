// Stand-in for the serialization library's core: the annotations and the serializer and binary-format types the parts
// name. There is no compiler plugin here, so no serializer is generated for a class.
package kotlinx.serialization

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE)
annotation class Serializable(val with: KClass<out KSerializer<*>> = KSerializer::class)

@RequiresOptIn
annotation class ExperimentalSerializationApi

/** Turns values of one type into their serial form and back. */
interface KSerializer<T> {
  fun serialize(value: T): String
  fun deserialize(text: String): T
}

class SerializationException(message: String?, cause: Throwable? = null) : IllegalArgumentException(message, cause)

interface BinaryFormat {
  fun <T> decodeFromByteArray(type: KType, bytes: ByteArray): T
}

inline fun <reified T> BinaryFormat.decodeFromByteArray(bytes: ByteArray): T = decodeFromByteArray(typeOf<T>(), bytes)
