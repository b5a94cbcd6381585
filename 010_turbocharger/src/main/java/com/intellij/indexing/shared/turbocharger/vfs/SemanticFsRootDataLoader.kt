package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.diagnostic.Logger

/**
 * Shared logger for this file.
 */
private val LOG: Logger = Logger.getInstance(SemanticFsRootDataLoader::class.java)
