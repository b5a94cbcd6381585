/*
 * Exposes the registry's protocol message serializer, typed for ProtocolMessage.
 */
package com.jetbrains.codeWithMe.auth

import kotlinx.serialization.KSerializer

class SerializerProvider private constructor() {
    /**
     * The generic type argument is not checked at runtime by this cast.
     */
    @Suppress("UNCHECKED_CAST")
    fun serializer(): KSerializer<ProtocolMessage> = SerializerRegistry.protocolMessageSerializer as KSerializer<ProtocolMessage>
}
