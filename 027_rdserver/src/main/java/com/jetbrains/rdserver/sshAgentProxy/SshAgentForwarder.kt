/*
 * Runs a local ssh-agent endpoint on a background daemon thread and answers each client's
 * ssh-agent protocol requests by passing identity listing and signing to sshRemoteAgentProxy.
 * start() launches the thread, and startForwarding opens the IPC endpoint and completes
 * agentStarted so that start() can resume. The thread then accepts connections one at a time;
 * processAcceptedIPC reads each connection's length-prefixed messages and hands them to
 * processIncomingMessage, which writes back a length-prefixed reply. Ending the lifetime closes
 * the IPC, which stops the accept loop, and the finally block then closes and cleans up. Log texts
 * come from a companion string table that is decoded lazily and cached by index.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.util.SystemInfoRt
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.channels.ClosedChannelException

import kotlin.concurrent.thread
import kotlin.io.use

import kotlinx.coroutines.CompletableDeferred

import org.jetbrains.annotations.TestOnly

/**
 * ipcKeyToReuse is used as the endpoint key only when it is non-null and the factory reports that
 * nothing exists under it yet.
 */
class SshAgentForwarder(
  val lifetime: Lifetime,
  private val sshRemoteAgentProxy: SshAgentConnection,
  private val ipcKeyToReuse: String?
) {
  /**
   * Shared by every instance: the string tables, their caches, the logger and the
   * platform-selected IPC factory.
   */
  companion object {
    // Per-position masks used when unpacking the string table
    private val sectionMasks = intArrayOf(60, 11, 97, 69, 114, 4, 115)

    // Start key for each string, chosen by its first character
    private val keyTable = intArrayOf(
      3, 152, 239, 243, 237, 161, 32, 242, 95, 163,
      168, 11, 219, 52, 255, 131, 137, 118, 248, 31,
      165, 101, 39, 186, 192, 27, 74, 23, 16, 102,
      190, 135, 216, 93, 92, 164, 100, 228, 85, 182,
      149, 103, 195, 61, 209, 142, 193, 117, 69, 218,
      139, 172, 15, 205, 206, 129, 177, 10, 49, 65,
      127, 234, 246, 98, 203, 46, 45, 77, 199, 107,
      75, 197, 81, 97, 4, 194, 83, 176, 20, 204,
      87, 63, 170, 115, 40, 17, 232, 188, 51, 179,
      141, 70, 53, 160, 25, 58, 189, 29, 174, 59,
      62, 159, 106, 148, 21, 169, 80, 38, 231, 35,
      55, 86, 122, 108, 54, 33, 150, 230, 14, 132,
      157, 144, 36, 41, 136, 90, 211, 254, 37, 221,
      241, 156, 210, 120, 7, 68, 153, 18, 12, 185,
      44, 124, 71, 220, 2, 252, 9, 133, 96, 244,
      250, 73, 233, 125, 24, 245, 249, 201, 178, 19,
      114, 72, 187, 99, 121, 155, 5, 225, 42, 184,
      28, 64, 105, 240, 123, 212, 113, 217, 227, 143,
      146, 0, 198, 134, 30, 34, 226, 180, 200, 147,
      247, 79, 145, 56, 154, 94, 222, 191, 196, 213,
      50, 183, 116, 88, 223, 130, 214, 13, 171, 26,
      224, 66, 109, 208, 251, 43, 126, 140, 104, 215,
      47, 238, 175, 91, 82, 22, 110, 207, 166, 253,
      112, 151, 78, 229, 67, 57, 76, 181, 202, 235,
      173, 8, 111, 6, 167, 236, 1, 60, 128, 119,
      84, 158, 89, 138, 162, 48
    )

    private val encryptedStrings: Array<String?> = unpackStrings()

    /**
     * Holds one cache slot for each of the 34 table entries; a null slot means that entry has not
     * been decoded yet.
     */
    private val decodedStrings = arrayOfNulls<String>(34)

    private val logger = Logger.getInstance(SshAgentForwarder::class.java)

    // Platform specific stuff - we need a different ipc factory implementation for each platform
    val ipcFactory : SshAgentIpcFactory = when {
      // This initializer runs after the tables above because its fallback branch calls
      // decodeString, which needs keyTable, encryptedStrings and decodedStrings to be filled
      // already.
      SystemInfoRt.isUnix -> UnixDomainSocketAgentIpcFactory()
      SystemInfoRt.isWindows -> WindowsNamedPipeSshAgentIpcFactory()
      else -> error(decodeString(-18412145, 18404521, 28140644121189L.toInt()))
    }

    // Two packed sections of length-prefixed chunks, each with its own xor key
    private fun unpackStrings(): Array<String?> {
      // count runs across both sections, so the two sections together must not hold more than 34
      // chunks.
      val strings = arrayOfNulls<String>(34)
      var count = 0
      // Each triple holds the packed text, the length of its first chunk and the section's xor
      // key.
      for ((packed, firstLength, sectionKey) in listOf(Triple("", 8, 31), Triple("", 16, 50))) {
        var length = firstLength
        // Starting at -1 makes the increment below land on 0 the first time; on later passes the
        // increment skips the length character.
        var offset = -1
        while (true) {
          offset++
          val chars = packed.substring(offset, offset + length).toCharArray()
          var position = 0
          do {
            // Each character is xored with the section key xored with a mask chosen by position
            // modulo 7; for example, section key 31 at position 0 gives 31 xor 60 = 35.
            chars[position] = (chars[position].code xor (sectionKey xor sectionMasks[position % 7])).toChar()
            position++
          } while (position < chars.size)
          strings[count++] = String(chars).intern()
          offset += length
          // The loop stops once a chunk reaches the end of the packed text; otherwise the
          // character at offset gives the next chunk's length.
          if (offset >= packed.length) break
          length = packed[offset].code
        }
      }
      return strings
    }

    // Decodes a string table entry on first use and caches it
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The table index is the low 16 bits of id xor key xor a fixed constant, and it must fall
      // within 0..33.
      val index = (id xor key xor 0xffffb7cb.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The starting key comes from keyTable, looked up by the low byte of the entry's first
        // character.
        val start = keyTable[chars[0].code and 0xff]
        // Even positions use the low byte of seed xor key, and odd positions use the second byte,
        // each minus start and wrapped into 0..255; for example, a byte of 10 with start 20 gives
        // -10 + 256 = 246.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - start
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - start
        if (oddKey < 0) oddKey += 256
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // The key rotates right by 3 within 8 bits and then mixes in the just-decoded
            // character, so each character depends on the one before it at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

  init {
    // Closing on termination touches the lazy agentIpc, so it creates the IPC if it was never
    // created. A failure during close is logged rather than thrown.
    lifetime.onTermination {
      runCatching {
        close()
      }.getOrLogException(logger)
    }
  }

  /**
   * The thread is created unstarted so that start() controls when it runs. As a daemon it does not
   * keep the JVM alive, and any throwable that escapes startForwarding is logged.
   */
  private val forwardingThread = thread(start = false, isDaemon = true, name = decodeString(-1790266188, 1790252844, 118865010164605L.toInt())) {
    try {
      startForwarding()
    }
    catch (e: Throwable) {
      logger.error(decodeString(1028648972, -1028625491, 44756825556952L.toInt()), e)
    }
  }

  val ipcKey: String by lazy {
    if (ipcKeyToReuse != null && !ipcFactory.exists(ipcKeyToReuse)) {
      ipcKeyToReuse
    } else
      ipcFactory.generateKey()
  }

  @get:TestOnly
  val sshAgentIpc: SshAgentIpc
    get() = agentIpc

  /**
   * Created on first access by startForwarding, sshAgentIpc or close, always with ipcKey.
   */
  private val agentIpc: SshAgentIpc by lazy {
    ipcFactory.create(ipcKey)
  }

  /**
   * Completed once the endpoint is open, or exceptionally if opening fails. A later
   * completeExceptionally on an already completed deferred has no effect.
   */
  private val agentStarted = CompletableDeferred<Unit>()

  private fun startForwarding() {
    val stringKey = 116714108100989L.toInt()
    try {
      // The endpoint opens before agentStarted completes, so start() returns only when clients can
      // connect.
      agentIpc.open()
      agentStarted.complete(Unit)
      logger.info(decodeString(1628149429, -1628169770, stringKey))
      // Connections are served one at a time; the next accept happens only after the previous
      // connection's processing returns.
      while (lifetime.isAlive && agentIpc.isOpen()) {
        try {
          agentIpc.accept().use { ipcStreams ->

            logger.info(decodeString(1628149426, 1628164174, stringKey))
            try {
              // Any error other than ClosedChannelException is logged, and the loop goes back to
              // accept the next connection.
              processAcceptedIPC(ipcStreams)
            }
            catch (e: ClosedChannelException) {
              // Rethrow the exception to exit `agentIpc.accept().use {...}` and then `while (lifetime.isAlive && agentIpc.isOpen())`
              // loop as well.
              throw e
            }
            catch (e: Throwable) {
              logger.error(decodeString(1628149427, 1628158090, stringKey), e)
            }
          }
        }
        catch (e: ClosedChannelException) {
          val key = agentIpc.key
          logger.info(decodeString(1628149424, -1628171898, stringKey) + key + decodeString(1628149425, 1628157645, stringKey) + e.message)
          // We will close and cleanup at the end of `startForwarding()`.
          break
        }
      }
    }
    catch (e: IOException) {
      // If this happens before agentStarted completes, start() rethrows e from its await.
      agentStarted.completeExceptionally(e)
      logger.error(decodeString(1628149437, -1628156731, stringKey), e)
    }
    catch (e: Throwable) {
      agentStarted.completeExceptionally(e)
      logger.error(decodeString(1628149433, 1628154165, stringKey), e)
    }
    finally {
      // Runs on every exit path. A failed close is logged so that cleanup still runs after it.
      try {
        agentIpc.close()
      }
      catch (e: IOException) {
        logger.error(decodeString(1628149434, -1628170341, stringKey), e)
      }

      val key = agentIpc.key
      logger.trace(decodeString(1628149435, -1628167138, stringKey) + key)

      try {
        agentIpc.cleanup()
      }
      catch (e: Throwable) {
        logger.warn(decodeString(1628149432, 1628161196, stringKey) + e.message)
      }
    }
  }

  /**
   * Handles one accepted connection until the client stops sending, the channel closes or an error
   * ends it.
   */
  private fun processAcceptedIPC(ipcStreams: SshAgentIpc.Streams) {
    val stringKey = 133123749898921L.toInt()
    DataInputStream(ipcStreams.inputStream).use { incomingStream ->
      DataOutputStream(ipcStreams.outputStream).use { outgoingStream ->
        while (true) {
          try {
            // 4 bytes describing the size of the ssh-agent protocol message
            val messageLength = incomingStream.readInt()

            if (logger.isTraceEnabled) logger.trace(decodeString(-1238540942, -1238554352, stringKey) + messageLength)
            // A negative length makes readNBytes throw, and that error ends the connection through
            // the Throwable branch. A short read leaves a truncated buffer whose parsing throws
            // EOFException, which ends the connection like a normal end of input.
            val messageBytes = incomingStream.readNBytes(messageLength)

            DataInputStream(ByteArrayInputStream(messageBytes)).use { incomingMessageStream ->
              processIncomingMessage(incomingMessageStream, outgoingStream)
            }
          }
          catch (e: EOFException) {
            // The client has sent no further requests.
            logger.info(decodeString(-1238540941, 1238551369, stringKey))
            // Leaving the loop closes both data streams and, through them, the connection's
            // streams.
            break
          }
          catch (e: ClosedChannelException) {
            logger.info(decodeString(-1238540944, -1238557321, stringKey))
            // Rethrow the exception to exit `processAcceptedIPC()` function loop and
            // the `agentIpc.accept().use {...}` call in the outer loop.
            throw e
          }
          catch (e: Throwable) {
            // Any other error ends only this connection; the accept loop continues.
            logger.error(decodeString(-1238540943, 1238545947, stringKey), e)
            break
          }
        }
      }
    }
  }

  /**
   * The reply is built in a buffer first so that its length can be written ahead of it.
   */
  private fun processIncomingMessage(incomingMessageStream: DataInputStream, dataOutputStream: DataOutputStream) {
    val stringKey = 91353885268407L.toInt()
    // First byte is operation identifier.
    val operationCode = incomingMessageStream.readByte()
    val baos = ByteArrayOutputStream()
    val outputStream = DataOutputStream(baos)
    when (operationCode) {
      SSH_AGENT_COMMAND.SSH_AGENTC_EXTENSION.value -> {
        // Extensions aren't supported; respond with SSH_AGENT_FAILURE.
        if (logger.isTraceEnabled) logger.trace(decodeString(69135976, -69117843, stringKey))
        // readUTF expects a two-byte length followed by modified UTF-8.
        val extensionName = incomingMessageStream.readUTF()

        if (logger.isTraceEnabled) logger.trace(decodeString(69135977, 69122203, stringKey) + extensionName)
        outputStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
      }
      SSH_AGENT_COMMAND.SSH_AGENTC_REQUEST_IDENTITIES.value -> {
        if (logger.isTraceEnabled) logger.trace(decodeString(69135978, 69131867, stringKey))
        // A failed remote call becomes an empty list, so the client still gets an answer with a
        // count of zero.
        val identities = try {
          sshRemoteAgentProxy.requestIdentities(RequestIdentitiesArg(agentIpc.requesterProcessInfo))
        }
        catch (e: Throwable) {
          logger.warn(decodeString(69135979, 69125690, stringKey), e)
          emptyList()
        }

        if (logger.isTraceEnabled) logger.trace(decodeString(69135972, 69130728, stringKey))
        // Reply layout: the answer code, a count, then for each identity a length-prefixed public
        // key and a length-prefixed second field. One identity with a 51-byte key and an 8-byte
        // second field gives 1+4+4+51+4+8 = 72 payload bytes.
        outputStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_IDENTITIES_ANSWER.value.toInt())
        // Writing number of entries
        outputStream.writeInt(identities.size)
        identities.forEach {
          val (publicKey, fingerprint) = it
          // Writing entry
          outputStream.writeInt(publicKey.size)
          outputStream.write(publicKey)
          outputStream.writeInt(fingerprint.size)
          outputStream.write(fingerprint)
        }
      }
      SSH_AGENT_COMMAND.SSH_AGENTC_SIGN_REQUEST.value -> {
        if (logger.isTraceEnabled) logger.trace(decodeString(69135973, -69133464, stringKey))
        // The request body holds a length-prefixed key blob, length-prefixed data to sign and a
        // 4-byte flags value.
        val keyBlobLength = incomingMessageStream.readInt()
        val keyBlob = incomingMessageStream.readNBytes(keyBlobLength)

        val signedDataLength = incomingMessageStream.readInt()
        val signedData = incomingMessageStream.readNBytes(signedDataLength)

        val flags = incomingMessageStream.readInt()

        // Unlike the identities call, an exception here is not caught; it reaches
        // processAcceptedIPC, which logs it and ends the connection.
        val response = sshRemoteAgentProxy.sign(SignRequestArg(keyBlob, signedData, flags.toUInt(), agentIpc.requesterProcessInfo))
        if (logger.isTraceEnabled) logger.trace(decodeString(69135974, 69112287, stringKey))
        when (response) {
          is SuccessSignRequestResult -> {
            if (logger.isTraceEnabled) logger.trace(decodeString(69135975, -69126573, stringKey))
            outputStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_SIGN_RESPONSE.value.toInt())
            outputStream.writeInt(response.signature.size)
            outputStream.write(response.signature)
          }
          is FailureSignRequestResult -> {
            if (logger.isTraceEnabled) logger.trace(decodeString(69135968, -69130965, stringKey))
            outputStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
          }
        }
      }
      else -> {
        // Unknown codes write nothing, so the client receives a length of 0 with no payload.
        if (logger.isTraceEnabled) logger.trace(decodeString(69135969, -69120796, stringKey) + operationCode)
      }
    }
    // Send the buffered response prefixed with its length
    val response = baos.toByteArray()
    // DataOutputStream writes this length as 4 big-endian bytes.
    dataOutputStream.writeInt(response.size)
    dataOutputStream.write(response)
  }

  suspend fun start() {
    // Calling start while the thread is running throws IllegalArgumentException. A thread that has
    // finished cannot be started again, because Thread.start throws in that case.
    require(!forwardingThread.isAlive) { decodeString(-1675317450, -1675304555, 24474398955747L.toInt()) }

    forwardingThread.start()
    // Suspends until the endpoint is open, and rethrows the failure if opening failed.
    agentStarted.await()
  }

  fun waitFor(timeoutMs: Long) {
    // A timeout of 0 waits until the thread ends.
    forwardingThread.join(timeoutMs)
  }

  fun isAlive() = forwardingThread.isAlive

  fun close() {
    // Closing the IPC makes a blocked accept fail with ClosedChannelException, which ends the
    // forwarding loop and runs its cleanup.
    agentIpc.close()
  }
}
