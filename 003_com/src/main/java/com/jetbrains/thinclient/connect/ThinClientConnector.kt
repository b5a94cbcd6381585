/*
 * Opens a thin-client connection to a host in stages. Connection settings are resolved into a
 * ConnectionInfo, then a transport is opened and must pass a handshake. A ClientWire is then built
 * and awaited until it leaves its initial state, and only a connected wire is turned into an rd
 * Protocol with application and default-project sessions, returned as a ThinClientConnection. The
 * constructor's lifetime is handed to every wire, protocol, session and subscription created here.
 * A shared connected flag is raised by markConnected and cleared when a session's nested
 * connection lifetime ends, and log and message texts come from a lazily filled string table in
 * the companion object.
 */
package com.jetbrains.thinclient.connect

import com.intellij.codeWithMe.ClientId
import com.intellij.frontend.FrontendApplicationInfo
import com.intellij.frontend.FrontendType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.SystemInfoRt
import com.intellij.remoteDev.util.onTerminationOrNow
import com.intellij.ui.mac.foundation.MacUtil
import com.jetbrains.codeWithMe.model.codeWithMeDiagnosticsModel
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.platform.codeWithMe.connection.ConnectionInfo
import com.jetbrains.rd.platform.codeWithMe.connection.LifecycleStatisticsSettings
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService
import com.jetbrains.rd.platform.codeWithMe.wire.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.wire.DisconnectedState
import com.jetbrains.rd.platform.codeWithMe.wire.FailedState
import com.jetbrains.rd.platform.codeWithMe.wire.InitialState
import com.jetbrains.rd.platform.codeWithMe.wire.RejectedState
import com.jetbrains.rd.platform.codeWithMe.wire.RemoteWire
import com.jetbrains.rd.platform.codeWithMe.wire.WireState
import com.jetbrains.rd.platform.codeWithMe.wire.client.ClientWire
import com.jetbrains.rd.platform.codeWithMe.wire.client.HandshakeAccepted
import com.jetbrains.rd.platform.codeWithMe.wire.client.HandshakeDeclined
import com.jetbrains.rd.platform.codeWithMe.wire.client.TransportHandshake
import com.jetbrains.rd.platform.codeWithMe.wire.client.WireHandle
import com.jetbrains.rd.platform.codeWithMe.wire.client.session.WireSession
import com.jetbrains.rd.platform.codeWithMe.wire.transport.impl.TransportInfo
import com.jetbrains.rd.platform.codeWithMe.wire.transport.impl.TransportProvider
import com.jetbrains.rd.protocol.IdeRootMarshallersProvider
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rdclient.client.createAppSession
import com.jetbrains.rdclient.client.createDefaultProjectSession
import com.jetbrains.rdclient.connection.ClientSessionListener
import com.jetbrains.rdclient.protocol.FrontendProtocolInitializer
import com.jetbrains.rdclient.protocol.RdDispatcher
import com.jetbrains.rdclient.protocol.RdStartUpSerializerRegistrar
import com.jetbrains.thinclient.ThinClientId
import com.jetbrains.thinclient.connect.errors.ConnectionFailedException
import com.jetbrains.thinclient.connect.errors.ConnectionRejectedException
import com.jetbrains.thinclient.connect.security.HostIdentityReader
import com.jetbrains.thinclient.diagnostics.ProtocolPingTracker
import com.jetbrains.thinclient.unattendedHost.ThinClientPasswordAuthHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import java.net.URI

/**
 * Each instance fixes one client id and one session key at construction, so every connect call on
 * the same instance reuses them.
 */
internal class ThinClientConnector internal constructor(
    private val lifetime: Lifetime,
    private val connectionFactory: ConnectionFactory,
    private val dataSink: DataSink,
) {
    /**
     * Holds two parallel 36-slot tables: encodedStrings is filled once when the companion
     * initializes, and decodedStrings is filled slot by slot as decodeString is first asked for
     * each index.
     */
    companion object {
        // String constants are stored masked and decoded on first use
        private val encodedStrings: Array<String?> = buildEncodedStrings()
        /**
         * Cache with the same size and indexing as encodedStrings; a null slot means that text has
         * not been decoded yet.
         */
        private val decodedStrings = arrayOfNulls<String>(36)

        internal val LOG = Logger.getInstance(Companion::class.java)

        /**
         * Fills the table by walking a packed source string. The first chunk has a fixed length of
         * 5, each later chunk's length is read from the single char just before it, and each chunk
         * is unmasked with the current key and stored in the next free slot. When the first source
         * runs out, the loop switches once to a second source with chunk length 2 and key 101;
         * running out of that one returns the table.
         */
        private fun buildEncodedStrings(): Array<String?> {
            val table = arrayOfNulls<String>(36)
            var count = 0
            var data = ""
            var length = data.length
            var chunkLength = 5
            var position = -1
            var key = 66
            var lastPart = false
            // position starts one before the chunk so the increment at the top lands on its first
            // char; for later chunks the same increment steps over the length char.
            while (true) {
                position++
                table[count++] = unmaskChunk(data.substring(position, position + chunkLength), key)
                // position now points just past the chunk. Example: a first chunk at 0..4 leaves
                // position at 5, and if the char at 5 has code 3, the next chunk is read from 6..8
                // and position ends at 9.
                position += chunkLength
                if (position < length) {
                    // every further chunk is preceded by its length
                    chunkLength = data[position].code
                    continue
                }
                // lastPart is only set after the first source is used up, so the table is returned
                // only at the end of the second source.
                if (lastPart) {
                    return table
                }
                data = ""
                length = data.length
                chunkLength = 2
                position = -1
                key = 101
                lastPart = true
            }
        }

        /**
         * XORs each char with key xor a mask that cycles through seven fixed values by position,
         * so positions 0 and 7 use the same mask; the result is interned so equal texts share one
         * instance.
         */
        private fun unmaskChunk(chunk: String, key: Int): String {
            val chars = chunk.toCharArray()
            var i = 0
            do {
                val mask = when (i % 7) {
                    0 -> 58
                    1 -> 74
                    2 -> 2
                    3 -> 125
                    4 -> 70
                    5 -> 14
                    else -> 86
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
                i++
            } while (i < chars.size)
            return String(chars).intern()
        }

        /**
         * Returns the text for one slot, decoding it at most once and caching it in
         * decodedStrings. The slot index is id xor methodKey xor a fixed constant, cut to 16 bits,
         * and must land inside the 36-slot tables. Decoding uses a seed looked up from the first
         * char's low byte and two running keys derived from salt xor methodKey, one for even and
         * one for odd positions.
         */
        private fun decodeString(id: Int, salt: Int, methodKey: Int): String {
            val index = (id xor methodKey xor 0xffffadba.toInt()) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                // The selector is masked to 0..255, and every value from 0 to 254 has its own
                // case, so only 255 reaches else.
                val seed = when (chars[0].code and 0xff) {
                    0 -> 190
                    1 -> 232
                    2 -> 49
                    3 -> 63
                    4 -> 125
                    5 -> 164
                    6 -> 9
                    7 -> 176
                    8 -> 100
                    9 -> 60
                    10 -> 107
                    11 -> 239
                    12 -> 165
                    13 -> 247
                    14 -> 74
                    15 -> 110
                    16 -> 219
                    17 -> 170
                    18 -> 171
                    19 -> 75
                    20 -> 117
                    21 -> 123
                    22 -> 128
                    23 -> 151
                    24 -> 158
                    25 -> 208
                    26 -> 167
                    27 -> 196
                    28 -> 28
                    29 -> 89
                    30 -> 218
                    31 -> 135
                    32 -> 194
                    33 -> 70
                    34 -> 130
                    35 -> 141
                    36 -> 18
                    37 -> 113
                    38 -> 182
                    39 -> 154
                    40 -> 198
                    41 -> 246
                    42 -> 255
                    43 -> 80
                    44 -> 254
                    45 -> 138
                    46 -> 186
                    47 -> 188
                    48 -> 201
                    49 -> 73
                    50 -> 225
                    51 -> 59
                    52 -> 137
                    53 -> 65
                    54 -> 127
                    55 -> 183
                    56 -> 148
                    57 -> 149
                    58 -> 122
                    59 -> 204
                    60 -> 237
                    61 -> 104
                    62 -> 215
                    63 -> 145
                    64 -> 81
                    65 -> 172
                    66 -> 87
                    67 -> 48
                    68 -> 162
                    69 -> 234
                    70 -> 39
                    71 -> 217
                    72 -> 46
                    73 -> 29
                    74 -> 82
                    75 -> 231
                    76 -> 252
                    77 -> 226
                    78 -> 71
                    79 -> 235
                    80 -> 53
                    81 -> 61
                    82 -> 174
                    83 -> 35
                    84 -> 150
                    85 -> 116
                    86 -> 250
                    87 -> 4
                    88 -> 220
                    89 -> 78
                    90 -> 99
                    91 -> 11
                    92 -> 72
                    93 -> 245
                    94 -> 90
                    95 -> 51
                    96 -> 202
                    97 -> 86
                    98 -> 105
                    99 -> 134
                    100 -> 68
                    101 -> 40
                    102 -> 207
                    103 -> 94
                    104 -> 200
                    105 -> 152
                    106 -> 119
                    107 -> 147
                    108 -> 222
                    109 -> 22
                    110 -> 233
                    111 -> 143
                    112 -> 249
                    113 -> 161
                    114 -> 115
                    115 -> 193
                    116 -> 163
                    117 -> 98
                    118 -> 85
                    119 -> 30
                    120 -> 106
                    121 -> 8
                    122 -> 241
                    123 -> 132
                    124 -> 203
                    125 -> 166
                    126 -> 108
                    127 -> 155
                    128 -> 45
                    129 -> 14
                    130 -> 69
                    131 -> 240
                    132 -> 0
                    133 -> 212
                    134 -> 140
                    135 -> 88
                    136 -> 5
                    137 -> 26
                    138 -> 197
                    139 -> 136
                    140 -> 6
                    141 -> 91
                    142 -> 38
                    143 -> 238
                    144 -> 1
                    145 -> 142
                    146 -> 213
                    147 -> 93
                    148 -> 224
                    149 -> 43
                    150 -> 31
                    151 -> 129
                    152 -> 84
                    153 -> 41
                    154 -> 23
                    155 -> 15
                    156 -> 32
                    157 -> 114
                    158 -> 185
                    159 -> 236
                    160 -> 189
                    161 -> 10
                    162 -> 76
                    163 -> 173
                    164 -> 160
                    165 -> 92
                    166 -> 199
                    167 -> 223
                    168 -> 153
                    169 -> 27
                    170 -> 118
                    171 -> 17
                    172 -> 13
                    173 -> 16
                    174 -> 56
                    175 -> 214
                    176 -> 243
                    177 -> 120
                    178 -> 216
                    179 -> 37
                    180 -> 179
                    181 -> 20
                    182 -> 44
                    183 -> 242
                    184 -> 230
                    185 -> 229
                    186 -> 62
                    187 -> 209
                    188 -> 21
                    189 -> 205
                    190 -> 103
                    191 -> 253
                    192 -> 228
                    193 -> 67
                    194 -> 33
                    195 -> 102
                    196 -> 131
                    197 -> 157
                    198 -> 36
                    199 -> 169
                    200 -> 34
                    201 -> 47
                    202 -> 175
                    203 -> 54
                    204 -> 79
                    205 -> 42
                    206 -> 111
                    207 -> 227
                    208 -> 192
                    209 -> 19
                    210 -> 121
                    211 -> 244
                    212 -> 57
                    213 -> 55
                    214 -> 221
                    215 -> 156
                    216 -> 195
                    217 -> 7
                    218 -> 133
                    219 -> 191
                    220 -> 24
                    221 -> 112
                    222 -> 180
                    223 -> 139
                    224 -> 25
                    225 -> 177
                    226 -> 83
                    227 -> 159
                    228 -> 211
                    229 -> 206
                    230 -> 178
                    231 -> 126
                    232 -> 146
                    233 -> 96
                    234 -> 12
                    235 -> 2
                    236 -> 184
                    237 -> 58
                    238 -> 124
                    239 -> 101
                    240 -> 95
                    241 -> 109
                    242 -> 210
                    243 -> 50
                    244 -> 3
                    245 -> 168
                    246 -> 248
                    247 -> 187
                    248 -> 52
                    249 -> 144
                    250 -> 64
                    251 -> 181
                    252 -> 251
                    253 -> 77
                    254 -> 97
                    else -> 66
                }
                // Both starting keys come from the same mixed value: the even key from its low
                // byte and the odd key from its second byte, each minus seed and wrapped back into
                // 0..255. Example: a low byte of 16 with seed 20 gives 16 - 20 = -4, wrapped to
                // 252.
                val mixed = salt xor methodKey
                var evenKey = (mixed and 0xff) - seed
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - seed
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions are decoded independently. After each char, its key is
                // rotated right by three bits within eight bits and then XORed with the char just
                // decoded, so each output depends on every earlier output of the same parity.
                // Example: key 8 becomes 1 | 256 = 257 before XOR, and the and 0xff drops the
                // stray bit.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Stored interned, so later calls for the same slot skip decoding and return this
                // instance.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }

    /**
     * Taken once at construction and reused for the handshake, the wire, session registration and
     * statistics.
     */
    private val clientId: ClientId = ThinClientId.getInstance()

    /**
     * A decoded prefix followed by the client id value; used as the wire's sessionId and as id in
     * the declined-handshake message.
     */
    private val sessionKey = decodeString(-1731226623, 1731228450, 36852550613435L.toInt()) + clientId.value
    /**
     * Prefix for the outcome log lines in connectWire; it embeds sessionKey.
     */
    private val sessionLabel = decodeString(-1731226624, 1731202432, 36852550613435L.toInt()) + sessionKey

    /**
     * Starts false. It is set true only by markConnected and set back to false when a lifetime
     * from createConnectionLifetime ends.
     */
    private val connected = MutableStateFlow(false)

    fun markConnected() {
        LOG.info(decodeString(-1034792519, 1034782455, 92836752915457L.toInt()))
        connected.value = true
    }

    /**
     * Returns the mutable flow itself, not a read-only view, so a caller can both observe the flag
     * and overwrite it.
     */
    fun getConnected(): MutableStateFlow<Boolean> {
        return connected
    }

    /**
     * Creates a lifetime nested in the connector's lifetime. The handler registered through
     * onTerminationOrNow logs a warning and resets connected to false. connectWire creates one
     * such lifetime for each connected session.
     */
    private fun createConnectionLifetime(): LifetimeDefinition =
        lifetime.createNested().apply {
            onTerminationOrNow {
                LOG.warn(decodeString(46175290, -46193709, 133753825343892L.toInt()))
                connected.value = false
            }
        }

    /**
     * Runs the stages in a fixed order, each of which may suspend or throw: resolve
     * ConnectionInfo, open and handshake the transport, build and await the wire, register it for
     * wire statistics, then build the protocol. Exceptions propagate as thrown, so a failed
     * handshake or an unconnected wire ends connect before any protocol or session is created.
     */
    internal suspend fun connect(initialConnectionSettings: InitialConnectionSettings): ThinClientConnection {
        val connectionInfo = ConnectionInfoResolver.resolve(
            lifetime,
            initialConnectionSettings,
            connectionFactory
        )

        // The same lifetime serves as both the connection lifetime and the transport lifetime.
        val transportInfo = openConnection(lifetime, lifetime, sessionKey, connectionInfo)

        val wire = connectWire(initialConnectionSettings.url, connectionInfo, transportInfo)

        // Reached only when connectWire returned, which happens only for a wire that reached
        // ConnectedState.
        WireStatsRegistryService.getInstance().registerWire(lifetime, wire)

        return connectWireInternal(wire, connectionInfo)
    }

    /**
     * Configures a TransportProvider from the model, connects it, then runs the transport
     * handshake against the session registry. Only an accepted handshake returns the transport. On
     * a declined or null result the channel is closed before ConnectionFailedException is thrown,
     * so the caller never receives a channel from a failed handshake. The declined message embeds
     * id, which connect passes as sessionKey.
     */
    private suspend fun openConnection(
        connectionLifetime: Lifetime,
        transportLifetime: Lifetime,
        id: String,
        connectionInfo: ConnectionInfo,
    ): TransportInfo {
        val provider = TransportProvider(transportLifetime)
        provider.configure(connectionInfo.model)
        val transportInfo = provider.connect(connectionLifetime)

        LOG.info(decodeString(-151707933, -151713866, 22832197841757L.toInt()) + transportInfo.name)

        val registry = ThinClientSessionService.getInstance().sessionRegistry
        return when (TransportHandshake.perform(clientId, registry, transportInfo)) {
            is HandshakeAccepted -> {
                LOG.info(transportInfo.name + decodeString(-151707934, 151708298, 22832197841757L.toInt()))
                transportInfo
            }
            is HandshakeDeclined -> {
                transportInfo.channel.close()
                throw ConnectionFailedException(
                    decodeString(-151707935, -151695522, 22832197841757L.toInt()) + id +
                        decodeString(-151707936, -151688497, 22832197841757L.toInt())
                )
            }
            null -> {
                transportInfo.channel.close()
                throw ConnectionFailedException(
                    transportInfo.name + decodeString(-151707921, 151697803, 22832197841757L.toInt())
                )
            }
        }
    }

    private suspend fun connectWire(
        initialUrl: URI,
        connectionInfo: ConnectionInfo,
        transportInfo: TransportInfo,
    ): RemoteWire {
        LOG.info(decodeString(1101019503, -1101037385, 128439895954655L.toInt()) + sessionKey)

        val connectionInfoModel1 = connectionInfo.model
        // Password auth uses the host's URL from the model when present, otherwise the URL the
        // connection was started with.
        val frontendUrl = (connectionInfoModel1.hostInfo?.url ?: initialUrl.toString())

        // Connection errors forward only their third argument to dataSink; the first two are
        // ignored.
        val wire = ClientWire(
            lifetime = lifetime,
            protocolLifetimeScheduler = RdDispatcher(lifetime),
            sessionId = sessionKey,
            clientId = clientId,
            transport = transportInfo,
            protocolSide = false,
            connectionErrorHandler = { _, _, data -> dataSink.accept(data) },
            authHandler = ThinClientPasswordAuthHandler(frontendUrl),
            connectionOptions = connectionInfoModel1.connectionOptions,
        )
        // On the first notification there is no previous state, so a fallback text is logged in
        // its place.
        wire.state.adviseWithPrev(lifetime) { previous, current ->
            LOG.info(
                decodeString(-485174140, 485193624, 3049911974181L.toInt()) +
                    (previous.asNullable ?: decodeString(-485174139, 485175391, 3049911974181L.toInt())) +
                    decodeString(-485174141, 485190515, 3049911974181L.toInt()) + current
            )
        }

        LOG.info(decodeString(1101019497, -1101022084, 128439895954655L.toInt()))
        // Suspends until the first state other than InitialState; later changes are handled only
        // by the advise subscriptions and setupMacView.
        val wireAwayHandle = wire.state.asFlow().filter { it != InitialState }.first()
        LOG.info(sessionLabel + decodeString(1101019496, 1101025671, 128439895954655L.toInt()) + wireAwayHandle)

        // Mac setup and statistics run for every outcome before the branch, so failed and
        // disconnected outcomes are recorded before their exception is thrown.
        setupMacView(wire)

        reportConnectionStatistics(wireAwayHandle, connectionInfoModel1.isUnattended, clientId)

        return when (wireAwayHandle) {
            is ConnectedState -> {
                LOG.info(sessionLabel + decodeString(1101019499, -1101016432, 128439895954655L.toInt()))
                // The session gets a fresh nested lifetime, so ending that lifetime clears
                // connected.
                val session = WireSession(WireHandle(wire, createConnectionLifetime()))
                // Keeps the registry in step with the wire: ConnectedState activates the session,
                // and any other state deactivates it.
                wire.state.advise(lifetime) { state ->
                    if (state == ConnectedState) {
                        ThinClientSessionService.getInstance().sessionRegistry.activate(session)
                    } else {
                        ThinClientSessionService.getInstance().sessionRegistry.deactivate(session)
                    }
                }
                // The session is registered under clientId after the activation subscription is in
                // place.
                ThinClientSessionService.getInstance().sessionRegistry.register(clientId, session)
                wire
            }
            is DisconnectedState ->
                throw ConnectionFailedException(decodeString(1101019498, 1101011920, 128439895954655L.toInt()))
            is RejectedState -> throw ConnectionRejectedException(wireAwayHandle.reason)
            is FailedState -> throw wireAwayHandle.error
            // Listed so the when covers every state; the filter above means this branch is not
            // reached.
            InitialState -> error(decodeString(1101019509, 1101010273, 128439895954655L.toInt()))
        }
    }

    /**
     * Acts only on macOS and only for ConnectedState; other states open no bracket.
     * bracketIfAliveEx calls wakeUpNeo only while that state's lifetime is still alive.
     */
    private fun setupMacView(wire: ClientWire) {
        if (!SystemInfoRt.isMac) {
            return
        }

        wire.state.view(lifetime) { stateLifetime, state ->
            if (state is ConnectedState) {
                // the runnable returned by wakeUpNeo is run when the connected state ends
                stateLifetime.bracketIfAliveEx({
                    MacUtil.wakeUpNeo(decodeString(-1097815114, 1097800685, 3136423921170L.toInt()))
                }) { it.run() }
            }
        }
    }

    /**
     * Turns a connected wire into a working client. It builds the Protocol on the wire's
     * scheduler, registers extension serializers, reads the host identity and publishes the model
     * and frontend type on the application. It then creates app and default-project sessions and
     * notifies listeners, and only after all that starts the wire.
     */
    private fun connectWireInternal(wire: RemoteWire, connectionInfo: ConnectionInfo): ThinClientConnection {
        val protocol = Protocol(
            decodeString(-1576375510, 1576395079, 37913252710017L.toInt()),
            Serializers(IdeRootMarshallersProvider),
            Identities(IdKind.Client),
            wire.scheduler,
            wire,
            lifetime,
        )
        // Extension serializers are registered right after the Protocol is built, before any
        // session or initializer uses it.
        RdStartUpSerializerRegistrar.EP_NAME.forEachExtensionSafe { it.register(protocol.serializers) }

        // Host features and certificate are read from the wire before wire.start() is called.
        val (hostFeatures, certificate) = HostIdentityReader.read(wire)
        // One host feature bit decides both the featureEnabled copy of the model and the RemoteDev
        // frontend type, so the two always agree.
        val featureEnabled = hostFeatures.isEnabled(1)
        val connectionInfoModel = if (featureEnabled) {
            // The copy, not connectionInfo.model, is what gets published and returned.
            connectionInfo.model.copy(featureEnabled = true)
        } else {
            connectionInfo.model
        }

        val application = ApplicationManager.getApplication()
        // Published as application user data; a later connection overwrites these values.
        application.putUserData(ConnectionInfoKeys.modelKey, connectionInfoModel)
        application.putUserData(FrontendApplicationInfo.frontendTypeDataKey, FrontendType.RemoteDev(featureEnabled))

        // Both sessions register under this one disposable, which is nested in lifetime, so their
        // registration is tied to the connection's lifetime.
        val disposable = lifetime.createNestedDisposable()
        // registerComponents runs before the session is registered with ClientSessionsManager.
        val appSession = createAppSession(ThinClientId.fakeProtocolId, application as ApplicationImpl, protocol).also {
            it.registerComponents()
            application.service<ClientSessionsManager>().registerSession(disposable, it)
        }
        createDefaultProjectSession(appSession).also {
            it.project.service<ClientSessionsManager>().registerSession(disposable, it)
        }

        // The listener manager is bound to protocol.lifetime rather than to the connector's
        // lifetime.
        val protocolExtListenerManager = ThinClientProtocolExtListenerManager(
            protocol.lifetime,
            appSession,
            protocol,
            decodeString(-1576375512, 1576379872, 37913252710017L.toInt())
        )
        // Service preloading is launched in the lifetime's coroutine scope.
        appSession.preloadServices(lifetime.coroutineScope)
        FrontendProtocolInitializer.EP_NAME.forEachExtensionSafe { it.initialize(protocol) }
        // Listeners learn of the app session after the protocol initializers have run and before
        // the wire starts.
        application.messageBus.syncPublisher(ClientSessionListener.TOPIC).appSessionInitialized(lifetime, appSession)
        // Started last, after serializers, sessions, initializers and listeners are all in place.
        wire.start()

        // Ping tracking follows the wire's connected state through the diagnostics model.
        val pingTracker = ProtocolPingTracker(lifetime, protocol.codeWithMeDiagnosticsModel, wire.connected)
        return ThinClientConnection(
            lifetime,
            protocol,
            protocolExtListenerManager,
            connectionInfoModel,
            certificate,
            hostFeatures,
            wire,
            pingTracker
        )
    }

    /**
     * Records the first non-initial wire state, but only when lifecycle statistics are enabled.
     * ConnectedState counts as success, FailedState and DisconnectedState count as failure, and
     * RejectedState or any other state is not recorded.
     */
    private fun reportConnectionStatistics(
        state: WireState,
        isUnattended: Boolean,
        id: ClientId,
    ) {
        if (!LifecycleStatisticsSettings.getInstance().isEnabled) {
            return
        }

        when (state) {
            is ConnectedState ->
                CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onInitialConnectionSucceeded(isUnattended, id)
            is FailedState, is DisconnectedState ->
                CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onInitialConnectionFailed(isUnattended, id)
            else -> {}
        }
    }
}
