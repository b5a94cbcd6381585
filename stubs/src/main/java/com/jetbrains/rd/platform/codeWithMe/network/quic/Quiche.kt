// Stand-in for the remote-development QUIC layer over the native quiche library. The native library is not here:
// every call into Quiche.library fails with UnsatisfiedLinkError. The helpers around it (sizes, flags, addresses,
// configuration) are plain working code.
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration

interface QuicheLibrary {
  fun quiche_connect(serverName: String, scid: ByteArray, scidLength: NativeSize, local: Pointer, localLength: NativeSize,
                     peer: Pointer, peerLength: NativeSize, config: Pointer): PointerByReference
  fun quiche_conn_timeout_as_millis(connection: PointerByReference): Long
  fun quiche_conn_timeout_as_nanos(connection: PointerByReference): Long
  fun quiche_conn_recv(connection: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_recv_info): Long
  fun quiche_conn_on_timeout(connection: PointerByReference)
  fun quiche_conn_is_established(connection: PointerByReference): Byte
  fun quiche_conn_is_in_early_data(connection: PointerByReference): Byte
  fun quiche_conn_is_closed(connection: PointerByReference): Byte
  fun quiche_conn_readable(connection: PointerByReference): Pointer
  fun quiche_stream_iter_next(iterator: Pointer, streamId: LongByReference): Byte
  fun quiche_stream_iter_free(iterator: Pointer)
  fun quiche_conn_stream_recv(connection: PointerByReference, streamId: Long, buffer: ByteBuffer, length: NativeSize, fin: ByteBuffer): Long
  fun quiche_conn_stream_send(connection: PointerByReference, streamId: Long, data: ByteArray, length: NativeSize, fin: Byte): Long
  fun quiche_conn_send(connection: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_send_info): Long
  fun quiche_conn_close(connection: PointerByReference, application: Byte, error: Long, reason: Pointer?, reasonLength: NativeSize): Int
  fun quiche_conn_free(connection: PointerByReference)
}

object Quiche {
  val library: QuicheLibrary by lazy {
    throw UnsatisfiedLinkError("the native quiche library is not available")
  }
}

object QuicheCommon {
  /** quiche's "done" error code: nothing more to do. */
  private const val QUICHE_ERR_DONE = -1L

  fun toNativeSize(value: Int): NativeSize = NativeSize(value.toLong())
  fun toByte(value: Boolean): Byte = if (value) 1 else 0
  fun toBoolean(value: Byte): Boolean = value.toInt() != 0
  fun isQuicheErrDone(result: Long): Boolean = result == QUICHE_ERR_DONE
  fun getQuicheErrorName(result: Int): String = "quiche error $result"

  fun assertQuicheError(message: String, result: Long) {
    if (result < 0) throw IOException(message + getQuicheErrorName(result.toInt()))
  }
}

/** A socket address in the native sockaddr form. */
class QuicheSockAddr(val address: InetSocketAddress) {
  private val bytes: ByteArray = address.address.address
  val quicheSockAddr: Pointer = Memory(bytes.size + 2L).also {
    it.write(0, bytes, 0, bytes.size)
    it.setShort(bytes.size.toLong(), address.port.toShort())
  }
  val nativeSize: NativeSize get() = NativeSize(size().toLong())
  fun size(): Int = bytes.size + 2
}

fun getQuicheSockAddr(address: InetSocketAddress): QuicheSockAddr = QuicheSockAddr(address)

class QuicheConfig {
  val pointer: Pointer = Memory(8)
  var idleTimeout: Duration = Duration.ZERO
    private set
  var supportedProtocols: List<String> = emptyList()
    private set

  fun setCommonSensibleOptions(idleTimeout: Duration) {
    this.idleTimeout = idleTimeout
  }

  fun setSupportedProtocols(protocols: Array<String>) {
    supportedProtocols = protocols.toList()
  }
}

class QuicTimeoutException(message: String) : IOException(message)
