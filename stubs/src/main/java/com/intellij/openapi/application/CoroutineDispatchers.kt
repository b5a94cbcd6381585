// Stand-in for the host's coroutine contexts: the Swing event thread, and the modality as a context element (there is
// one modality here).
package com.intellij.openapi.application

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

val Dispatchers.EDT: CoroutineContext get() = Dispatchers.Main

fun ModalityState.asContextElement(): CoroutineContext = EmptyCoroutineContext
