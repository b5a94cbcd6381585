// Stand-in for the host's read-action functions (coroutine and plain): the block runs at once (there is no write lock to wait for here).
@file:JvmName("ReadActions")

package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = ReadAction.compute<T, RuntimeException> { action() }

fun <T> runReadAction(block: () -> T): T = block()

suspend fun <T> readActionBlocking(action: () -> T): T = action()
