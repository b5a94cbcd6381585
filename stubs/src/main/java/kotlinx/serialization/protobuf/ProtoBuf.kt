// Stand-in for the serialization library's protobuf format. Without the compiler plugin no class has a generated
// schema, so decoding fails with SerializationException.
package kotlinx.serialization.protobuf

import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.SerializationException
import kotlin.reflect.KType

sealed class ProtoBuf : BinaryFormat {
  override fun <T> decodeFromByteArray(type: KType, bytes: ByteArray): T =
    throw SerializationException("no generated protobuf schema for $type")

  companion object Default : ProtoBuf()
}
