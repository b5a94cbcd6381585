/*
 * Opens a TCP listening socket and hands each incoming connection to a session setup running in a
 * coroutine. The socket is bound either to one exact port or to the first free port found from a
 * start port, with a bounded number of retries. A daemon thread blocks in accept() and launches
 * the session setup for each socket. Closing the channel and stopping the thread are both
 * registered on the caller's lifetime, so terminating it ends the listener. On Linux, a failed
 * bind also logs which processes hold the port. Log texts come from a companion string table that
 * is decoded on first use and cached.
 */
package com.jetbrains.rdserver.net

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.util.SystemInfo
import com.jetbrains.codeWithMe.model.ConnectionType
import com.jetbrains.rd.platform.codeWithMe.connection.SessionTokenProvider
import com.jetbrains.rd.platform.codeWithMe.connection.transport.ServerConnection
import com.jetbrains.rd.platform.codeWithMe.connection.transport.SocketChannelTransport
import com.jetbrains.rd.platform.codeWithMe.connection.transport.handshake.HandshakeSettings
import com.jetbrains.rd.platform.codeWithMe.connection.transport.setup.ConnectionSetup
import com.jetbrains.rd.platform.codeWithMe.util.NetUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.threading.coroutines.launch
import com.jetbrains.rdserver.session.auth.ServerSessionAcceptor
import kotlinx.coroutines.Dispatchers
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.StandardSocketOptions
import java.nio.channels.AsynchronousCloseException
import java.nio.channels.ServerSocketChannel
import java.util.concurrent.CancellationException
import kotlin.concurrent.thread

/**
 * Application service with no fields of its own. All shared state lives in the companion: the
 * string tables and the logger.
 */
@Service
class ConnectionAcceptor {

  /**
   * Returns the address that was passed in, or loopback, together with the port that was actually
   * bound. With FixedPort that port can differ from the requested start port. Bind failures from
   * the ExactPort path or from the last retry propagate to the caller as BindException.
   */
  fun start(
    lifetime: Lifetime,
    connectionManager: ConfirmationHandler,
    address: InetAddress? = null,
    port: PortSpec = DefaultPortSpec,
    autoAcceptConnection: Boolean = false,
    acceptAnySession: Boolean = false,
    sessionTokenProvider: SessionTokenProvider = SessionTokenProvider { null },
  ): Pair<InetAddress, Int> {
    // A null address means loopback only, so remote hosts cannot reach the listener unless an
    // explicit address is given.
    val acceptAddress = address ?: InetAddress.getLoopbackAddress()
    return listen(lifetime, port, connectionManager, autoAcceptConnection, acceptAnySession, acceptAddress,
      sessionTokenProvider)
  }

  @Suppress("BlockingMethodInNonBlockingContext")
  private fun listen(
    lifetime: Lifetime,
    port: PortSpec,
    connectionManager: ConfirmationHandler,
    autoAcceptConnection: Boolean,
    acceptAnySession: Boolean,
    address: InetAddress,
    sessionTokenProvider: SessionTokenProvider
  ): Pair<InetAddress, Int> {
    // Per-method key. decodeString combines it with the slot and seed arguments of every call in
    // this method.
    val stringKey = 28444962006102L.toInt()
    val channel = when (port) {
      is FixedPort -> {
        val p = port.startPort
        LOG.info(decodeString(-606329820 + -(-11828).toChar().code, 606329820 + (-11432).toChar().code, stringKey) + p)
        // Searches for a free port from p and retries up to five times if another process takes
        // the port between the search and the bind.
        bindAvailablePort(address, p)
      }
      is ExactPort -> {
        LOG.info(decodeString(-606329820 + -(-11831).toChar().code, -606329820 + -(-12066).toChar().code, stringKey) +
                 port.portNumber)
        // Binds exactly this port, with no search and no retry, so a busy port fails start().
        bindServerSocket(address, port.portNumber)
      }
    }

    // The port is read back from the bound socket, because with FixedPort the requested number is
    // only where the search begins.
    val boundAddress = channel.localAddress as InetSocketAddress
    val actualPort = boundAddress.port
    // Closing the channel also wakes the acceptor thread if it is blocked in accept(). The thread
    // then gets an AsynchronousCloseException and leaves its loop.
    lifetime.onTermination { channel.close() }
    LOG.info(decodeString(-606329820 + -(-11833).toChar().code, -606460890 - -(-2097).toChar().code, stringKey) +
             boundAddress.hostString + "" + actualPort)

    // A daemon thread, so a listener that is never terminated does not keep the JVM alive.
    val acceptorThread = thread(isDaemon = true,
                                name = decodeString(-606329820 + -(-11832).toChar().code,
                                                    -606329820 + -(-12031).toChar().code, stringKey)) {
      acceptConnections(
        portNumber = actualPort,
        connectionLifetime = lifetime,
        channel = channel,
        autoAcceptConnection = autoAcceptConnection,
        acceptAnySession = acceptAnySession,
        connectionManager = connectionManager,
        sessionTokenProvider = sessionTokenProvider
      )
    }
    // Registered after the thread starts, so termination interrupts the thread and waits briefly
    // for it to finish.
    lifetime.onTermination { stopThread(acceptorThread) }
    // The pair holds the requested address, not boundAddress, together with the real bound port.
    return Pair(address, actualPort)
  }

  /**
   * Each attempt asks NetUtil again for the first available port from startPort and then binds it.
   * A BindException means the port was taken in between. Attempts 1 to 4 log the failure and loop
   * again; the fifth failed attempt rethrows the exception.
   */
  private fun bindAvailablePort(address: InetAddress, startPort: Int): ServerSocketChannel {
    val stringKey = 105964318448537L.toInt()
    val retriesCount = 5
    var numAttempts = 1
    while (true) {
      val nextAvailablePort = NetUtil.findFirstAvailablePort(address, startPort)
      LOG.info(decodeString(-1114750350 - -(-5336).toChar().code, -1114619280 + -(-15319).toChar().code, stringKey) +
               nextAvailablePort)

      try {
        return bindServerSocket(address, nextAvailablePort)
      } catch (e: BindException) {
        LOG.info(decodeString(-1114750350 - -(-5335).toChar().code, -1114750350 - -(-5).toChar().code, stringKey) +
                 nextAvailablePort +
                 decodeString(-1114750350 - -(-5338).toChar().code, 1114619280 + (-5652).toChar().code, stringKey) +
                 numAttempts +
                 decodeString(-1114750350 - -(-5337).toChar().code, -1114750350 - -(-11).toChar().code, stringKey) +
                 retriesCount)
        // With retriesCount = 5, the exception thrown on attempt 5 is the one the caller sees.
        if (numAttempts == retriesCount) throw e
        if (numAttempts++ == retriesCount) {
          error(decodeString(-1114750350 - -(-5340).toChar().code, 1114750350 - (-6509).toChar().code, stringKey))
        }
      }
    }
  }

  /**
   * Opens and binds a channel. On failure it closes the channel so nothing leaks, logs a port
   * diagnosis, and rethrows the original exception.
   */
  private fun bindServerSocket(address: InetAddress, port: Int): ServerSocketChannel {
    val channel = ServerSocketChannel.open()
    // Set before bind so that a port whose earlier connections are still in TIME_WAIT can be bound
    // again.
    channel.setOption(StandardSocketOptions.SO_REUSEADDR, true)
    val inetSockAddress = InetSocketAddress(address, port)
    try {
      channel.bind(inetSockAddress)
    } catch (e: BindException) {
      channel.close()
      // Blocks the binding thread until the diagnosis coroutine finishes. Cancellation of the
      // surrounding job can cut this short.
      runBlockingCancellable { runPortCheck(inetSockAddress) }
      throw e
    }
    return channel
  }

  /**
   * Runs on the acceptor thread. It loops until the lifetime ends or the channel closes, and wraps
   * each accepted socket in a ConnectionSetup whose session is launched asynchronously.
   */
  private fun acceptConnections(
    portNumber: Int,
    connectionLifetime: Lifetime,
    channel: ServerSocketChannel,
    autoAcceptConnection: Boolean,
    acceptAnySession: Boolean,
    connectionManager: ConfirmationHandler,
    sessionTokenProvider: SessionTokenProvider
  ) {
    val stringKey = 51968221526631L.toInt()
    LOG.info(decodeString(-882756450 - -6112, -882756450 - 5618, stringKey) + portNumber)
    while (connectionLifetime.isAlive && channel.isOpen) {
      try {
        // Blocks until a client connects. Closing the channel or interrupting this thread makes
        // the call throw, which is caught below.
        val socketChannel = channel.accept()
        // Disables Nagle's algorithm, so small protocol messages are sent without waiting to be
        // combined.
        socketChannel.socket().tcpNoDelay = true
        val connectionName = decodeString(-882756450 - -6113, 882756450 + 2086, stringKey) + socketChannel.remoteAddress
        LOG.info(decodeString(-882756450 - -6050, -882756450 - 6799, stringKey) + socketChannel.remoteAddress +
                 decodeString(-882756450 - -6051, -882756450 - 4803, stringKey) + connectionName)
        val connectionType = ConnectionType.DirectTcp
        // The lambda is only stored here and is not called in this method. Transport, session
        // acceptor and ServerConnection are built when ConnectionSetup invokes it with a lifetime
        // and its definition.
        val connectionSetup = ConnectionSetup(connectionName, connectionType) { lifetime: Lifetime, definition: LifetimeDefinition ->
          val transport = SocketChannelTransport(definition, connectionName, socketChannel)
          // Each handshake token is checked against connectionManager.isSessionAccepted. The
          // acceptAnySession flag is passed to ServerSessionAcceptor along with the check.
          val sessionAcceptor = ServerSessionAcceptor(acceptAnySession) { token: String ->
            connectionManager.isSessionAccepted(token)
          }
          // sessionState is read through a lambda, so the handshake sees its value at the time the
          // handshake runs, not at accept time.
          val handshakeSettings = HandshakeSettings(true, sessionAcceptor, { connectionManager.sessionState.value })
          ServerConnection(lifetime, definition, connectionName, handshakeSettings, true, transport)
        }
        if (autoAcceptConnection) {
          LOG.info(decodeString(-882756450 - -6052, -882756450 - 11784, stringKey))
        }
        if (acceptAnySession) {
          LOG.info(decodeString(-882756450 - -6053, 882756450 - 16506, stringKey))
        }
        // Launching on Dispatchers.IO lets the loop return to accept() at once. Because the job is
        // tied to connectionLifetime, pending session launches end together with the listener.
        connectionLifetime.launch(Dispatchers.IO) {
          SessionLaunchAction(
            connectionLifetime,
            connectionType, connectionName, connectionManager,
            sessionTokenProvider, autoAcceptConnection, connectionSetup
          )
        }
      } catch (e: InterruptedException) {
        // The acceptor thread was interrupted: stop accepting
        break
      } catch (e: AsynchronousCloseException) {
        // The listening channel was closed while waiting in accept: stop accepting
        break
      } catch (t: Throwable) {
        // Any other failure is logged and the loop continues, so one bad connection does not stop
        // the listener.
        LOG.warn(decodeString(-882756450 - -6054, -882756450 - -11116, stringKey) + portNumber +
                 decodeString(-882756450 - -6055, 882756450 - 1406, stringKey) + t.message, t)
      }
    }
    LOG.info(decodeString(-882756450 - -6056, 882756450 - 1233, stringKey) + portNumber +
             decodeString(-882756450 - -6057, 882756450 - 11449, stringKey))
  }

  /**
   * interrupt() closes the channel if the thread is blocked in accept(), because
   * ServerSocketChannel is an interruptible channel. The join waits at most 500 ms and only logs a
   * warning if the thread is still running.
   */
  private fun stopThread(thread: Thread) {
    thread.interrupt()
    thread.join(500L)
    if (thread.isAlive) {
      LOG.warn(decodeString(-151647990 - -4754, 151647990 - 18067, 9607690218931L.toInt()))
    }
  }

  /**
   * Converts ordinary failures into a logged warning and a null result. Control-flow and
   * cancellation exceptions are rethrown, so cancellation still reaches the caller's coroutine.
   */
  private suspend fun <T> runSuspending(action: suspend () -> T): T? {
    return try {
      action()
    } catch (c: Throwable) {
      if (c is ControlFlowException) throw c
      if (c is CancellationException) throw c
      LOG.warn(c)
      null
    }
  }

  /**
   * Runs only after a failed bind, and only logs. Outside Linux it logs and returns at once, and a
   * non-positive port only produces a warning.
   */
  private suspend fun runPortCheck(address: InetSocketAddress) {
    val stringKey = 99691505567590L.toInt()
    val port = address.port
    if (!SystemInfo.isLinux) {
      LOG.info(decodeString(1019593530 + (-4555).toChar().code, -1019593530 + -(-9253).toChar().code, stringKey))
      return
    }
    when {
      port <= 0 -> {
        LOG.warn(decodeString(1019593530 + (-4556).toChar().code, -1019593530 + -(-14262).toChar().code, stringKey) + port)
      }
      else -> {
        // A null result means the check itself failed. An empty result means no process ids were
        // found for the port. Each of these cases gets its own log message.
        val pids = runSuspending { PortCheckAction(port) }
        when {
          pids == null -> {
            LOG.warn(decodeString(1019593530 + (-4553).toChar().code, -1019593530 + -(-7603).toChar().code, stringKey) +
                     port +
                     decodeString(1019593530 + (-4554).toChar().code, -1019724600 - -(-6734).toChar().code, stringKey))
          }
          pids.isEmpty() -> {
            LOG.warn(decodeString(1019593530 + (-4551).toChar().code, 1019593530 + (-1185).toChar().code, stringKey) + port)
          }
          else -> {
            // Joins all ids into one line, using the default ", " separator, for the summary
            // message.
            val buildString = pids.joinToString()
            LOG.info(decodeString(1019593530 + (-4552).toChar().code, -1019593530 + -(-11101).toChar().code, stringKey) +
                     port +
                     decodeString(1019593530 + (-4549).toChar().code, -1019724600 - -(-8839).toChar().code, stringKey) +
                     buildString)
            // For each id, ListenAction is run through runSuspending. A failure there only logs a
            // warning for that id and moves on to the next one.
            pids.forEach {
              LOG.warn(port.toString() +
                       decodeString(1019593530 + (-4550).toChar().code, 1019593530 + (-365).toChar().code, stringKey) +
                       it +
                       decodeString(1019593530 + (-4547).toChar().code, -1019724600 - -(-11048).toChar().code, stringKey))
              val processesInfo = runSuspending { ListenAction(it) }
              when {
                processesInfo == null -> {
                  LOG.warn(decodeString(1019593530 + (-4548).toChar().code, 1019593530 + (-1867).toChar().code, stringKey) + it)
                }
                else -> {
                  LOG.warn(port.toString() +
                           decodeString(1019593530 + (-4545).toChar().code, 1019724600 - (-5682).toChar().code, stringKey) +
                           it +
                           decodeString(1019593530 + (-4546).toChar().code, 1019724600 - (-8169).toChar().code, stringKey) +
                           processesInfo)
                }
              }
            }
          }
        }
      }
    }
  }

  companion object {
    /**
     * Initialized before decodedStrings and LOG, in declaration order. The encoded table therefore
     * exists before the first decodeString call.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Cache parallel to encodedStrings with the same 42 slots. A slot stays null until the first
     * decodeString call that maps to it.
     */
    private val decodedStrings = arrayOfNulls<String>(42)
    private val LOG: Logger = logger<ConnectionAcceptor>()

    // Builds the encoded string table from two packed segments
    private fun unpackStrings(): Array<String?> {
      // Both segments write into one array. The second segment starts at the slot count returned
      // by the first.
      val strings = arrayOfNulls<String>(42)
      val count = unpackSegment("", 8, 67, strings, 0)
      unpackSegment("", 31, 110, strings, count)
      return strings
    }

    // A segment is a run of chunks; every chunk after the first is preceded by its length
    private fun unpackSegment(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      // Returns the next free slot in target. This lets a later segment append after the entries
      // written by an earlier one.
      var count = start
      var length = firstLength
      // Starts at -1, so the first increment lands on 0. The first chunk therefore has no length
      // prefix, and later increments step over each length character.
      var index = -1
      while (true) {
        index++
        val chars = data.substring(index, index + length).toCharArray()
        // Each character is XORed with key xor a mask that repeats every 7 positions, so the mask
        // depends only on the position within the chunk.
        for (j in chars.indices) {
          val mask = when (j % 7) {
            0 -> 60
            1 -> 126
            2 -> 20
            3 -> 90
            4 -> 64
            5 -> 114
            else -> 41
          }
          chars[j] = (chars[j].code xor (key xor mask)).toChar()
        }
        target[count++] = String(chars).intern()
        // With firstLength 8 the first chunk is data[0..8). index becomes 8, data[8] gives the
        // next length L, and the next chunk is data[9..9+L).
        index += length
        // The segment ends when the length character would lie past the end of the data.
        if (index >= data.length) return count
        length = data[index].code
      }
    }

    // Decodes an entry of the string table once and caches the result
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // Every call site's index argument, combined with its method's key, must produce a slot in
      // 0..41, or the array access fails.
      val slot = (index xor key xor 0x7607) and 0xffff
      // The cache check is not synchronized. Two threads decoding the same slot at once both
      // compute the same deterministic result, and the last write wins.
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded character selects a shift value from a fixed table.
        // That shift is then subtracted from both starting keys.
        val shift = when (chars[0].code and 0xff) {
          0 -> 81
          1 -> 16
          2 -> 169
          3 -> 129
          4 -> 75
          5 -> 216
          6 -> 148
          7 -> 104
          8 -> 174
          9 -> 225
          10 -> 125
          11 -> 240
          12 -> 130
          13 -> 133
          14 -> 163
          15 -> 210
          16 -> 4
          17 -> 212
          18 -> 245
          19 -> 5
          20 -> 176
          21 -> 118
          22 -> 143
          23 -> 150
          24 -> 228
          25 -> 83
          26 -> 204
          27 -> 217
          28 -> 0
          29 -> 219
          30 -> 164
          31 -> 63
          32 -> 195
          33 -> 23
          34 -> 115
          35 -> 151
          36 -> 132
          37 -> 10
          38 -> 242
          39 -> 249
          40 -> 134
          41 -> 171
          42 -> 243
          43 -> 190
          44 -> 188
          45 -> 6
          46 -> 145
          47 -> 49
          48 -> 79
          49 -> 199
          50 -> 123
          51 -> 67
          52 -> 137
          53 -> 27
          54 -> 158
          55 -> 211
          56 -> 138
          57 -> 131
          58 -> 91
          59 -> 187
          60 -> 177
          61 -> 232
          62 -> 238
          63 -> 82
          64 -> 197
          65 -> 136
          66 -> 170
          67 -> 2
          68 -> 73
          69 -> 1
          70 -> 44
          71 -> 99
          72 -> 17
          73 -> 47
          74 -> 35
          75 -> 126
          76 -> 231
          77 -> 101
          78 -> 144
          79 -> 77
          80 -> 247
          81 -> 64
          82 -> 78
          83 -> 93
          84 -> 207
          85 -> 51
          86 -> 84
          87 -> 52
          88 -> 105
          89 -> 159
          90 -> 86
          91 -> 13
          92 -> 41
          93 -> 251
          94 -> 88
          95 -> 128
          96 -> 241
          97 -> 127
          98 -> 244
          99 -> 229
          100 -> 194
          101 -> 87
          102 -> 110
          103 -> 28
          104 -> 237
          105 -> 102
          106 -> 40
          107 -> 76
          108 -> 140
          109 -> 165
          110 -> 39
          111 -> 120
          112 -> 227
          113 -> 89
          114 -> 22
          115 -> 200
          116 -> 182
          117 -> 189
          118 -> 9
          119 -> 43
          120 -> 160
          121 -> 54
          122 -> 191
          123 -> 253
          124 -> 185
          125 -> 147
          126 -> 50
          127 -> 157
          128 -> 107
          129 -> 68
          130 -> 135
          131 -> 221
          132 -> 206
          133 -> 100
          134 -> 55
          135 -> 103
          136 -> 108
          137 -> 42
          138 -> 71
          139 -> 53
          140 -> 60
          141 -> 24
          142 -> 205
          143 -> 172
          144 -> 20
          145 -> 38
          146 -> 142
          147 -> 122
          148 -> 74
          149 -> 254
          150 -> 112
          151 -> 30
          152 -> 166
          153 -> 168
          154 -> 184
          155 -> 186
          156 -> 196
          157 -> 109
          158 -> 61
          159 -> 224
          160 -> 141
          161 -> 149
          162 -> 19
          163 -> 26
          164 -> 208
          165 -> 114
          166 -> 113
          167 -> 21
          168 -> 167
          169 -> 124
          170 -> 175
          171 -> 69
          172 -> 59
          173 -> 94
          174 -> 32
          175 -> 36
          176 -> 117
          177 -> 31
          178 -> 46
          179 -> 56
          180 -> 155
          181 -> 233
          182 -> 255
          183 -> 248
          184 -> 161
          185 -> 80
          186 -> 246
          187 -> 85
          188 -> 223
          189 -> 37
          190 -> 222
          191 -> 106
          192 -> 153
          193 -> 193
          194 -> 111
          195 -> 235
          196 -> 162
          197 -> 198
          198 -> 156
          199 -> 250
          200 -> 70
          201 -> 15
          202 -> 236
          203 -> 57
          204 -> 14
          205 -> 215
          206 -> 226
          207 -> 45
          208 -> 25
          209 -> 239
          210 -> 58
          211 -> 29
          212 -> 12
          213 -> 121
          214 -> 3
          215 -> 119
          216 -> 179
          217 -> 230
          218 -> 11
          219 -> 154
          220 -> 90
          221 -> 116
          222 -> 209
          223 -> 220
          224 -> 178
          225 -> 62
          226 -> 183
          227 -> 18
          228 -> 92
          229 -> 202
          230 -> 97
          231 -> 213
          232 -> 95
          233 -> 146
          234 -> 96
          235 -> 192
          236 -> 7
          237 -> 173
          238 -> 98
          239 -> 180
          240 -> 33
          241 -> 65
          242 -> 34
          243 -> 48
          244 -> 66
          245 -> 201
          246 -> 218
          247 -> 214
          248 -> 203
          249 -> 181
          250 -> 234
          251 -> 139
          252 -> 72
          253 -> 152
          254 -> 252
          else -> 8
        }
        // Byte 0 of seed xor key seeds the key for even positions and byte 1 seeds the key for odd
        // positions, each reduced by shift modulo 256. For example, a low byte of 16 with shift 81
        // gives -65, which becomes 191.
        val mixed = seed xor key
        var even = (mixed and 0xff) - shift
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) {
          odd += 256
        }
        // Even and odd positions each keep their own running key. After each character, that key
        // is rotated right by 3 bits within a byte and XORed with the character just decoded.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor even).toChar()
            even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
          }
        }
        // The decoded string is interned and stored, so later calls for the same slot return the
        // cached instance without decoding again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
