/*
 * Reads the owner's channel in order, waiting out each envelope's delay before passing its message
 * to the sink.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

internal class ChannelConsumer(private val owner: ChannelHost, private val sink: MessageSink) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // consumeEach cancels the channel once the loop ends or throws.
        owner.channel.consumeEach { envelope ->
            owner.awaitDelay(envelope.delay)
            sink.onMessage(envelope.message)
        }
    }
}
