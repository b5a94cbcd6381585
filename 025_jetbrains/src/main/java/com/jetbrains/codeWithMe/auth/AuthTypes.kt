package com.jetbrains.codeWithMe.auth

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import java.net.URI

/** Something a build, client or endpoint offers, by name. */
@Serializable
data class Capability(val name: String)

/** A component that a build or connection depends on. */
@Serializable
data class Dependency(val name: String, val version: String? = null)

/** How a connection authenticates. */
@Serializable
data class Authentication(val type: String, val token: String? = null)

/** Options of one connection link. */
@Serializable
data class ConnectionOptions(val url: String? = null, val properties: Map<String, String>? = null)

/** The part a side plays in a connection. */
@Serializable
data class ConnectionRole(val name: String)

/** One address a connection can be made to. */
@Serializable
data class ConnectionUrl(val url: String)

/** Settings handed to the joining side. */
@Serializable
data class Settings(val values: Map<String, String> = emptyMap())

/** How the joining side is started. */
@Serializable
data class LaunchOptions(val arguments: List<String> = emptyList())

/** Kinds of transport a connection can be made over. */
enum class TransportType(val displayName: String) {
  Socket("socket"),
  Quic("QUIC"),
  Turn("TURN"),
}

/** A URI in its string form. */
object UriSerializer : KSerializer<URI> {
  override fun serialize(value: URI): String = value.toString()

  override fun deserialize(text: String): URI = URI(text)
}

/** A message of the connection protocol. */
interface ProtocolMessage

/** Where the protocol layer registers the serializer of its messages. */
object SerializerRegistry {
  lateinit var protocolMessageSerializer: KSerializer<out ProtocolMessage>
}
