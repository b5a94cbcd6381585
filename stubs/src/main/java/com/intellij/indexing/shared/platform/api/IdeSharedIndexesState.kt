// Stand-in for the shared-index plug-in's index state: the index version is a hash of the index ids known here and the
// operating systems the chunk supports.
package com.intellij.indexing.shared.platform.api

import com.intellij.util.indexing.ID

enum class IndexInfrastructureOs { LINUX, MAC, WINDOWS }

class IdeSharedIndexesState(private val supportedOs: List<IndexInfrastructureOs> = IndexInfrastructureOs.entries) {
  fun withSupportedOs(os: List<IndexInfrastructureOs>) = IdeSharedIndexesState(os)

  val indexVersion: String
    get() = Integer.toHexString((ID.allNames().sorted() + supportedOs.map { it.name }).hashCode())
}
