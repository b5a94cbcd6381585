// Stand-in for the host's suspending read actions: there is no write lock here, so the block runs as it is.
package com.intellij.openapi.application

suspend fun <T> readActionBlocking(action: () -> T): T = action()
