/*
 * Attaches causality metadata to outgoing RPC calls and acts on it for replies.
 * interceptCallRequest runs withClock and then withPatchEngine. Each returns a copy of the request
 * whose meta map gains one JSON entry: the compressed client vector clock of the current database,
 * or the last request id queued by the frontend's async executor. interceptCallResult reads a
 * clock from the result meta and awaits it, turning a timeout into RpcCausalityTimeout. Meta keys
 * and log texts come from decodeString, which fills decodedStrings on demand from the table built
 * into encodedStrings at object initialisation.
 */
package com.intellij.platform.kernel.frontend.split

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationData
import com.jetbrains.rdclient.client.getFrontendSessions
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.rhizomedb.DbContext
import fleet.kernel.TimedOutWaitingForClockException
import fleet.kernel.Transactor
import fleet.kernel.await
import fleet.kernel.db
import fleet.kernel.rebase.getClientClock
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage
import fleet.util.CompressedVectorClock
import fleet.util.WithoutCausalityContextElement
import fleet.util.logging.logger
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

object ClientCausalityRequestInterceptor : RpcInterceptor {
  /**
   * Built during object initialisation, before STRING_SEEDS is assigned, so decodeStringTable must
   * not read STRING_SEEDS.
   */
  private val encodedStrings: Array<String?> = decodeStringTable()

  /**
   * Per-slot cache for decodeString, sized like the table from decodeStringTable; a null slot
   * means it is not decoded yet.
   */
  private val decodedStrings = arrayOfNulls<String>(10)

  private val log = logger<ClientCausalityRequestInterceptor>()

  /**
   * The nullable serializer lets a JSON null meta value decode to null, which interceptCallResult
   * treats as no clock.
   */
  private val clockSerializer = CompressedVectorClock.serializer().nullable

  private val patchEngineSerializer = PatchEngineSynchronizationData.serializer().nullable

  /**
   * The clock is added first, then the patch-engine data; either step can leave the request
   * unchanged, so the result carries zero, one or both entries.
   */
  override suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    return request.withClock().withPatchEngine()
  }

  private suspend fun RpcMessage.CallRequest.withClock(): RpcMessage.CallRequest {
    // Only the low 32 bits of the literal are kept; decodeString mixes this key with its index and
    // mask arguments.
    val key = 101900988025068L.toInt()

    // Putting WithoutCausalityContextElement in the coroutine context sends the request without a
    // clock.
    if (coroutineContext[WithoutCausalityContextElement] != null) {
      return this
    }

    // Without a bound DbContext there is no database to read a clock from, so db() is not called.
    if (!DbContext.isBound()) {
      return this
    }

    val clientClock = getClientClock(db())
    return if (clientClock != null) {
      copy(meta = meta.plus(decodeString(-1406021205, -1406022784, key) to Json.encodeToJsonElement(clockSerializer, clientClock.compressed())))
    }
    else {
      this
    }
  }

  private fun RpcMessage.CallRequest.withPatchEngine(): RpcMessage.CallRequest {
    val key = 24149968544711L.toInt()
    // singleOrNull yields null for zero or several frontend sessions, so the data is attached only
    // when there is exactly one session.
    val client = getFrontendSessions(ApplicationManager.getApplication()).singleOrNull() ?: return this
    val frontendAsyncRequestExecutor = FrontendAsyncRequestExecutor.getInstance(client)
    val lastRequestId = frontendAsyncRequestExecutor.lastQueuedRequest
    // A value of -1 means nothing has been queued yet, so no entry is added.
    if (lastRequestId == -1L) return this
    val patchEngineSyncData = PatchEngineSynchronizationData(lastRequestId)
    return copy(meta = meta.plus(decodeString(-632571259, -632565934, key) to Json.encodeToJsonElement(patchEngineSerializer, patchEngineSyncData)))
  }

  override suspend fun interceptCallResult(displayName: String, result: RpcMessage.CallResult) {
    val key = 125881603446345L.toInt()
    // A result with no clock entry, or one that decodes to null, returns at once without waiting.
    val metaJson = result.meta[decodeString(406949642, -406952174, key)] ?: return
    val clock = Json.decodeFromJsonElement(clockSerializer, metaJson) ?: return
    log.trace { decodeString(406949641, -406947522, key) + coroutineContext[Transactor] + decodeString(406949640, 406955989, key) + clock }
    try {
      // Suspends in await on the returned clock; handling of the result ends only when await
      // returns or throws.
      await(clock)
    }
    catch (e: TimedOutWaitingForClockException) {
      log.warn(e) { displayName + decodeString(406949639, 406949954, key) }
      // The timeout is logged with the call's display name and rethrown as RpcCausalityTimeout,
      // with the original exception as its cause.
      throw RpcCausalityTimeout(decodeString(406949638, 406974439, key), e)
    }
  }

  // Seeds for the string decoding, picked by the low byte of an encoded string's first char
  private val STRING_SEEDS = intArrayOf(
    245, 226, 101, 27, 82, 235, 54, 139, 193, 35,
    117, 102, 81, 250, 162, 203, 239, 90, 119, 116,
    148, 238, 217, 6, 106, 211, 147, 30, 190, 120,
    100, 174, 24, 207, 92, 146, 108, 132, 176, 249,
    210, 83, 154, 145, 131, 204, 22, 25, 200, 112,
    195, 66, 129, 48, 248, 62, 23, 160, 133, 222,
    12, 198, 194, 86, 213, 63, 165, 11, 61, 224,
    122, 8, 111, 34, 177, 55, 158, 89, 142, 9,
    114, 84, 80, 196, 240, 237, 227, 33, 46, 246,
    28, 38, 150, 127, 41, 136, 36, 201, 37, 121,
    153, 234, 26, 64, 242, 138, 2, 95, 7, 115,
    3, 171, 170, 76, 73, 107, 18, 97, 58, 128,
    14, 151, 149, 159, 244, 218, 113, 181, 10, 21,
    68, 53, 255, 164, 192, 167, 88, 236, 252, 173,
    243, 94, 251, 253, 105, 72, 77, 126, 141, 4,
    189, 208, 20, 96, 134, 15, 91, 180, 184, 156,
    197, 69, 78, 75, 163, 0, 52, 50, 183, 191,
    125, 79, 130, 199, 99, 42, 172, 123, 220, 71,
    166, 110, 47, 17, 109, 31, 137, 187, 231, 93,
    254, 57, 185, 214, 44, 169, 219, 32, 118, 124,
    56, 223, 175, 43, 179, 5, 1, 215, 188, 74,
    59, 104, 241, 155, 212, 135, 228, 229, 206, 232,
    49, 67, 60, 13, 143, 202, 152, 40, 87, 168,
    209, 140, 186, 39, 16, 233, 19, 230, 98, 216,
    51, 205, 221, 65, 225, 182, 247, 144, 85, 103,
    161, 29, 45, 70, 178, 157
  )

  // Splits the encoded blobs into length-prefixed chunks and unmasks each chunk
  private fun decodeStringTable(): Array<String?> {
    val table = arrayOfNulls<String>(10)
    // Char i of a chunk is XORed with blobKey xor masks[i % 7]. For example, with blobKey 53,
    // index 8 uses masks[1] = 83, giving 53 xor 83 = 102.
    val masks = intArrayOf(33, 83, 24, 71, 119, 109, 23)
    var count = 0
    // Each triple gives a blob, the length of its first chunk and its key; chunks from all blobs
    // fill table in order.
    for ((blob, firstLength, blobKey) in listOf(Triple("", 47, 53), Triple("", 29, 6))) {
      var chunkLength = firstLength
      var offset = 0
      while (true) {
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        var i = 0
        do {
          chars[i] = (chars[i].code xor (blobKey xor masks[i % 7])).toChar()
          i++
        } while (i < chars.size)
        table[count++] = String(chars).intern()
        offset += chunkLength
        if (offset >= blob.length) break
        // Every later chunk is preceded by one char whose code is that chunk's length; offset++
        // skips that char.
        chunkLength = blob[offset].code
        offset++
      }
    }
    return table
  }

  // Decodes and caches an entry of the encoded string table
  private fun decodeString(index: Int, mask: Int, key: Int): String {
    // Only the low 16 bits of the XOR pick the slot, which indexes both encodedStrings and
    // decodedStrings.
    val slot = (index xor key xor 0x5946) and 0xffff
    if (decodedStrings[slot] == null) {
      val chars = encodedStrings[slot]!!.toCharArray()
      // The 0xff mask keeps the lookup inside the 256 seed entries.
      val seed = STRING_SEEDS[chars[0].code and 0xff]
      val mixed = mask xor key
      // The low byte of mask xor key, minus the seed, becomes the key for even positions, wrapped
      // into 0..255. For example, 16 - 200 = -184 becomes 72. The next byte gives the odd-position
      // key the same way.
      var evenKey = (mixed and 0xff) - seed
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - seed
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits and XORed with the char just decoded, so
          // each step depends on earlier output; 72 rotates to 9.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The decoded string is cached, so later calls for the same slot skip decoding.
      decodedStrings[slot] = String(chars).intern()
    }
    return decodedStrings[slot]!!
  }

}
