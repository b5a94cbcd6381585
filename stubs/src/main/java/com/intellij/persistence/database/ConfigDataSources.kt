// Stand-in for the database plug-in's data sources found in configuration files: a candidate (the key-value that
// starts a data-source block, in which document, of which type) and the provider that reads a data source from it.
package com.intellij.persistence.database

import com.intellij.psi.PsiElement

open class ConfigDataSourcePropertyInfo(val element: PsiElement, val documentId: Int)

class ConfigDataSourceCandidate<T, I : ConfigDataSourcePropertyInfo>(val info: I, val type: T) {
  override fun toString(): String = "$type@${info.documentId}"
}

interface ConfigDataSourceProvider<T, I : ConfigDataSourcePropertyInfo> {
  /** The data source's properties (e.g. url, username) under the candidate's key-value. */
  fun getProperties(candidate: ConfigDataSourceCandidate<T, I>): Map<String, String>
}
