// Stand-in for the host's coroutine read action: runs the block (there is no write lock to wait for here).
@file:JvmName("ReadActions")

package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = ReadAction.compute<T, RuntimeException> { action() }
