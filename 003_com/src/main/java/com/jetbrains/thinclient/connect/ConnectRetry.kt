/*
 * Keeps a thin-client connection alive by looping: each pass waits on the wake-up source, opens a
 * nested attempt lifetime, builds a ThinClientConnector and connects, then runs the session action
 * and ends that lifetime before starting over. A failed connect is either turned into a terminal
 * exception or logged, counted against the attempt budget, and followed by a retry delay. The
 * tries counter and the start-time mark are shared across every pass of the loop. Log texts come
 * from an encoded string table in the companion, which decrypt decodes on first use and caches.
 */
package com.jetbrains.thinclient.connect

import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.rd.platform.codeWithMe.M.x.X
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.connect.config.registry.ConnectTimings
import com.jetbrains.thinclient.connect.errors.ConnectAttemptsExhaustedException
import com.jetbrains.thinclient.connect.errors.ConnectError
import com.jetbrains.thinclient.connect.errors.ServerErrorException
import com.jetbrains.thinclient.connect.errors.ServerNotFoundException
import com.jetbrains.thinclient.connect.errors.WireException
import com.jetbrains.thinclient.connect.wakeup.WakeUpRegistry

import java.io.FileNotFoundException
import java.io.IOException

import kotlin.time.Duration
import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

class ConnectRetry(
    private val options: ConnectOptions,
    private val parameters: ThinClientParams,
    private val tracker: ConnectionTracker,
    private val action: suspend (Connection) -> Unit,
) {
    companion object {
        /**
         * Mask bytes that init cycles through by character position, index charIndex % 7.
         */
        private val SEGMENT_KEYS = intArrayOf(68, 105, 127, 86, 57, 74, 70)

        /**
         * Lookup table indexed by the first character's code masked to 0..255; decrypt uses the
         * looked-up value as the starting offset for both running keys.
         */
        private val SUBSTITUTION = intArrayOf(
            158, 233, 36, 45, 66, 68, 129, 93, 211, 223,
            83, 164, 249, 138, 122, 24, 181, 18, 185, 20,
            39, 85, 77, 241, 48, 89, 7, 179, 228, 162,
            208, 147, 204, 35, 111, 166, 123, 9, 154, 127,
            198, 229, 215, 131, 231, 224, 202, 79, 86, 246,
            221, 151, 190, 195, 94, 65, 157, 21, 44, 15,
            139, 193, 103, 239, 72, 145, 81, 247, 220, 160,
            125, 136, 1, 205, 188, 109, 169, 70, 46, 232,
            4, 17, 128, 167, 64, 219, 197, 225, 10, 5,
            153, 196, 226, 144, 99, 80, 248, 38, 237, 150,
            62, 214, 29, 120, 60, 55, 11, 116, 91, 8,
            165, 73, 76, 236, 238, 180, 133, 26, 212, 51,
            100, 47, 32, 19, 182, 187, 119, 22, 124, 255,
            206, 118, 234, 132, 230, 3, 121, 251, 152, 50,
            90, 16, 216, 13, 245, 67, 159, 113, 171, 155,
            52, 252, 110, 95, 12, 34, 142, 146, 97, 87,
            49, 176, 82, 222, 75, 213, 240, 218, 78, 192,
            201, 210, 140, 108, 194, 69, 189, 183, 174, 59,
            114, 178, 191, 88, 170, 14, 28, 200, 148, 30,
            101, 23, 254, 98, 92, 243, 209, 31, 74, 2,
            227, 102, 168, 84, 43, 41, 58, 217, 149, 161,
            242, 173, 71, 235, 135, 27, 25, 172, 54, 56,
            57, 40, 199, 37, 106, 134, 53, 104, 141, 163,
            207, 115, 61, 126, 63, 156, 250, 130, 177, 112,
            107, 244, 33, 6, 137, 96, 175, 0, 253, 105,
            184, 42, 203, 143, 186, 117,
        )

        /**
         * Holds the still-encoded entries that decrypt reads; the decrypted table has the same
         * size, so any slot decrypt computes must fall inside both.
         */
        private val encryptedStrings: Array<String?>
        private val decryptedStrings: Array<String?>

        // Splits the two length-prefixed blobs into the string table and unmasks each entry
        init {
            val strings = arrayOfNulls<String>(7)
            var count = 0
            var blob = ""
            var blobLength = blob.length
            // The first segment's length comes from this initial value; each later length is read
            // from the character just after the previous segment.
            var segmentLength = '2'.code
            var position = -1
            var mask = 85
            var firstBlob = true
            while (true) {
                position++
                val chars = blob.substring(position, position + segmentLength).toCharArray()
                var charIndex = 0
                do {
                    // Each character is XORed with the blob's mask combined with the cycling
                    // segment key, so the same mask gives a different byte at each position.
                    chars[charIndex] = (chars[charIndex].code xor (mask xor SEGMENT_KEYS[charIndex % 7])).toChar()
                    charIndex++
                } while (charIndex < chars.size)
                strings[count++] = String(chars).intern()
                position += segmentLength
                if (position < blobLength) {
                    segmentLength = blob[position].code
                    continue
                }
                // Once the first blob is used up, the loop switches to the second blob with its
                // own mask and first length; after the second blob it stops.
                if (!firstBlob) {
                    break
                }
                firstBlob = false
                blob = ""
                blobLength = blob.length
                segmentLength = 3
                position = -1
                mask = 54
            }
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(7)
        }

        // Decodes a table entry on first use and caches it
        private fun decrypt(index: Int, seed: Int, key: Int): String {
            // The slot is index XOR key XOR a fixed constant, cut to 16 bits, and it must land
            // inside the seven-entry tables or the array access fails.
            val slot = (index xor key xor 0xffffd80e.toInt()) and 0xffff
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                val start = SUBSTITUTION[chars[0].code and 0xff]
                val mixed = seed xor key
                // The two running keys come from the low and high bytes of seed XOR key, each
                // minus start and wrapped into 0..255; for example a low byte of 5 with start 200
                // gives 5 - 200 + 256 = 61.
                var even = (mixed and 0xff) - start
                if (even < 0) {
                    even += 256
                }
                var odd = ((mixed and 0xffff) ushr 8) - start
                if (odd < 0) {
                    odd += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor even).toChar()
                        // The key rotates right by 3 within 8 bits and absorbs the decoded
                        // character, so every output character depends on all earlier ones at the
                        // same parity.
                        even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Cached and interned, so later calls for this slot return the same string without
                // decoding again.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }

    suspend fun run(scope: CoroutineScope, lifetime: Lifetime) {
        // Only the low 32 bits reach decrypt, through toInt().
        val stringKey = 19321483868700L
        val settings = options.getConnectionSettings()
        // With maxAttempts 3, three non-wake-up failures lower this to 2, 1 and then 0, and the
        // third one throws.
        var tries = settings.maxAttempts()
        // Marked once before the loop, so the logged elapsed time counts from the start of run,
        // including failed attempts and earlier sessions.
        val attemptStartTime = TimeSource.Monotonic.markNow()
        while (true) {
            // Stops the loop with a cancellation exception when the scope is no longer active, so
            // a cancelled caller does not start another attempt.
            scope.coroutineContext.ensureActive()
            WakeUpRegistry.source.await(X.u)
            // Nested under the outer lifetime, so ending the outer lifetime also ends the current
            // attempt.
            val attemptLifetime = lifetime.createNested()
            val (connector, connection) = try {
                val attemptConnector = ThinClientConnector(attemptLifetime, parameters, tracker)
                attemptConnector to attemptConnector.connect(settings)
            } catch (e: ConnectError) {
                throw e
            } catch (e: ErrorHttpResponseException) {
                throw ServerErrorException(e.presentableMessage)
            } catch (t: Throwable) {
                // In the catch-all, a cancellation of the scope is rethrown here rather than being
                // treated as a failed attempt.
                scope.coroutineContext.ensureActive()

                // A missing remote resource ends the loop at once, without using up an attempt.
                if (t is IOException && t.cause is FileNotFoundException) {
                    throw ServerNotFoundException()
                }

                // In wake-up mode failures never lower the counter, so retries continue until an
                // error above ends the loop or the scope is cancelled.
                val isWakeUp = settings.isWakeUp()
                if (!isWakeUp) {
                    tries--

                    ThinClientConnector.LOG.info(decrypt(1574019630 - 16412, 1574019630 - 24469, stringKey.toInt()) + tries)

                    if (tries <= 0) {
                        throw ConnectAttemptsExhaustedException(
                            options.target(),
                            settings.maxAttempts()
                        )
                    }
                }

                // Wire errors are logged by message only; any other failure is logged together
                // with its stack trace.
                if (t is WireException) {
                    ThinClientConnector.LOG.warn(
                        decrypt(1574019630 - 16411, -1574019630 - -11222, stringKey.toInt())
                            + t.message
                            + decrypt(1574019630 - 16414, -1574019630 - -14875, stringKey.toInt())
                    )
                } else {
                    ThinClientConnector.LOG.warn(decrypt(1574019630 - 16413, 1574019630 - 10317, stringKey.toInt()), t)
                }

                // The failed attempt's lifetime ends before the wait, so its connector does not
                // stay live during the delay.
                attemptLifetime.terminate()

                val retryDelay = ConnectTimings.retryDelay().value()
                // The delay suspends, so a cancellation during the wait stops the loop.
                delay(retryDelay)
                continue
            }
            val elapsed = attemptStartTime.elapsedNow()
            ThinClientConnector.LOG.info(
                decrypt(1574019630 - 16408, 1574019630 - (-29879).toChar().code, stringKey.toInt())
                    + elapsed.inWholeMilliseconds
                    + decrypt(1574019630 - 16407, -1574019630 - -19266, stringKey.toInt())
            )
            // Once the session scope completes, the attempt's lifetime ends and the loop starts a new connection
            coroutineScope {
                // coroutineScope returns only after action and every coroutine it started inside
                // this scope have completed.
                attemptConnect(connector, connection, elapsed, action)
            }
            attemptLifetime.terminate()
        }
    }

    // Marks the attempt's connector connected and runs the session's action on its connection
    private suspend fun attemptConnect(
        connector: ThinClientConnector,
        connection: Connection,
        elapsed: Duration,
        action: suspend (Connection) -> Unit,
    ) {
        // The connector is marked connected before action receives the connection.
        connector.markConnected()
        action(connection)
    }
}
