// Stand-in for the host's Kotlin read action helper: runs the block (reads are always allowed here).
package com.intellij.openapi.application

fun <T> runReadAction(action: () -> T): T = action()
