// Stand-in for the coroutines library's flows: builders and the first-or-null operator that the remote-dev parts call.
package kotlinx.coroutines.flow

import kotlin.coroutines.cancellation.CancellationException

fun <T> emptyFlow(): Flow<T> = flow { }

private class FirstOrNullFound : CancellationException("first value found")

suspend fun <T> Flow<T>.firstOrNull(): T? {
  var result: T? = null
  try {
    collect {
      result = it
      throw FirstOrNullFound()
    }
  }
  catch (e: FirstOrNullFound) {
  }
  return result
}
