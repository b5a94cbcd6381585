// Stand-in for the kernel: the transactor of a coroutine, the database of the current context, and waiting until the
// local clock reaches another's.
package fleet.kernel

import com.jetbrains.rhizomedb.DbContext
import fleet.util.CompressedVectorClock
import fleet.util.VectorClock
import kotlinx.coroutines.delay
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class TimedOutWaitingForClockException(message: String) : Exception(message)

/** The kernel's transactor: holds the local clock. */
class Transactor(@Volatile var clock: VectorClock = VectorClock(emptyMap())) : AbstractCoroutineContextElement(Transactor) {
  companion object Key : CoroutineContext.Key<Transactor>
}

fun db(): DbContext<*> = DbContext.current() ?: throw IllegalStateException("No database bound to this thread")

/** Waits (up to [timeoutMillis]) until the coroutine's transactor reaches [clock]. */
suspend fun await(clock: CompressedVectorClock, timeoutMillis: Long = 10_000) {
  val transactor = kotlin.coroutines.coroutineContext[Transactor] ?: return
  val deadline = System.currentTimeMillis() + timeoutMillis
  while (!transactor.clock.covers(clock)) {
    if (System.currentTimeMillis() > deadline) throw TimedOutWaitingForClockException("Clock $clock was not reached")
    delay(10)
  }
}
