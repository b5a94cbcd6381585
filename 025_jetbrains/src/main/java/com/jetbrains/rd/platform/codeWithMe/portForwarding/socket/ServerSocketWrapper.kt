/*
 * Puts a local TCP listening socket in front of a forwarded port and relays each accepted client
 * connection through an RdConnection model object. start binds the socket and launches a daemon
 * accept thread. Each accepted client gets its own nested lifetime, a reader thread that pushes
 * client bytes out as DebugTrafficInfo events, and handlers that write incoming bytes back and
 * mirror half-closes. Port state and the connection list are updated on the application thread.
 * Log and metric texts come from a masked string table that the companion fills once and decodes
 * lazily on demand.
 */
package com.jetbrains.rd.platform.codeWithMe.portForwarding.socket

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.DebugTrafficInfo
import com.jetbrains.codeWithMe.model.PortStrategy
import com.jetbrains.codeWithMe.model.RdConnection
import com.jetbrains.codeWithMe.model.RdForwardedPort
import com.jetbrains.codeWithMe.model.RdPortState
import com.jetbrains.codeWithMe.model.RdSocketAddress
import com.jetbrains.codeWithMe.model.SocketState
import com.jetbrains.rd.platform.codeWithMe.portForwarding.utils.readable
import com.jetbrains.rd.platform.codeWithMe.portForwarding.utils.scheduler
import com.jetbrains.rd.platform.codeWithMe.portForwarding.utils.toRdSocketAddress
import com.jetbrains.rd.platform.codeWithMe.portForwarding.utils.toSocketAddress
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.valueOrThrow
import com.jetbrains.rd.util.threading.SingleThreadScheduler
import java.io.IOException
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.UUID
import kotlin.concurrent.thread

/**
 * Owns at most one current listening socket and accept thread; changeListeningSocket swaps both,
 * and the lifetime tears everything down.
 */
internal class ServerSocketWrapper(
  private val lifetime: Lifetime,
  val rdPort: RdForwardedPort,
  uniqueId: String,
) {
  /**
   * Holds the shared string tables and logger; the tables are filled once in init before any
   * instance code can call decodeString.
   */
  companion object {
    /**
     * Masked entries, indexed by the same slot number that decodeString computes.
     */
    private val encodedStrings: Array<String?>
    /**
     * Lazily filled cache of decoded texts, parallel to encodedStrings.
     */
    private val decodedStrings: Array<String?>
    val logger: Logger

    init {
      val strings = arrayOfNulls<String>(67)
      // The second call starts at the count returned by the first, so its entries follow the first
      // batch in the same array.
      val count = unpackStrings("", 8, 68, strings, 0)
      unpackStrings("", 23, 70, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(67)
      logger = Logger.getInstance(ServerSocketWrapper::class.java)
    }

    // Splits a blob of length-prefixed entries and unmasks every entry into the table
    private fun unpackStrings(blob: String, firstLength: Int, seed: Int, target: Array<String?>, start: Int): Int {
      // The offset starts at -1 so that the increment at the top of the loop lands on 0 for the
      // first entry; later iterations step over the one-char length prefix.
      var count = start
      var length = firstLength
      var offset = -1
      while (true) {
        offset++
        val chars = blob.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          // The mask depends only on the char position modulo 7, so it repeats every seven chars.
          val mask = when (i % 7) { 0 -> 125; 1 -> 126; 2 -> 111; 3 -> 30; 4 -> 53; 5 -> 120; else -> 78 }
          // Every char is XORed with seed XOR mask, which a second XOR with the same value
          // reverses.
          chars[i] = (chars[i].code xor (seed xor mask)).toChar()
        }
        // Entries are interned, so equal texts share one instance.
        target[count++] = String(chars).intern()
        offset += length
        // The blob is consumed once its end is reached; the returned count is the next free slot.
        if (offset >= blob.length) return count
        // For each later entry, the char at the current offset gives its length, and the loop's
        // increment then skips that prefix.
        length = blob[offset].code
      }
    }

    // Resolves an entry of the masked string table, caching the decoded text
    private fun decodeString(slot: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the XOR are kept, so callers must produce a result below 67 to
      // stay inside both tables.
      val index = (slot xor key xor 0x3d0f) and 0xffff
      // On a cache hit the text is returned at once, and the rolling keys below are never
      // recomputed.
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The low byte of the first char selects a shift from a fixed table covering all 256 byte
      // values.
      val shift = when (chars[0].code and 0xff) {
        0 -> 107; 1 -> 176; 2 -> 195; 3 -> 105; 4 -> 242; 5 -> 201; 6 -> 86; 7 -> 182
        8 -> 106; 9 -> 158; 10 -> 153; 11 -> 2; 12 -> 127; 13 -> 95; 14 -> 199; 15 -> 221
        16 -> 248; 17 -> 224; 18 -> 217; 19 -> 177; 20 -> 42; 21 -> 4; 22 -> 109; 23 -> 84
        24 -> 198; 25 -> 22; 26 -> 49; 27 -> 183; 28 -> 213; 29 -> 189; 30 -> 136; 31 -> 38
        32 -> 123; 33 -> 94; 34 -> 151; 35 -> 110; 36 -> 239; 37 -> 122; 38 -> 252; 39 -> 212
        40 -> 61; 41 -> 100; 42 -> 137; 43 -> 216; 44 -> 11; 45 -> 1; 46 -> 58; 47 -> 180
        48 -> 220; 49 -> 222; 50 -> 88; 51 -> 130; 52 -> 148; 53 -> 172; 54 -> 161; 55 -> 210
        56 -> 89; 57 -> 204; 58 -> 35; 59 -> 93; 60 -> 155; 61 -> 91; 62 -> 245; 63 -> 33
        64 -> 112; 65 -> 205; 66 -> 120; 67 -> 157; 68 -> 118; 69 -> 162; 70 -> 25; 71 -> 241
        72 -> 166; 73 -> 32; 74 -> 173; 75 -> 72; 76 -> 154; 77 -> 39; 78 -> 65; 79 -> 143
        80 -> 191; 81 -> 20; 82 -> 255; 83 -> 59; 84 -> 185; 85 -> 90; 86 -> 207; 87 -> 62
        88 -> 36; 89 -> 78; 90 -> 197; 91 -> 134; 92 -> 192; 93 -> 53; 94 -> 98; 95 -> 104
        96 -> 97; 97 -> 194; 98 -> 17; 99 -> 140; 100 -> 51; 101 -> 250; 102 -> 43; 103 -> 50
        104 -> 231; 105 -> 29; 106 -> 243; 107 -> 164; 108 -> 40; 109 -> 186; 110 -> 236; 111 -> 34
        112 -> 139; 113 -> 12; 114 -> 227; 115 -> 232; 116 -> 187; 117 -> 202; 118 -> 99; 119 -> 92
        120 -> 181; 121 -> 214; 122 -> 208; 123 -> 57; 124 -> 102; 125 -> 200; 126 -> 117; 127 -> 31
        128 -> 124; 129 -> 175; 130 -> 45; 131 -> 80; 132 -> 10; 133 -> 165; 134 -> 229; 135 -> 69
        136 -> 142; 137 -> 141; 138 -> 108; 139 -> 253; 140 -> 128; 141 -> 19; 142 -> 150; 143 -> 215
        144 -> 48; 145 -> 8; 146 -> 135; 147 -> 9; 148 -> 96; 149 -> 21; 150 -> 101; 151 -> 7
        152 -> 233; 153 -> 60; 154 -> 18; 155 -> 223; 156 -> 26; 157 -> 149; 158 -> 133; 159 -> 138
        160 -> 68; 161 -> 145; 162 -> 47; 163 -> 190; 164 -> 159; 165 -> 167; 166 -> 218; 167 -> 75
        168 -> 46; 169 -> 240; 170 -> 168; 171 -> 171; 172 -> 27; 173 -> 81; 174 -> 24; 175 -> 64
        176 -> 70; 177 -> 74; 178 -> 184; 179 -> 131; 180 -> 174; 181 -> 85; 182 -> 0; 183 -> 246
        184 -> 114; 185 -> 234; 186 -> 119; 187 -> 23; 188 -> 179; 189 -> 52; 190 -> 163; 191 -> 254
        192 -> 132; 193 -> 54; 194 -> 113; 195 -> 170; 196 -> 209; 197 -> 66; 198 -> 188; 199 -> 251
        200 -> 111; 201 -> 206; 202 -> 103; 203 -> 6; 204 -> 235; 205 -> 16; 206 -> 160; 207 -> 225
        208 -> 126; 209 -> 13; 210 -> 15; 211 -> 79; 212 -> 82; 213 -> 56; 214 -> 237; 215 -> 238
        216 -> 121; 217 -> 144; 218 -> 71; 219 -> 116; 220 -> 87; 221 -> 55; 222 -> 156; 223 -> 211
        224 -> 28; 225 -> 203; 226 -> 193; 227 -> 230; 228 -> 226; 229 -> 44; 230 -> 146; 231 -> 196
        232 -> 249; 233 -> 76; 234 -> 5; 235 -> 129; 236 -> 247; 237 -> 3; 238 -> 228; 239 -> 115
        240 -> 219; 241 -> 37; 242 -> 125; 243 -> 73; 244 -> 152; 245 -> 77; 246 -> 178; 247 -> 41
        248 -> 30; 249 -> 83; 250 -> 67; 251 -> 63; 252 -> 14; 253 -> 169; 254 -> 147
        else -> 244
      }
      val mixed = seed xor key
      // The even-position key is the low byte of seed XOR key minus the shift, wrapped into
      // 0..255; for example a low byte of 10 with shift 107 gives -97, which becomes 159.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      // The odd-position key comes in the same way from the second byte of seed XOR key.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      // Even and odd positions are decoded with two independent rolling keys.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After each char, the key is rotated right by 3 within a byte and XORed with the char
          // just decoded. Each char therefore depends on every earlier char of the same parity, so
          // the text can only be decoded from its start.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      // The result is cached under the same index, so later calls for this slot skip the work.
      decodedStrings[index] = decoded
      return decoded
    }
  }

  /**
   * Read from the registry on every access, so changes apply to sockets created afterwards; a
   * value of 0 or less leaves accept blocking without a timeout.
   */
  private val acceptTimeout: Int
    get() = Registry.intValue(decodeString(-2075100240 - 39295, 2075100240 + 55765, 125050192650041L.toInt()))
  
  /**
   * Also read on every access; a positive value becomes the read timeout of each accepted client
   * socket.
   */
  private val clientConnectionTimeout: Int
    get() = Registry.intValue(decodeString(1887932280 - 15465, 1887932280 - 5644, 32012279180808L.toInt()))

  private var _serverSocket: ServerSocket? = null
  /**
   * Throws until start or changeListeningSocket has assigned a socket.
   */
  private val serverSocket: ServerSocket
    get() = _serverSocket ?: throw IllegalStateException(decodeString(-885508920 + 17005, 885508920 - 18243, 121469379562035L.toInt()))
  
  private var _trafficThread: Thread? = null
  /**
   * Throws until a listening thread has been created.
   */
  private val trafficThread: Thread
    get() = _trafficThread ?: throw IllegalStateException(decodeString(824037090 + 42419, -824037090 - 15583, 32981877934480L.toInt()))
  
  /**
   * Keeps at most the first seven chars of the id, and the whole id if it is shorter; the prefix
   * is appended to the counter names below.
   */
  private val name: String = uniqueId.take(7)
  private val meter = TelemetryManager.getMeter(RDCT)
  /**
   * Counts bytes read from accepted clients and sent toward the destination.
   */
  private val sentBytesCounter = meter.counterBuilder(decodeString(-961136310 - 31835, -961136310 - 22240, 122701959496163L.toInt()) + name)
    .setUnit(decodeString(-961136310 - 31842, 961136310 + 26250, 122701959496163L.toInt())).build()
  /**
   * Counts bytes that arrive for the destination side and are written to the client.
   */
  private val receivedBytesCounter = meter.counterBuilder(decodeString(-961136310 - 31841, 961136310 + 45807, 122701959496163L.toInt()) + name)
    .setUnit(decodeString(-961136310 - 31840, 961136310 + 45805, 122701959496163L.toInt())).build()

  init {
    // Closing the listening socket unblocks accept, so the accept thread leaves its loop with a
    // SocketException. The catch also covers the getter's IllegalStateException when no socket was
    // ever created.
    lifetime.onTermination { 
      logger.debug { decodeString(-1668390030 - 5168, -1668390030 - 9385, 43557889929815L.toInt()) }
      try {
        if (!serverSocket.isClosed) serverSocket.close()
      }
      catch (e: Throwable) {
        logger.warn(e)
      }
    }
  }

  /**
   * The socket must be created first: the thread factory reads the port state, which
   * createListeningSocket sets, and it needs the socket.
   */
  fun start() {
    val key = 69881350455233L.toInt()
    _serverSocket = createListeningSocket()
    _trafficThread = createListeningThread(serverSocket)
    logger.info(decodeString(-2062386450 - 47145, 2062386450 + 42876, key) + rdPort.rdPortState.valueOrThrow.readable() +
                decodeString(-2062386450 - 47148, -2062386450 - 61037, key) + rdPort.portNumber)
    // The thread is created unstarted and only started here, after logging.
    trafficThread.start()
  }
  
  /**
   * The new socket is bound before the old one is closed, so a bind failure throws here and leaves
   * the old socket and thread in place.
   */
  fun changeListeningSocket(newPort: Int) {
    val newSocket = createNewSocket(newPort)
    val newTrafficThread = createListeningThread(newSocket)
    // Closing the old socket makes the old accept thread hit a SocketException and exit.
    serverSocket.close()
    _serverSocket = newSocket
    _trafficThread = newTrafficThread
    // The posted runnable reads the serverSocket field when it runs, so it reports whichever
    // socket is current at that time. ModalityState.any lets it run even while a modal dialog is
    // open.
    application.invokeLater({
      rdPort.rdPortState.set(
        RdPortState(SocketState.LISTENING, (serverSocket.localSocketAddress as InetSocketAddress).toRdSocketAddress(), null)
      )
    }, ModalityState.any())
    trafficThread.start()
  }

  @Suppress("SameParameterValue")
  private fun createNewSocket(port: Int): ServerSocket {
    val key = 129923085413806L.toInt()
    return ServerSocket().apply {
      reuseAddress = true
      // Because the getter rereads the registry, the check and the assignment each read the value
      // again.
      if (acceptTimeout > 0)
        soTimeout = acceptTimeout
      // Keeps the host address from the current port state when there is one; otherwise it falls
      // back to a fixed host name.
      val portState = rdPort.rdPortState.valueOrNull
      val address = portState?.socketAddress?.toSocketAddress()?.address
                    ?: Inet4Address.getByName(decodeString(324660390 + 41990, 324660390 + 42865, key))
      // The socket binds with a backlog of 1000 pending connections; a port of 0 lets the OS
      // choose one.
      bind(InetSocketAddress(address, port), 1000)
    }
  }

  @Suppress("SizeableEnum")
  private fun createListeningSocket(): ServerSocket {
    val key = 67043715597923L.toInt()
    // The strategy decides what happens when the desired address cannot be bound.
    val portStrategy = rdPort.portStrategy
    // When no desired address is given, a fixed host is used with the port's own number.
    val desiredAddress = rdPort.desiredSocketAddress
                         ?: RdSocketAddress(decodeString(-723899610 + 20540, -723899610 - 4355, key), rdPort.portNumber)
    return ServerSocket().apply {
      reuseAddress = true
      if (acceptTimeout > 0)
        soTimeout = acceptTimeout
      try {
        // The LISTENING state is published only when this first bind succeeds.
        bind(desiredAddress.toSocketAddress(), 1000)
        rdPort.rdPortState.set(
          RdPortState(SocketState.LISTENING, desiredAddress, null)
        )
      }
      catch (e: IOException) {
        // On a bind failure, REASSIGN_WHEN_BUSY retries the same host on port 0 and publishes the
        // port the OS picked; for example, if 8080 is busy and the OS assigns 54321, the state
        // shows the host with 54321. ERROR_WHEN_BUSY rethrows the IOException to the caller of
        // start.
        when (portStrategy) {
          PortStrategy.REASSIGN_WHEN_BUSY -> {
            val address = desiredAddress.toSocketAddress().address
            bind(InetSocketAddress(address, 0), 1000)
            rdPort.rdPortState.set(RdPortState(SocketState.LISTENING,
                                               RdSocketAddress(address.hostAddress, (localSocketAddress as InetSocketAddress).port),
                                               null))
          }
          PortStrategy.ERROR_WHEN_BUSY -> throw e
        }
      }
    }
  }

  /**
   * Wires one accepted client to a new RdConnection: incoming events are written to the socket,
   * remote half-closes are mirrored, and a reader thread forwards client bytes once the remote
   * side signals ready.
   */
  private fun monitorOneConnection(clientSocket: Socket) {
    val key = 13202931184018L.toInt()
    val port = rdPort.portNumber
    val connectionId = UUID.randomUUID().toString()

    logger.debug {
      decodeString(201716730 - 10091, 201716730 - 17780, key) + clientSocket.port +
      decodeString(201716730 - 10092, 201716730 - 28253, key) + rdPort.rdPortState.valueOrThrow.readable() +
      decodeString(201716730 - 10092, 201716730 - 28253, key) + port +
      decodeString(201716730 - 10097, 201716730 - 23040, key) + connectionId
    }

    // With this timeout set, a client that sends nothing for that long makes the read below throw
    // SocketTimeoutException, which ends the reader loop.
    if (clientConnectionTimeout > 0) {
      clientSocket.soTimeout = clientConnectionTimeout
    }

    // The nested lifetime ends with the wrapper's lifetime or earlier through terminate, and it
    // bounds every handler and the scheduler created below.
    lifetime.createNested().let { rdConnectionLifetimeDef ->
      val rdConnectionLifetime = rdConnectionLifetimeDef.lifetime
      // Connection events are handled on this per-connection single thread.
      val connectionScheduler = SingleThreadScheduler(rdConnectionLifetime, decodeString(201716730 - 10098, 201716730 - 23946, key) + port)
      val rdConnection = RdConnection(connectionId, clientSocket.port).apply {
        scheduler = connectionScheduler
        // Each incoming payload is counted and written to the client; a write failure ends the
        // whole connection lifetime.
        toServerSocket.advise(rdConnectionLifetime) {
          val receiveKey = 127073802414827L.toInt()
          logger.trace {
            decodeString(-1394978010 + 1235, 1394978010 - 6391, receiveKey) + it.counter +
            decodeString(-1394978010 + 1236, -1394978010 - 13582, receiveKey) + it.bytes.size +
            decodeString(-1394978010 + 1238, -1394978010 - 502, receiveKey) + connectionId
          }
          try {
            receivedBytesCounter.add(it.bytes.size.toLong())
            clientSocket.getOutputStream().write(it.bytes)
          }
          catch (ex: IOException) {
            logger.warn(decodeString(-1394978010 + 1237, -1394978010 - 4621, receiveKey) + connectionId)
            rdConnectionLifetimeDef.terminate()
          }
        }
        // When the remote side stops sending, the client socket's output is half-closed. The
        // connection ends only when the client's input is already shut down or the socket is
        // closed.
        destinationSocketInputShutdown.advise(rdConnectionLifetime) {
          val inputShutdownKey = 78923511857712L.toInt()
          logger.debug {
            decodeString(-807129060 - 28926, 807129060 + 32303, inputShutdownKey) + port +
            decodeString(-807129060 - 28917, -807129060 - 30257, inputShutdownKey) + connectionId
          }
          try {
            clientSocket.shutdownOutput()
            if (clientSocket.isInputShutdown || clientSocket.isClosed) {
              logger.debug {
                decodeString(-807129060 - 28927, -807129060 - 38066, inputShutdownKey) + port +
                decodeString(-807129060 - 28917, -807129060 - 30257, inputShutdownKey) + connectionId
              }
              rdConnectionLifetimeDef.terminate()
            }
          }
          catch (e: Throwable) {
            logger.warn(decodeString(-807129060 - 28928, 807129060 + 15586, inputShutdownKey) + port +
                        decodeString(-807129060 - 28917, -807129060 - 30257, inputShutdownKey) + connectionId, e)
          }
        }
        // This mirrors the handler above: the remote side stops reading, so the client's input is
        // shut down, and the connection ends once output is also shut down or the socket is
        // closed.
        destinationSocketOutputShutdown.advise(rdConnectionLifetime) {
          val outputShutdownKey = 11548951726094L.toInt()
          logger.debug {
            decodeString(-215348010 + 26703, -215348010 + 20500, outputShutdownKey) + port +
            decodeString(-215348010 + 26691, -215348010 + 26367, outputShutdownKey) + connectionId
          }
          try {
            clientSocket.shutdownInput()
            if (clientSocket.isOutputShutdown || clientSocket.isClosed) {
              logger.debug {
                decodeString(-215348010 + 26702, -215348010 + 2778, outputShutdownKey) + port +
                decodeString(-215348010 + 26691, -215348010 + 26367, outputShutdownKey) + connectionId
              }
              rdConnectionLifetimeDef.terminate()
            }
          }
          catch (e: Throwable) {
            logger.warn(decodeString(-215348010 + 26705, 215348010 - 17961, outputShutdownKey) + port +
                        decodeString(-215348010 + 26691, -215348010 + 26367, outputShutdownKey) + connectionId, e)
          }
        }
      }

      // Runs once when the connection lifetime ends: it closes the client socket if still open and
      // removes the connection from the port's list on the application thread.
      rdConnectionLifetime.onTermination {
        val terminationKey = 100144928913074L.toInt()
        logger.debug {
          decodeString(-823512810 - 25980, 823512810 + 24525, terminationKey) + clientSocket.port +
          decodeString(-823512810 - 25960, -823512810 - 44633, terminationKey) + rdPort.rdPortState.valueOrThrow.readable() +
          decodeString(-823512810 - 25960, -823512810 - 44633, terminationKey) + port +
          decodeString(-823512810 - 25969, -823512810 - 25517, terminationKey) + connectionId
        }

        try {
          logger.debug { decodeString(-823512810 - 25985, -823512810 - 17143, terminationKey) + connectionId }
          // takeIf skips the close when the socket is already closed; any error is logged rather
          // than thrown.
          clientSocket.takeIf { !it.isClosed }?.apply {
            logger.trace { decodeString(-823512810 - 25986, 823512810 + 17810, terminationKey) + connectionId }
            close()
          }
        }
        catch (e: Throwable) {
          logger.error(e)
        }

        application.invokeLater { rdPort.connections.remove(rdConnection) }
      }

      // The reader thread is daemon and created unstarted; it starts only when the ready signal
      // arrives.
      val connectionThreadName = decodeString(201716730 - 10095, -201716730 + 7065, key) + connectionId
      val connectionThread = thread(start = false, isDaemon = true, name = connectionThreadName) {
        val readLoopKey = 20741101195912L.toInt()
        var counter = 0
        logger.debug(decodeString(704108040 + 22949, -704108040 - 28277, readLoopKey) + connectionThreadName +
                     decodeString(704108040 + 22948, 704108040 + 31916, readLoopKey))

        // The loop ends on lifetime termination, end of stream, a zero-byte read, a timeout or any
        // error; every exit falls through to the shutdown signals below.
        while (rdConnectionLifetime.isAlive) {
          try {
            logger.trace { decodeString(704108040 + 22947, 704108040 + 33176, readLoopKey) + connectionId }

            // A fresh buffer is allocated on each pass, so an event that carries the full buffer
            // is never overwritten by the next read.
            val buffer = ByteArray(4096)
            val bytesRead = clientSocket.getInputStream().read(buffer)
            if (bytesRead == -1) {
              logger.debug { decodeString(704108040 + 22946, -704108040 - 20268, readLoopKey) + connectionId }
              break // The accepted connection was shut down, we can't send anything via it anymore. Proxy is terminated.
            }
            // With a non-empty buffer a blocking read should not return 0, so a zero count is
            // logged as an error and ends the loop.
            if (bytesRead == 0) {
              logger.error(decodeString(704108040 + 22945, -704108040 - 24208, readLoopKey) + connectionId)
              break
            }

            // A short read is trimmed; for example a read of 100 bytes sends a 100-byte copy,
            // while a full 4096-byte read sends the buffer itself.
            val bytesToSend = when (bytesRead < buffer.size) {
              true -> buffer.copyOf(bytesRead)
              else -> buffer
            }

            sentBytesCounter.add(bytesToSend.size.toLong())
            logger.trace {
              decodeString(704108040 + 22944, -704108040 - 15460, readLoopKey) + counter +
              decodeString(704108040 + 22959, -704108040 - 29274, readLoopKey) + bytesToSend.size +
              decodeString(704108040 + 22935, 704108040 + 21323, readLoopKey) + connectionId
            }
            // The counter numbers the chunks in order, starting at 0 for each connection.
            rdConnection.toDestinationSocket.fire(DebugTrafficInfo(counter++, bytesToSend))
          }
          catch (e: SocketTimeoutException) {
            logger.debug {
              decodeString(704108040 + 22958, 704108040 + 16702, readLoopKey) + clientSocket.soTimeout +
              decodeString(704108040 + 22957, 704108040 + 26904, readLoopKey) + connectionId
            }
            break
          }
          catch (e: IOException) {
            logger.warn(decodeString(704108040 + 22955, -704108040 - 35536, readLoopKey) + e::class.java +
                        decodeString(704108040 + 22954, 704108040 + 23018, readLoopKey) +
                        (e.message ?: decodeString(704108040 + 22956, -704108040 - 23159, readLoopKey)) +
                        decodeString(704108040 + 22953, 704108040 + 21208, readLoopKey) + connectionId)
            break
          }
          catch (e: Throwable) {
            logger.error(decodeString(704108040 + 22952, -704108040 - 23297, readLoopKey) + connectionId, e)
            break
          }
        }

        logger.debug { decodeString(704108040 + 22967, -704108040 - 17455, readLoopKey) + connectionId }
        // It always reports that the client side has stopped sending. It also reports output
        // shutdown when the socket is already closed, so the remote side can finish both
        // directions.
        rdConnection.acceptedConnectionSocketInputShutdown.fire(Unit)

        if (clientSocket.isClosed) {
          logger.debug { decodeString(704108040 + 22966, -704108040 - 20270, readLoopKey) + connectionId }
          rdConnection.acceptedConnectionSocketOutputShutdown.fire(Unit)
        }
        logger.debug(decodeString(704108040 + 22965, 704108040 + 29312, readLoopKey) + connectionThreadName +
                     decodeString(704108040 + 22964, 704108040 + 19489, readLoopKey))
      }

      // Bytes start flowing only after the remote side fires ready; if the lifetime ends first,
      // the thread is never started.
      rdConnection.ready.advise(rdConnectionLifetime) {
        logger.debug { decodeString(-1359851250 + 63543, 1359851250 - 56199, 68615037744246L.toInt()) + connectionId }
        connectionThread.start()
      }

      logger.debug {
        decodeString(201716730 - 10096, 201716730 - 25996, key) + clientSocket.port +
        decodeString(201716730 - 10092, 201716730 - 28253, key) + rdPort.rdPortState.valueOrThrow.readable() +
        decodeString(201716730 - 10092, 201716730 - 28253, key) + port +
        decodeString(201716730 - 10101, 201716730 - 10673, key) + connectionId
      }
      // Adding on the application thread with ModalityState.any matches the other port-state
      // updates.
      application.invokeLater({
        rdPort.connections.add(rdConnection)
      }, ModalityState.any())
    }
  }

  /**
   * Builds, but does not start, a daemon thread that accepts clients on the given socket until the
   * wrapper's lifetime ends or the socket fails.
   */
  private fun createListeningThread(listeningSocket: ServerSocket) = this@ServerSocketWrapper.rdPort.let { rdPort ->
    val key = 126580167999457L.toInt()
    val port = rdPort.portNumber
    val threadName = decodeString(-1108196850 + 33001, 1108196850 - 41837, key) + rdPort.rdPortState.valueOrThrow.readable() +
                     decodeString(-1108196850 + 33007, -1108196850 + 18912, key) + port
    thread(start = false, isDaemon = true, name = threadName) {
      val loopKey = 41504775274791L.toInt()
      logger.info(decodeString(-1788712290 + 53623, 1788712290 - 63035, loopKey) + rdPort.rdPortState.valueOrThrow.readable() +
                  decodeString(-1788712290 + 53661, -1788581220 - 62836, loopKey) + port)
      // With a positive accept timeout, accept returns periodically through
      // SocketTimeoutException, so this check runs again; without one, only closing the socket
      // ends the wait.
      while (lifetime.isAlive) {
        try {
          val clientSocket = listeningSocket.accept() // this is where the host user is trying to connect to
          // The lifetime may have ended while accept was blocked, so a late client is closed
          // instead of being monitored.
          if (lifetime.isAlive) {
            logger.trace {
              decodeString(-1788712290 + 53624, 1788581220 + 61229, loopKey) + clientSocket.port +
              decodeString(-1788712290 + 53661, -1788581220 - 62836, loopKey) + rdPort.rdPortState.valueOrThrow.readable() +
              decodeString(-1788712290 + 53661, -1788581220 - 62836, loopKey) + port
            }
            monitorOneConnection(clientSocket)
          }
          else {
            logger.trace { decodeString(-1788712290 + 53625, -1788712290 + 61719, loopKey) }
            clientSocket.close()
          }
        }
        catch (e: SocketTimeoutException) {
          // no client accepted, it's OK
        }
        catch (se: SocketException) {
          // A SocketException, including the one raised when the socket is closed from elsewhere,
          // ends the accept loop.
          logger.warn(decodeString(-1788712290 + 53706, -1788712290 + 52816, loopKey), se)
          break
        }
        catch (e: Throwable) {
          logger.error(e)
          break
        }
      }
      // The socket is closed on every exit path of the loop, unless it is already closed.
      try {
        if (!listeningSocket.isClosed)
          listeningSocket.close()
      }
      catch (e: Throwable) {
        logger.warn(e)
      }
      // The port state is read again here, and valueOrThrow throws if it no longer has a value.
      logger.info(decodeString(-1788712290 + 53707, 1788581220 + 63567, loopKey) + rdPort.rdPortState.valueOrThrow.readable() +
                  decodeString(-1788712290 + 53661, -1788581220 - 62836, loopKey) + port)
    }
  }
}
