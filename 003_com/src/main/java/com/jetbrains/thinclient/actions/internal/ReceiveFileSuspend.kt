/*
 * Wraps one file transmission request in a suspend callable that waits for the transmission
 * service to deliver the received file.
 */
package com.jetbrains.thinclient.actions.internal

import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.thinclient.diagnostics.ThinClientFileTransmission
import java.io.File

internal class ReceiveFileSuspend(
    private val fileTransmissionService: ThinClientFileTransmission,
    private val request: FileTransmissionRequest,
) {
    /**
     * Suspends until the service returns the received File; an IllegalStateException from the
     * service reaches the caller as the same exception object.
     */
    suspend operator fun invoke(): File {
        try {
            return fileTransmissionService.receiveFileAsyncCancellable(request)
        }
        catch (e: IllegalStateException) {
            throw e.passThroughException()
        }
    }
}

// Returns the exception unchanged so it can be rethrown as is.
private fun IllegalStateException.passThroughException(): IllegalStateException = this
