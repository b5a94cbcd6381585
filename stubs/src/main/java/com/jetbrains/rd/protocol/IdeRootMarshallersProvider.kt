// Stand-in for the IDE's root marshallers of the rd protocol (no wire format here, so it carries nothing).
package com.jetbrains.rd.protocol

object IdeRootMarshallersProvider
