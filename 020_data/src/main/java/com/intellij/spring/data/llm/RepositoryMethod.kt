/*
 * Pairs a formatted method signature with the text of its query annotation.
 */
package com.intellij.spring.data.llm

internal data class RepositoryMethod(val method: String, val query: String?)
