// Stand-in for the kernel's vector clocks: per-replica counters; a clock is reached once every counter is.
package fleet.util

import kotlinx.serialization.KSerializer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

data class VectorClock(val counters: Map<String, Long>) {
  fun compressed(): CompressedVectorClock = CompressedVectorClock(counters.filterValues { it > 0 })

  /** Whether this clock has reached [other]. */
  fun covers(other: CompressedVectorClock): Boolean = other.counters.all { (replica, n) -> (counters[replica] ?: 0) >= n }
}

data class CompressedVectorClock(val counters: Map<String, Long>) {
  companion object {
    fun serializer(): KSerializer<CompressedVectorClock> = object : KSerializer<CompressedVectorClock> {
      override fun serialize(value: CompressedVectorClock): String =
        value.counters.entries.joinToString(",") { "${it.key}=${it.value}" }

      override fun deserialize(text: String): CompressedVectorClock =
        CompressedVectorClock(text.split(',').filter { it.isNotEmpty() }
                                .associate { it.substringBefore('=') to it.substringAfter('=').toLong() })
    }
  }
}

/** Marks calls that need not wait for causality. */
object WithoutCausalityContextElement : AbstractCoroutineContextElement(WithoutCausalityContextElement),
                                        CoroutineContext.Key<WithoutCausalityContextElement>
