package com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered

import java.nio.ByteBuffer

/**
 * A frame of the transport protocol. Encoded, it is one type byte, then two ints (a frame number and a confirmed
 * number, or a received number, or the id's length) and then the payload.
 */
sealed class TransportChannel(private val type: Byte) {
  protected abstract fun writeBody(buffer: ByteBuffer)
  protected abstract val bodySize: Int

  fun buffer(): ByteBuffer {
    val buffer = ByteBuffer.allocate(1 + bodySize)
    buffer.put(type)
    writeBody(buffer)
    buffer.flip()
    return buffer
  }
}

/** Control frames steer the transport: reset, resend and acknowledgement. */
sealed class ControlFrame(type: Byte) : TransportChannel(type)

class DataFrame(val number: Int, val confirmedNumber: Int, val bytes: ByteArray) : TransportChannel(DATA) {
  val size: Int get() = bytes.size
  override val bodySize: Int get() = 8 + bytes.size
  override fun writeBody(buffer: ByteBuffer) {
    buffer.putInt(number).putInt(confirmedNumber).put(bytes)
  }
  override fun toString(): String = "DataFrame(number=$number, confirmed=$confirmedNumber, size=$size)"
}

class AckFrame(val confirmedNumber: Int) : ControlFrame(ACK) {
  override val bodySize: Int get() = 4
  override fun writeBody(buffer: ByteBuffer) {
    buffer.putInt(confirmedNumber)
  }
  override fun toString(): String = "AckFrame(confirmed=$confirmedNumber)"
}

class ResendFrame(val receivedNumber: Int) : ControlFrame(RESEND) {
  override val bodySize: Int get() = 4
  override fun writeBody(buffer: ByteBuffer) {
    buffer.putInt(receivedNumber)
  }
  override fun toString(): String = "ResendFrame(received=$receivedNumber)"
}

/** Asks the peer to resend what it holds after [receivedNumber]; also carries a transport id when a transport is bound. */
class ResetFrame(val receivedNumber: Int, val transportId: String = "") : ControlFrame(RESET) {
  override val bodySize: Int get() = 8 + transportId.toByteArray().size
  override fun writeBody(buffer: ByteBuffer) {
    val id = transportId.toByteArray()
    buffer.putInt(receivedNumber).putInt(id.size).put(id)
  }

  /** This frame for the transport with the given id. */
  fun wrap(id: String): ResetFrame = ResetFrame(receivedNumber, id)

  override fun toString(): String = "ResetFrame(received=$receivedNumber, id=$transportId)"

  companion object {
    val instance: ResetFrame = ResetFrame(0)

    fun create(receivedNumber: Int): ResetFrame = ResetFrame(receivedNumber)

    /** Reads one encoded frame of any type. */
    fun decode(buffer: ByteBuffer): TransportChannel = when (val type = buffer.get()) {
      DATA -> {
        val number = buffer.int
        val confirmed = buffer.int
        DataFrame(number, confirmed, ByteArray(buffer.remaining()).also { buffer.get(it) })
      }
      ACK -> AckFrame(buffer.int)
      RESEND -> ResendFrame(buffer.int)
      RESET -> {
        val received = buffer.int
        val length = buffer.int
        if (length < 0 || length > buffer.remaining()) throw IllegalArgumentException("reset frame id length $length, ${buffer.remaining()} bytes left")
        val id = ByteArray(length).also { buffer.get(it) }
        ResetFrame(received, String(id))
      }
      else -> throw IllegalArgumentException("unknown frame type $type")
    }
  }
}

private const val DATA: Byte = 0
private const val ACK: Byte = 1
private const val RESEND: Byte = 2
private const val RESET: Byte = 3
