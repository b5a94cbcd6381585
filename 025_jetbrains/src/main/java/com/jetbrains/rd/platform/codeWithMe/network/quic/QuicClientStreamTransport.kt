/*
 * Runs a client-side QUIC connection to one peer over a shared datagram socket, using the quiche
 * native library, and exposes it as queues of byte arrays. Socket callbacks set up in init queue
 * the peer's datagrams and post to a wakeup queue. A daemon thread waits on that queue with
 * quiche's own timeout, feeds datagrams into the connection, moves the state property through
 * connecting, connected, closed or error, copies readable stream data into the received queue,
 * writes the to-send queue onto stream 4 and flushes outgoing packets to the peer. The connection
 * is created before the thread starts and is freed by the thread on exit; lifetime termination
 * joins the thread.
 */
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.jetbrains.rd.platform.codeWithMe.lifetime.ClosedState
import com.jetbrains.rd.platform.codeWithMe.lifetime.ConnectedProperty
import com.jetbrains.rd.platform.codeWithMe.lifetime.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.lifetime.ConnectingState
import com.jetbrains.rd.platform.codeWithMe.lifetime.ErrorState
import com.jetbrains.rd.platform.codeWithMe.network.IDatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.string.printToString
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.random.Random

private val logger = Logger.getInstance(QuicClientStreamTransport::class.java)

/**
 * localSocket is shared, so only packets from peer reach this connection; hostName goes to
 * quiche_connect and idleTimeout into the quiche config.
 */
class QuicClientStreamTransport(
  private val lifetime: Lifetime,
  private val localSocket: IDatagramSocketWrapper,
  private val peer: InetSocketAddress,
  private val hostName: String,
  private val idleTimeout: Duration
) : QuicStreamTransport() {
  // Prefixes every log line and is returned by getName; it ends with the peer address so
  // connections to different peers can be told apart.
  private val name = decodeString(-741069780 - 18410, 741069780 + (-26453).toChar().code, 84648769351475L.toInt()) + peer
  // Assigned in init after the socket callbacks are registered and before the thread starts,
  // because the thread uses it at once. The thread's finally block frees it, so nothing may use it
  // after that thread ends.
  private val connection: PointerByReference
  // Written only on the quic thread; the loop moves it to ConnectedState only from
  // ConnectingState, and its other branches set ClosedState or ErrorState.
  private val myConnectionState = ConnectedProperty()

  // Filled on the socket callback thread and drained on the quic thread. Only peer is ever stored
  // as the address, and the drain loop uses peerSockAddr rather than the stored address.
  private val socketReceivedDatagrams = LinkedBlockingQueue<Pair<InetSocketAddress, ByteArray>>()

  // Holds stream payload chunks, each a fresh copy, because the read buffer they come from is
  // reused on the next read.
  private val receivedQueue = LinkedBlockingDeque<ByteArray>()
  // Producers append at the tail; addToSendQueue puts unsent leftovers back at the head so byte
  // order on the stream is kept.
  private val toSendQueue = LinkedBlockingDeque<ByteArray>()

  // The Boolean values are ignored; each element only makes one poll in the loop return early.
  // Extra elements just cause extra passes, and every pass rechecks everything.
  private val wakeupQueue = LinkedBlockingDeque<Boolean>()

  // Both native address forms are built once and reused for quiche_connect and for every
  // recv_info; the !! throws during construction if the socket has no local address.
  private val localSockAddress = getQuicheSockAddr(localSocket.localAddress!!)
  private val peerSockAddr = getQuicheSockAddr(peer)

  init {
    // Logs each state transition together with the previous value.
    myConnectionState.adviseWithPrev(lifetime) { prev, curr ->
      logger.info(stateChangeMessage(prev.asNullable, curr))
    }
    // Each packet from peer is queued and a wakeup is posted so the thread processes it without
    // waiting out its timer.
    localSocket.adviseOnSpecificAddressPackets(lifetime, peer) { data ->
      val stringKey = 110250546195627L.toInt()
      if (logger.isTraceEnabled) logger.trace(name + decodeString(-1264301220 - -7310, 1264301220 - 6103, stringKey) + peer.printToString() + decodeString(-1264301220 - -7309, -1264301220 - 15120, stringKey) + data.size)
      socketReceivedDatagrams.add(peer to data)
      wakeupQueue.add(true)
    }
    // Packets from any other address are only trace-logged and then dropped.
    localSocket.adviseOnRemainingPackets(lifetime) { address, data ->
      val stringKey = 43151469731724L.toInt()
      if (logger.isTraceEnabled) logger.trace(name + decodeString(-66714630 - -20679, -66714630 - -21369, stringKey) + address.printToString() + decodeString(-66714630 - -20692, -66714630 - -8049, stringKey) + data.size)
    }
    // Makes the first poll return at once, so the first pass can flush the handshake packets that
    // quiche_connect prepared.
    wakeupQueue.add(true)
    connection = quicConnection()
    // A daemon thread, so it does not keep the JVM alive; it runs at priority 10.
    val quicThread = thread(
      isDaemon = true,
      name = decodeString(-741069780 - 18411, -741069780 + -(-23039).toChar().code, 84648769351475L.toInt()) + peer,
      priority = 10
    ) {
      quicThread()
    }
    // The loop notices isNotAlive only after its next wakeup or timeout, so the join waits for
    // that pass to end and the connection to be freed.
    lifetime.onTermination {
      val stringKey = 61609179910114L.toInt()
      if (logger.isTraceEnabled) logger.trace(name + decodeString(-2125955400 - -1524, 2125955400 - 3574, stringKey))
      ThreadUtil.gracefullyJoinThread(quicThread)
    }
  }

  override fun getName(): String = name
  override fun getReceivedQueue(): BlockingDeque<ByteArray> = receivedQueue
  override fun getToSendQueue(): BlockingDeque<ByteArray> = toSendQueue
  override fun getWakeupQueue(): BlockingDeque<Boolean> = wakeupQueue
  override fun getConnected(): ConnectedProperty = myConnectionState

  // Builds a quiche config with the idle timeout and two supported protocols, then starts a client
  // handshake toward hostName with a random 16-byte source connection id.
  private fun quicConnection(): PointerByReference {
    val stringKey = 20804130834568L.toInt()
    val scid = Random.nextBytes(16)

    val config = QuicheConfig()
    config.setCommonSensibleOptions(idleTimeout)
    config.setSupportedProtocols(arrayOf(
      decodeString(-690738900 - 9521, -690738900 - 8745, stringKey),
      decodeString(-690738900 - 9528, 690738900 + 8261, stringKey)
    ))

    val conn = Quiche.library.quiche_connect(
      hostName,
      scid,
      NativeSize(scid.size.toLong()),
      localSockAddress.quicheSockAddr,
      localSockAddress.nativeSize,
      peerSockAddr.quicheSockAddr,
      peerSockAddr.nativeSize,
      config.pointer
    )
    return conn
  }

  // The connection loop: each pass waits, checks for exit, feeds received datagrams, updates
  // state, reads streams, sends queued data and flushes packets until quiche reports done. Normal
  // exits are the state checks and breaks. Any other Throwable sets ErrorState, and the connection
  // is freed in every case.
  private fun quicThread() {
    val stringKey = 120915744320536L.toInt()
    // 512 bytes of native memory, reused for each quiche_send_info and cleared on exit.
    val sendInfoPointer = Memory(64 * 8L)
    var finishedNormally = false
    try {
      // One 64 KiB buffer serves both stream reads and outgoing packets; each use copies its bytes
      // out before the buffer is overwritten.
      val sendData = ByteBuffer.allocate(65536)
      val fin = ByteBuffer.allocate(1)
      logger.info(name + decodeString(-470017020 - -(-13470).toChar().code, 470017020 - (-25031).toChar().code, stringKey))
      loop@ while (myConnectionState.value !is ErrorState) {
        if (myConnectionState.value == ClosedState) {
          break
        }

        if (logger.isTraceEnabled) logger.trace(name + decodeString(-470017020 - -(-13469).toChar().code, -470017020 - -(-17388).toChar().code, stringKey) + Quiche.library.quiche_conn_timeout_as_millis(connection) + decodeString(-470017020 - -(-13476).toChar().code, -470017020 - -28247, stringKey))

        // quiche returns a value that reads as negative in a Java long when no timer is pending;
        // for example, -1 becomes 1,000,000,000 ns, so the thread still rechecks lifetime and
        // state every second.
        val timeoutNs = Quiche.library.quiche_conn_timeout_as_nanos(connection).let {
          if (it < 0) {
            1000000000L
          } else {
            it
          }
        }
        // Returns early on any wakeup element and otherwise after the timeout; the polled value is
        // discarded.
        wakeupQueue.poll(timeoutNs, TimeUnit.NANOSECONDS)

        // Checked right after waking, so termination or a state set elsewhere stops the loop
        // before the connection is touched again.
        if (lifetime.isNotAlive || myConnectionState.value is ErrorState || myConnectionState.value is ClosedState) {
          logger.info(name + decodeString(-470017020 - -(-13475).toChar().code, 470017020 - (-15794).toChar().code, stringKey) + myConnectionState.value + decodeString(-470017020 - -(-13474).toChar().code, -470017020 - -(-20213).toChar().code, stringKey) + lifetime.isAlive)
          break
        }

        // feed all datagrams received from the socket into the connection
        while (true) {
          val datagram = socketReceivedDatagrams.poll() ?: break
          if (logger.isTraceEnabled) logger.trace(name + decodeString(-470017020 - -(-13473).toChar().code, -470017020 - -(-30488).toChar().code, stringKey) + datagram.first.printToString() + decodeString(-470017020 - -(-13448).toChar().code, -470017020 - -(-26556).toChar().code, stringKey) + QuicheCommon.toNativeSize(datagram.second.size))
          // The datagram is reported as sent from the peer to the local address.
          val quicServerRecv = quiche_recv_info(
            peerSockAddr.quicheSockAddr,
            peerSockAddr.size(),
            localSockAddress.quicheSockAddr,
            localSockAddress.size()
          )
          val res = Quiche.library.quiche_conn_recv(
            connection,
            ByteBuffer.wrap(datagram.second),
            QuicheCommon.toNativeSize(datagram.second.size),
            quicServerRecv
          ).toLong()

          // A failing result goes to assertQuicheError; anything it throws ends the loop through
          // the Throwable catch, which sets ErrorState.
          QuicheCommon.assertQuicheError(decodeString(-470017020 - -(-13447).toChar().code, -470017020 - -30422, stringKey), res)
        }

        // Called on every pass, whether the poll timed out or was woken early.
        Quiche.library.quiche_conn_on_timeout(connection)
        if (myConnectionState.value == ConnectingState) {
          val isEstablished = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
          if (logger.isTraceEnabled) logger.trace(name + decodeString(-470017020 - -(-13446).toChar().code, 470017020 - (-28652).toChar().code, stringKey) + isEstablished)
          if (isEstablished) {
            myConnectionState.set(ConnectedState)
          }
        }
        // When quiche reports the connection closed, an open connection becomes ClosedState. A
        // connection that never finished its handshake becomes an error with QuicTimeoutException.
        // Other states fall through.
        if (QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_closed(connection))) {
          val state = myConnectionState.value
          if (state == ConnectedState) {
            myConnectionState.set(ClosedState)
            break
          } else if (state == ConnectingState) {
            myConnectionState.set(ErrorState(QuicTimeoutException(decodeString(-470017020 - -(-13445).toChar().code, -470017020 - -(-30934).toChar().code, stringKey))))
            break
          }
        }

        // Stream data is read only while connected.
        if (ConnectedProperty.isConnected(myConnectionState)) {
          // The readable-stream iterator is native and is freed in finally even if a read throws.
          val iter = Quiche.library.quiche_conn_readable(connection)
          try {
            while (true) {
              val streamId = LongByReference()
              if (!QuicheCommon.toBoolean(Quiche.library.quiche_stream_iter_next(iter, streamId))) break
              // Reads up to the buffer's 65536-byte capacity from the stream; quiche writes the
              // end-of-stream flag into fin.
              val recdLen = Quiche.library.quiche_conn_stream_recv(
                connection,
                streamId.value,
                sendData,
                QuicheCommon.toNativeSize(sendData.capacity()),
                fin
              ).toLong()

              QuicheCommon.assertQuicheError(decodeString(-470017020 - -(-13452).toChar().code, 470017020 - (-22464).toChar().code, stringKey), recdLen)

              if (logger.isTraceEnabled) logger.trace(name + decodeString(-470017020 - -(-13451).toChar().code, -470017020 - -(-15325).toChar().code, stringKey) + streamId.value + " " + recdLen + decodeString(-470017020 - -(-13450).toChar().code, -470017020 - -(-13004).toChar().code, stringKey))

              // Copies only the first recdLen bytes, because the buffer still holds data from
              // earlier reads and packets.
              receivedQueue.add(
                sendData.array().copyOf(recdLen.toInt())
              )

              // End of stream closes the whole connection as an application close with code 0 and
              // no reason. The state becomes ClosedState and reading stops, but this pass still
              // flushes the close packet before the loop condition ends the thread.
              val hasFin: Boolean = QuicheCommon.toBoolean(fin[0])
              if (hasFin) {
                logger.info(name + decodeString(-470017020 - -(-13449).toChar().code, -470017020 - -(-20108).toChar().code, stringKey))
                val res = Quiche.library.quiche_conn_close(connection, QuicheCommon.toByte(true), 0, Pointer.NULL, QuicheCommon.toNativeSize(0))
                // A failed close is only logged; the state is set to ClosedState regardless.
                if (res < 0) {
                  val errmsg = QuicheCommon.getQuicheErrorName(res)
                  logger.warn(decodeString(-470017020 - -(-13456).toChar().code, 470017020 - (-31263).toChar().code, stringKey) + errmsg)
                }
                myConnectionState.set(ClosedState)
                break
              }
            }
          } finally {
            Quiche.library.quiche_stream_iter_free(iter)
          }
        }
        val isEstablished = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
        val isInEarlyData = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_in_early_data(connection))
        if (logger.isTraceEnabled) logger.trace(name + decodeString(-470017020 - -(-13455).toChar().code, 470017020 - (-25314).toChar().code, stringKey) + isEstablished + decodeString(-470017020 - -(-13454).toChar().code, 470017020 - (-23087).toChar().code, stringKey) + isInEarlyData)

        // send data
        if (isEstablished || isInEarlyData) {
          while (true) {
            val data = toSendQueue.poll() ?: break
            // All outgoing data goes to stream 4 with fin false, so the client never ends its own
            // stream.
            val written =
              Quiche.library.quiche_conn_stream_send(connection, 4, data, QuicheCommon.toNativeSize(data.size), QuicheCommon.toByte(false))
                .toLong()

            // Done means the stream cannot take data now; the whole array goes back to the head
            // and sending stops until a later pass.
            if (QuicheCommon.isQuicheErrDone(written)) {
              if (logger.isTraceEnabled) logger.trace(decodeString(-470017020 - -(-13453).toChar().code, -470017020 - -(-18261).toChar().code, stringKey) + data.size)
              addToSendQueue(data)
              break
            }
            QuicheCommon.assertQuicheError(decodeString(-470017020 - -(-13460).toChar().code, -470017020 - -(-10232).toChar().code, stringKey), written)
            // quiche accepting more than was offered is treated as a failure, and the IOException
            // ends the loop with ErrorState.
            if (written > data.size) {
              throw IOException(decodeString(-470017020 - -(-13459).toChar().code, 470017020 - (-24293).toChar().code, stringKey) + written + decodeString(-470017020 - -(-13458).toChar().code, -470017020 - -(-20439).toChar().code, stringKey) + data.size)
            }
            // A partial write requeues the unsent tail at the head: of a 1000-byte array with
            // written 600, bytes 600 to 999 are retried next. A write of 0 stops the loop so the
            // same array is not spun on.
            if (written < data.size) {
              if (logger.isTraceEnabled) logger.trace(name + decodeString(-470017020 - -(-13457).toChar().code, 470017020 - (-18106).toChar().code, stringKey) + written + decodeString(-470017020 - -(-13496).toChar().code, -470017020 - -(-25889).toChar().code, stringKey) + data.size)
              addToSendQueue(data.copyOfRange(written.toInt(), data.size))
              if (written == 0L) break
            }
          }
        }

        // flush packets until quiche reports there is nothing more to send
        while (true) {
          // rewind does not change the capacity passed to quiche, so each packet is written from
          // the start of the buffer.
          sendData.rewind()
          if (logger.isTraceEnabled) logger.trace(name + decodeString(-470017020 - -(-13495).toChar().code, -470017020 - -(-26868).toChar().code, stringKey) + sendData.capacity() + decodeString(-470017020 - -(-13494).toChar().code, -470017020 - -(-19691).toChar().code, stringKey) + sendData.printToString())

          val writtenBytes = Quiche.library.quiche_conn_send(
            connection,
            sendData,
            QuicheCommon.toNativeSize(sendData.capacity()),
            quiche_send_info(sendInfoPointer)
          ).toLong()

          if (logger.isTraceEnabled) logger.trace(name + decodeString(-470017020 - -(-13493).toChar().code, -470017020 - -(-21482).toChar().code, stringKey) + writtenBytes + decodeString(-470017020 - -(-13500).toChar().code, 470017020 - 28858, stringKey))
          // Done is the normal way out of the flush loop, back to waiting at the top of the outer
          // loop.
          if (QuicheCommon.isQuicheErrDone(writtenBytes)) {
            continue@loop
          }
          QuicheCommon.assertQuicheError(decodeString(-470017020 - -(-13499).toChar().code, 470017020 - (-32644).toChar().code, stringKey), writtenBytes)
          if (logger.isTraceEnabled) logger.trace(name + decodeString(-470017020 - -(-13498).toChar().code, 470017020 - (-28615).toChar().code, stringKey) + writtenBytes + decodeString(-470017020 - -(-13497).toChar().code, -470017020 - -(-9761).toChar().code, stringKey))

          try {
            if (logger.isTraceEnabled) {
              logger.trace(name + decodeString(-470017020 - -(-13504).toChar().code, -470017020 - -(-8854).toChar().code, stringKey) + writtenBytes + decodeString(-470017020 - -(-13503).toChar().code, -470017020 - -(-7988).toChar().code, stringKey) + localSocket.localAddress.printToString() + decodeString(-470017020 - -(-13502).toChar().code, 470017020 - 26518, stringKey) + peer.printToString())
            }

            // The destination in send info is not read; every packet goes to peer.
            val dataToSend = sendData.array().copyOf(writtenBytes.toInt())
            localSocket.send(dataToSend, peer)
          }
          catch (e: IOException) {
            logger.warn(name + decodeString(-470017020 - -(-13507).toChar().code, -470017020 - -(-15974).toChar().code, stringKey) + e.message, e)
          }
        }
      }
      // Reached only when the loop exits through a break or its condition, not through an
      // exception.
      finishedNormally = true
    }
    catch (e: InterruptedException) {
      logger.info(name + decodeString(-470017020 - -(-13505).toChar().code, 470017020 - (-27052).toChar().code, stringKey))
    }
    catch (e: Throwable) {
      logger.warn(name + decodeString(-470017020 - -(-13479).toChar().code, 470017020 - (-19971).toChar().code, stringKey) + e.message, e)
      myConnectionState.set(ErrorState(e))
    }
    finally {
      // Runs on every exit path, so the connection is freed exactly once, by this thread.
      Quiche.library.quiche_conn_free(connection)
      sendInfoPointer.clear()
      if (finishedNormally) {
        logger.info(name + decodeString(-470017020 - -(-13506).toChar().code, -470017020 - -(-16891).toChar().code, stringKey))
      } else {
        logger.info(name + decodeString(-470017020 - -(-13480).toChar().code, -470017020 - -(-29262).toChar().code, stringKey))
      }
    }
  }

  // Puts arr at the head so it is sent before newer data, and posts a wakeup so the next pass
  // retries it without waiting for the timer.
  private fun addToSendQueue(arr: ByteArray) {
    toSendQueue.addFirst(arr)
    wakeupQueue.add(true)
  }

  companion object {
    /**
     * Seven values used in turn, by character index modulo 7, when the companion init splits its
     * stored text into slots.
     */
    private val CHUNK_KEYS = intArrayOf(49, 66, 28, 119, 111, 41, 108)

    /**
     * 256 entries, indexed by the low byte of a stored string's first character, to derive the
     * starting keys in decodeString.
     */
    private val SEED_KEYS = intArrayOf(
      9, 131, 155, 72, 172, 90, 220, 245, 212, 48,
      234, 59, 235, 223, 136, 129, 67, 84, 53, 154,
      242, 202, 122, 52, 97, 46, 176, 47, 127, 134,
      149, 36, 228, 150, 157, 76, 16, 151, 189, 200,
      250, 115, 56, 23, 218, 26, 226, 1, 153, 121,
      80, 254, 77, 17, 50, 54, 249, 138, 75, 41,
      145, 83, 164, 140, 232, 104, 45, 31, 144, 94,
      186, 112, 182, 93, 43, 108, 34, 204, 66, 197,
      181, 227, 89, 58, 148, 206, 210, 177, 135, 100,
      0, 198, 21, 233, 248, 222, 216, 103, 60, 225,
      165, 49, 128, 74, 98, 137, 5, 133, 20, 139,
      39, 143, 68, 175, 166, 152, 238, 187, 14, 27,
      15, 37, 183, 123, 3, 78, 106, 82, 105, 38,
      193, 230, 35, 158, 40, 247, 63, 205, 251, 147,
      253, 126, 102, 159, 124, 170, 199, 101, 203, 252,
      99, 219, 51, 171, 141, 243, 246, 130, 221, 29,
      30, 168, 163, 55, 32, 86, 42, 208, 211, 194,
      116, 207, 25, 179, 146, 57, 169, 73, 240, 33,
      87, 195, 125, 214, 196, 229, 85, 239, 95, 7,
      18, 111, 236, 117, 96, 237, 91, 61, 160, 110,
      8, 180, 209, 167, 70, 4, 109, 13, 244, 162,
      201, 118, 255, 114, 44, 10, 79, 28, 173, 88,
      217, 11, 2, 231, 119, 107, 142, 71, 81, 190,
      224, 191, 241, 22, 185, 120, 19, 69, 113, 213,
      132, 64, 6, 24, 62, 92, 192, 184, 215, 178,
      65, 174, 161, 188, 156, 12
    )

    // Strings of this class are kept encoded and decoded on first use.
    private val encodedStrings: Array<String?>
    /**
     * Filled lazily by decodeString, one slot per first use, and then returned unchanged on later
     * calls.
     */
    private val decodedStrings: Array<String?>

    /**
     * Splits each stored text into chunks. The first chunk length is fixed and each later length
     * is the code of the character after the previous chunk. Every character is XORed with key XOR
     * CHUNK_KEYS at its index modulo 7. The first text uses key 52 and length 8, the second key
     * 107 and length 33, and all chunks fill consecutive slots of a 59-entry array.
     */
    init {
      val strings = arrayOfNulls<String>(59)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var chunkLength = 8
      var key = 52
      var position = -1
      var lastBlob = false
      while (true) {
        position++
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          chars[index] = (chars[index].code xor (key xor CHUNK_KEYS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < blobLength) {
          chunkLength = blob[position].code
          continue
        }
        if (lastBlob) break
        blob = ""
        blobLength = blob.length
        chunkLength = '!'.code
        key = 107
        position = -1
        lastBlob = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(59)
    }

    /**
     * Picks a slot from slotKey XOR methodKey XOR 0xb74, keeping 16 bits. On first use it builds
     * two byte keys from the low and high bytes of charKey XOR methodKey, each minus a SEED_KEYS
     * entry chosen by the slot's first character. Even characters are XORed with one key and odd
     * characters with the other. After each character its key is rotated right by 3 within 8 bits
     * and XORed with the new character; for example, key 0x01 rotates to 0x20. The result is
     * cached in decodedStrings.
     */
    private fun decodeString(slotKey: Int, charKey: Int, methodKey: Int): String {
      val slot = (slotKey xor methodKey xor 0xb74) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val seed = SEED_KEYS[chars[0].code and 0xff]
        val mixed = charKey xor methodKey
        // Keeps the key within 0 to 255; for example, 10 minus a seed of 200 gives -190, which
        // becomes 66.
        var evenKey = (mixed and 0xff) - seed
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - seed
        if (oddKey < 0) {
          oddKey += 256
        }
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
          } else {
            chars[index] = (chars[index].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
