/*
 * Keeps a delay value so that calling the action later passes it to the owner's runDelayed.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

internal class DelayAction(private val owner: ChannelHost, private val delay: Long) {
    suspend operator fun invoke() {
        owner.runDelayed(delay)
    }
}
