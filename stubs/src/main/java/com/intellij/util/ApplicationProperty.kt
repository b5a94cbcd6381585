// Stand-in for the host's shortcut to the application.
@file:JvmName("ApplicationProperty")

package com.intellij.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

val application: Application get() = ApplicationManager.getApplication()

/** Cancels the job when the disposable is disposed. */
fun kotlinx.coroutines.Job.cancelOnDispose(disposable: com.intellij.openapi.Disposable) {
  com.intellij.openapi.util.Disposer.register(disposable) { cancel() }
}
