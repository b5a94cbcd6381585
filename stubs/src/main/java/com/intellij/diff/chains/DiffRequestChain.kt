// Stand-in for the host's diff requests and chains: a request has a title; a chain is a list of request producers with
// the index shown (no diff is computed here).
package com.intellij.diff.chains

open class DiffRequest(val title: String?)

interface DiffRequestProducer {
  val name: String

  fun process(): DiffRequest
}

interface DiffRequestChain {
  val requests: List<DiffRequestProducer>
  var index: Int
}

class SimpleDiffRequestChain(override val requests: List<DiffRequestProducer>) : DiffRequestChain {
  override var index: Int = 0

  constructor(request: DiffRequest) : this(listOf(object : DiffRequestProducer {
    override val name: String get() = request.title ?: ""
    override fun process(): DiffRequest = request
  }))

  companion object {
    @JvmStatic
    fun fromProducers(producers: List<DiffRequestProducer>): SimpleDiffRequestChain = SimpleDiffRequestChain(producers)
  }
}
