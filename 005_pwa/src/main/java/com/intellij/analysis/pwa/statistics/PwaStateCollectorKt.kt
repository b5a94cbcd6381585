@file:JvmName("PwaStateCollectorKt")

package com.intellij.analysis.pwa.statistics

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.fileSize
import kotlin.io.path.isDirectory

// total size of all regular files below a directory, or the size of a single file
internal fun Path.getSizeInBytes(): Long = if (!isDirectory()) fileSize()
else Files.walk(this).use { paths -> paths.filter { p -> p.toFile().isFile }.mapToLong { p -> p.toFile().length() }.sum() }
