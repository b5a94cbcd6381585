/*
 * Bridges every connection of a forwarded port to a socket on the loopback address at the same
 * port number. The constructor sets up byte counters, logs port state changes, makes one
 * single-thread scheduler per port, and for each entry of rdPort.connections starts a daemon
 * thread that runs monitorConnection under that connection's lifetime. monitorConnection opens the
 * socket, ties the connection's shutdown and data signals to it, fires ready, then pumps socket
 * reads into toServerSocket until EOF, an error, a timeout or the end of the lifetime. It finishes
 * by firing both destination shutdown signals. The companion's decodeString fills a string cache
 * lazily by index, and every log text, counter name and unit here comes from it.
 */
package com.jetbrains.rd.platform.codeWithMe.portForwarding.socket

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.codeWithMe.model.DebugTrafficInfo
import com.jetbrains.codeWithMe.model.RdConnection
import com.jetbrains.codeWithMe.model.RdForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.utils.readable
import com.jetbrains.rd.platform.codeWithMe.portForwarding.utils.setScheduler
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rd.util.threading.SingleThreadScheduler
import io.opentelemetry.api.metrics.LongCounter
import io.opentelemetry.api.metrics.Meter
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException
import kotlin.concurrent.thread

/**
 * Everything the wrapper subscribes to is bound to lifetime or to a per-connection lifetime
 * derived from it, and sockets are closed only through those lifetimes.
 */
class SocketWrapperForPort(private val lifetime: Lifetime, private val rdPort: RdForwardedPort) {

    private val meter: Meter
    /**
     * sentBytesCounter counts chunks read from the socket and fired to the server.
     * receivedBytesCounter counts chunks that arrive on toDestinationSocket.
     */
    private val sentBytesCounter: LongCounter
    private val receivedBytesCounter: LongCounter

    init {
        // Each block has its own key, which decodeString mixes into both the id and the seed, so
        // an id only selects the right entry together with the key of its block.
        val key = 57699006842132L.toInt()
        meter = TelemetryManager.getMeter(RDCT)
        // Both counters are built once per wrapper from the RDCT meter and are shared by all of
        // its connections.
        sentBytesCounter = meter.counterBuilder(decodeString(-416193793, 416198013, key)).setUnit(decodeString(-416193794, -416205346, key)).build()
        receivedBytesCounter = meter.counterBuilder(decodeString(-416193799, 416209396, key)).setUnit(decodeString(-416193800, -416217332, key)).build()

        logger.info(decodeString(-416193797, -416190143, key) + rdPort.portNumber)

        // Only logs, and only at debug level. It reads the state again through valueOrNull instead
        // of using the callback argument.
        rdPort.rdPortState.advise(lifetime) {
            val stateKey = 19006588515540L.toInt()
            if (logger.isDebugEnabled)
                logger.debug(decodeString(-1358228705, -1358231035, stateKey) + rdPort.rdPortState.valueOrNull?.readable())
        }

        // A single scheduler thread per port is shared by every connection that monitorConnection
        // binds to it.
        val incomingSignalsScheduler = SingleThreadScheduler(lifetime, decodeString(-416193798, 416188858, key) + rdPort.portNumber)

        // The body runs for each connection with a lifetime of its own. That lifetime is handed to
        // the worker thread and to the termination log.
        rdPort.connections.view(lifetime) { connectionLifetime, _, rdConnection ->
            val connectionKey = 96720556412002L.toInt()
            if (logger.isDebugEnabled)
                logger.debug(decodeString(2107091884, -2107088714, connectionKey) + rdConnection.connectionId + decodeString(2107091875, 2107098433, connectionKey) + rdConnection.clientInitiatedPortNumber)

            val portNumber = rdPort.portNumber
            //prepare to transfer data from server socket
            thread(
                name = decodeString(2107091874, -2107083666, connectionKey) + portNumber + decodeString(2107091869, 2107110449, connectionKey) + rdConnection.connectionId,
                isDaemon = true,
                start = true
            ) {
                // A separate daemon thread is needed because monitorConnection blocks in socket
                // reads for the whole connection. Being a daemon, the thread does not keep the JVM
                // alive.
                val threadKey = 61840745170017L.toInt()
                logger.info(decodeString(-1806048341, 1806073759, threadKey) + rdConnection.connectionId)
                monitorConnection(connectionLifetime, rdPort, rdConnection, incomingSignalsScheduler)
            }
            // This hook only logs. The socket is closed by the onTermination that
            // monitorConnection registers on the same lifetime.
            connectionLifetime.onTermination {
                val terminationKey = 96608060316786L.toInt()
                if (logger.isDebugEnabled)
                    logger.debug(decodeString(-1360921665, 1360930294, terminationKey) + rdConnection.connectionId)
            }
        }
    }

    /**
     * Runs in a fixed order: bind the scheduler, open the socket, subscribe the handlers, fire
     * ready, then loop on reads. Because the handlers are subscribed before ready, signals that
     * follow ready already have a receiver.
     */
    private fun monitorConnection(lifetime: Lifetime, port: RdForwardedPort, rdConnection: RdConnection, scheduler : IScheduler) {
        val key = 123986037398317L.toInt()
        val portNumber = port.portNumber
        rdConnection.setScheduler(scheduler)

        val connectionId = rdConnection.connectionId

        //create an outgoing socket to destination
        val socket = try {
            // The socket connects to the forwarded port number itself, not to
            // clientInitiatedPortNumber.
            Socket(InetAddress.getLoopbackAddress(), portNumber)
        }
        catch (e: IOException) {
            // If the connection fails, both shutdown signals are fired so the other side can tear
            // the connection down, and the method returns without firing ready.
            logger.warn(decodeString(1078508748, -1078522656, key) + portNumber + decodeString(1078508749, 1078521216, key) + connectionId, e)
            rdConnection.destinationSocketInputShutdown.fire()
            rdConnection.destinationSocketOutputShutdown.fire()
            return
        }
        if (logger.isDebugEnabled)
            logger.debug(decodeString(1078508750, 1078507805, key) + portNumber + decodeString(1078508751, -1078510566, key) + connectionId)
        // Closing the socket also ends a read that is blocked, which then throws SocketException
        // and leaves the loop.
        lifetime.onTermination { socket.close() }

        // The registry value is used as soTimeout in milliseconds. A value of 0 or below leaves
        // the socket's default. For example, 30000 makes a read that waits 30 seconds throw
        // SocketTimeoutException, and that ends the loop rather than retrying.
        val timeout = Registry.intValue(decodeString(1078508744, 1078518942, key))
        if (timeout > 0) {
            socket.soTimeout = timeout
        }

        // No more data will come from the accepted side, so output to the destination is shut to
        // pass EOF on. The socket is closed by whichever of the two shutdown handlers runs second.
        // Failures are logged and not rethrown.
        rdConnection.acceptedConnectionSocketInputShutdown.advise(lifetime) {
            val shutdownKey = 114348721739537L.toInt()
            try {
                if (logger.isDebugEnabled)
                    logger.debug(decodeString(487551187, -487548136, shutdownKey) + portNumber + decodeString(487551188, -487530510, shutdownKey) + connectionId)
                socket.shutdownOutput()
                // close the socket once both directions are shut down
                if (socket.isInputShutdown) {
                    if (logger.isDebugEnabled)
                        logger.debug(decodeString(487551189, -487539352, shutdownKey) + portNumber + decodeString(487551190, 487533630, shutdownKey) + connectionId)
                    socket.close()
                }
            }
            catch (ex: Throwable) {
                logger.warn(decodeString(487551191, -487547645, shutdownKey) + portNumber + decodeString(487551190, 487533630, shutdownKey) + connectionId, ex)
            }
        }
        // This mirrors the handler above: it stops reading from the destination and closes the
        // socket if output was already shut.
        rdConnection.acceptedConnectionSocketOutputShutdown.advise(lifetime) {
            val shutdownKey = 70881180098731L.toInt()
            try {
                if (logger.isDebugEnabled)
                    logger.debug(decodeString(-1334818958, 1334806307, shutdownKey) + portNumber + decodeString(-1334818964, -1334830204, shutdownKey) + connectionId)
                socket.shutdownInput()
                // close the socket once both directions are shut down
                if (socket.isOutputShutdown) {
                    if (logger.isDebugEnabled)
                        logger.debug(decodeString(-1334818957, 1334836040, shutdownKey) + portNumber + decodeString(-1334818964, -1334830204, shutdownKey) + connectionId)
                    socket.close()
                }
            }
            catch (ex: Throwable) {
                logger.warn(decodeString(-1334818960, -1334808059, shutdownKey) + portNumber + decodeString(-1334818964, -1334830204, shutdownKey) + connectionId, ex)
            }
        }
        rdConnection.toDestinationSocket.advise(lifetime) { data ->
            val writeKey = 5073526422913L.toInt()
            try {
                // The chunk is counted before the write, so bytes of a failed write are still
                // counted.
                receivedBytesCounter.add(data.bytes.size.toLong())
                if (logger.isTraceEnabled)
                    logger.trace(decodeString(-1170040228, -1170014555, writeKey) + data.counter + decodeString(-1170040227, -1170042744, writeKey) + connectionId)
                socket.getOutputStream().write(data.bytes)
            }
            catch (ex: IOException) {
                logger.debug(decodeString(-1170040226, -1170043845, writeKey) + portNumber + decodeString(-1170040250, -1170028882, writeKey) + connectionId, ex)
                // A failed write fires only the output shutdown signal. The read loop below keeps
                // running.
                rdConnection.destinationSocketOutputShutdown.fire()
            }
        }

        // The port numbers are gathered only when debug is enabled. serverSocketListeningPort is
        // null when the port state has no value or no socket address.
        if (logger.isDebugEnabled) {
            val clientInitiatedPortNumber = rdConnection.clientInitiatedPortNumber
            //note this is a server port number, not a port number that client tries to connect to
            val serverSocketListeningPort = port.rdPortState.valueOrNull?.socketAddress?.port
            logger.debug(decodeString(1078508745, 1078501426, key) + clientInitiatedPortNumber + decodeString(1078508746, 1078502334, key) + serverSocketListeningPort + decodeString(1078508747, -1078507840, key) + portNumber + decodeString(1078508756, 1078515730, key) + connectionId)
        }
        rdConnection.ready.fire()

        var sequentialCounterOfDataFromLocalSocket = 0
        // 4194304 = 4 × 1024 × 1024, so each connection allocates one 4 MiB buffer and reuses it
        // for every read.
        val size = 4194304
        val buffer = ByteArray(size)
        while (lifetime.isAlive) {
            try {
                if (logger.isTraceEnabled) logger.trace(decodeString(1078508757, -1078507524, key) + connectionId)
                // The read blocks until at least one byte arrives, or until EOF, a timeout or the
                // socket is closed.
                val read = socket.getInputStream().read(buffer)
                // A result of -1 is an orderly EOF from the destination.
                if (read == -1) {
                    if (logger.isDebugEnabled) logger.debug(decodeString(1078508758, 1078510051, key) + connectionId)
                    break
                }
                // A blocking read into a non-empty buffer does not return 0, so a 0 is treated as
                // an error and ends the loop.
                if (read == 0) {
                    logger.error(decodeString(1078508759, 1078513687, key) + connectionId)
                    break
                }
                // For a 1000-byte read, a new 1000-byte copy is sent. Only a read that fills all
                // 4194304 bytes passes the buffer itself.
                val originalBuffer = if (read < buffer.size) buffer.copyOf(read) else buffer
                sentBytesCounter.add(originalBuffer.size.toLong())
                if (logger.isTraceEnabled)
                    logger.trace(decodeString(1078508752, -1078513575, key) + sequentialCounterOfDataFromLocalSocket + decodeString(1078508753, 1078513192, key) + originalBuffer.size + decodeString(1078508754, 1078518654, key) + connectionId)
                // The counter starts at 0 and goes up after each fire, which gives every chunk its
                // position in the stream.
                rdConnection.toServerSocket.fire(DebugTrafficInfo(sequentialCounterOfDataFromLocalSocket, originalBuffer))
                sequentialCounterOfDataFromLocalSocket++
            }
            catch (ex: SocketTimeoutException) {
                // Both SocketTimeoutException and SocketException are subtypes of IOException, so
                // their clauses must come before it. Every clause ends the loop and none retries.
                if (logger.isDebugEnabled) logger.debug(decodeString(1078508755, 1078512287, key) + socket.soTimeout + decodeString(1078508764, -1078496187, key) + connectionId)
                break
            }
            catch (ex: SocketException) {
                logger.warn(decodeString(1078508766, -1078510747, key) + ex.javaClass + decodeString(1078508767, -1078498944, key) + (ex.message ?: decodeString(1078508765, 1078511232, key)) + decodeString(1078508760, -1078499256, key) + connectionId)
                break
            }
            catch (ex: IOException) {
                logger.warn(decodeString(1078508761, 1078512266, key) + connectionId, ex)
                break
            }
            catch (ex: Throwable) {
                logger.warn(decodeString(1078508762, 1078518104, key) + connectionId, ex)
                break
            }
        }
        if (logger.isDebugEnabled)
            logger.debug(decodeString(1078508763, 1078506440, key) + connectionId + decodeString(1078508772, 1078503717, key) + lifetime.isAlive)
        // Both signals fire however the loop ended, including when the lifetime ended and the
        // socket was closed.
        rdConnection.destinationSocketInputShutdown.fire()
        rdConnection.destinationSocketOutputShutdown.fire()

    }

    companion object {
        /**
         * KEYS is indexed by the low byte of an encoded string's first char and supplies the
         * offset taken off both per-string keys.
         */
        private val KEYS: IntArray = intArrayOf(250, 45, 226, 94, 199, 1, 185, 220, 57, 162, 203, 152, 63, 159, 182, 74, 60, 238, 194, 201, 7, 245, 147, 87, 138, 140, 212, 202, 243, 113, 168, 118, 219, 108, 249, 195, 99, 137, 8, 131, 116, 161, 104, 34, 225, 21, 188, 189, 142, 95, 106, 216, 23, 237, 154, 101, 210, 79, 223, 81, 64, 121, 52, 6, 231, 163, 115, 24, 49, 72, 187, 148, 98, 215, 164, 43, 120, 178, 112, 62, 149, 29, 217, 66, 67, 144, 157, 234, 12, 19, 96, 192, 58, 156, 18, 127, 16, 160, 232, 158, 3, 139, 54, 173, 5, 110, 100, 222, 75, 20, 30, 180, 114, 186, 27, 107, 196, 255, 246, 91, 134, 97, 236, 126, 9, 65, 155, 86, 92, 129, 170, 240, 208, 39, 166, 46, 177, 90, 11, 123, 193, 83, 135, 93, 44, 153, 244, 73, 233, 76, 31, 4, 130, 17, 15, 22, 88, 191, 85, 10, 150, 71, 69, 230, 119, 132, 175, 200, 26, 206, 2, 117, 41, 124, 252, 13, 254, 235, 143, 251, 28, 213, 36, 32, 50, 239, 141, 38, 214, 125, 176, 78, 128, 171, 221, 242, 209, 77, 14, 136, 111, 122, 183, 25, 48, 51, 253, 56, 109, 211, 167, 207, 197, 241, 103, 169, 174, 80, 105, 53, 151, 198, 70, 179, 181, 61, 172, 82, 37, 145, 84, 133, 204, 190, 47, 55, 33, 0, 228, 42, 165, 227, 146, 59, 247, 224, 89, 205, 40, 35, 102, 248, 229, 184, 68, 218)

        private val encodedStrings: Array<String?> = loadEncodedStrings()
        /**
         * Each table has 56 slots. decodedStrings caches results, so each index is worked out only
         * once.
         */
        private val decodedStrings: Array<String?> = arrayOfNulls<String>(56)

        /**
         * One logger in the companion is shared by every instance.
         */
        private val logger: Logger = Logger.getInstance(SocketWrapperForPort.Companion::class.java)

        // Splits the two length-prefixed data blocks into segments and unmasks each one
        private fun loadEncodedStrings(): Array<String?> {
            val masks = intArrayOf(116, 1, 111, 109, 75, 108, 61)
            val table = arrayOfNulls<String>(56)
            var count = 0
            var data = ""
            var segmentLength = 8
            var salt = 100
            var index = -1
            var secondPart = false
            while (true) {
                index++
                val chars = data.substring(index, index + segmentLength).toCharArray()
                for (j in chars.indices) {
                    // Each char is xored with salt xor a mask that cycles every seven chars. For
                    // example, char 8 of a segment uses masks[1].
                    chars[j] = (chars[j].code xor (salt xor masks[j % 7])).toChar()
                }
                table[count++] = String(chars).intern()
                index += segmentLength
                // The char right after a segment gives the length of the next one. When no data is
                // left, the first block switches to the second block's length and salt, and the
                // end of the second block stops the loop.
                if (index < data.length) {
                    segmentLength = data[index].code
                    continue
                }
                if (secondPart) break
                data = ""
                segmentLength = 50
                salt = 8
                index = -1
                secondPart = true
            }
            return table
        }

        private fun decodeString(id: Int, seed: Int, key: Int): String {
            // Only the low 16 bits are kept, and the result has to fall within 0..55 to address
            // the two tables.
            val index: Int = (id xor key xor 0xffffe7e9.toInt()) and 0xffff
            if (decodedStrings[index] == null) {
                val chars: CharArray = encodedStrings[index]!!.toCharArray()
                val offset = KEYS[chars[0].code and 0xff]
                val mixed = seed xor key
                var evenKey = (mixed and 0xff) - offset
                // The subtraction wraps inside a byte. For example, a low byte of 10 with an
                // offset of 30 gives -20, which becomes 236.
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions each keep their own key. After each char, that key is
                // rotated right by 3 within eight bits and xored with the char just produced, so
                // 0x81 becomes 0x30 before the xor. Each output therefore depends on all earlier
                // chars of the same parity.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Once cached, an index returns the same interned string on later calls whatever
                // seed and key are passed.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }
}
