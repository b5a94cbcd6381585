// Stand-in for the host's write-intent read action: the block runs (no read/write lock here).
package com.intellij.openapi.application

fun <T> writeIntentReadAction(block: () -> T): T = block()
