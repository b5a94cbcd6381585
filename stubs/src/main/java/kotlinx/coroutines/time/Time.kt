// Stand-in for the coroutines library's java.time helpers.
package kotlinx.coroutines.time

import java.time.Duration

suspend fun delay(duration: Duration) = kotlinx.coroutines.delay(duration.toMillis())
