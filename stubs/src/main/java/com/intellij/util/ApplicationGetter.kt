// Stand-in for the host's application getter function.
@file:JvmName("ApplicationGetter")

package com.intellij.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

fun getApplication(): Application = ApplicationManager.getApplication()
