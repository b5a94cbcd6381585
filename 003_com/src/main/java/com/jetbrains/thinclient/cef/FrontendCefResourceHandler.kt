/*
 * Serves a CEF browser resource request by forwarding it to a remote model and streaming the
 * answer back to CEF in fixed-size chunks. processRequest sends the request and resumes CEF once
 * the response metadata arrives; getResponseHeaders then copies that metadata; readResponse
 * repeatedly drains a shared ByteBuffer and, when it is empty, asks the model for the next chunk
 * and resumes CEF when it lands. All remote calls are tied to one lifetime that cancel terminates,
 * and log messages are built only when debug logging is on.
 */
package com.jetbrains.thinclient.cef

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefResponse
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.string.printToString
import org.cef.callback.CefCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import java.nio.ByteBuffer

private val LOG: Logger = Logger.getInstance(FrontendCefResourceHandler::class.java)

class FrontendCefResourceHandler(
    private val browserId: Int,
    private val model: RdCefBrowser,
    private val requestId: Long,
    private val callbackScheduler: IScheduler
) : CefResourceHandler {
    // Every remote task started by this handler is bound to this lifetime, so terminating it in
    // cancel ends the whole request.
    private val lifetime = LifetimeDefinition()
    // Set only by a successful resourceRequest result; getResponseHeaders and readResponse rely on
    // CEF calling them after callback.Continue, otherwise Kotlin throws on access.
    private lateinit var responseModel: RdCefResponse
    // The registry value is in KiB, clamped to 1..1024, and defaults to 16, giving a 16 * 1024 =
    // 16384 byte buffer.
    private val packetSize = Registry.intValue(decryptString(1240577550 - 7931, 1240577550 + 1994, 49639991429673L.toInt()), 16, 1, 1024) * 1024
    // Flipping a fresh buffer sets its limit to 0, so remaining() starts at 0 and the first
    // readResponse fetches a chunk instead of sending empty bytes.
    private val buffer = ByteBuffer.allocate(packetSize).flip()
    private var eof = false

    override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
        log { decryptString(1257485580 + 26498, 1257485580 + (-27952).toChar().code, 64887108387238L.toInt()) + request }
        val requestModel = request.toModel()
        // The result handler runs on callbackScheduler; CEF waits until it calls Continue or
        // cancel.
        model.resourceRequest.startAndAdviseOn(lifetime, callbackScheduler, requestModel) { result ->
            when (result) {
                is RdTaskResult.Success -> {
                    responseModel = result.value
                    log { decryptString(-1566941850 - -26000, 1566941850 - 23609, 17168551190495L.toInt()) + responseModel.printToString() }
                    // A negative status is how the remote side signals that the request failed, so
                    // CEF is told to abort instead of reading headers.
                    if (responseModel.status < 0) {
                        callback.cancel()
                    }
                    else {
                        callback.Continue()
                    }
                }
                is RdTaskResult.Cancelled -> {
                    log { decryptString(1429842630 + 6785, -1429842630 - -3811, 107737824761965L.toInt()) }
                    callback.cancel()
                }
                is RdTaskResult.Fault -> {
                    log { decryptString(270266340 - (-32235).toChar().code, -270266340 - -(-29241).toChar().code, 18390779736292L.toInt()) }
                    callback.cancel()
                }
            }
        }
        // Returning true tells CEF the request is taken and will be resumed through the callback.
        return true
    }

    override fun getResponseHeaders(response: CefResponse, responseLengthRef: IntRef, redirectUrlRef: StringRef) {
        log { decryptString(-2063828220 + -(-32191).toChar().code, 2063828220 + (-6184).toChar().code, 80717384263150L.toInt()) }
        val model = responseModel
        response.error = CefLoadHandler.ErrorCode.findByCode(model.errorCode)
        response.status = model.status
        response.statusText = model.statusText
        response.mimeType = model.mimeType
        // associate keeps the last value when the model holds several headers with the same name.
        response.setHeaderMap(model.headers.associate { it.name to it.value })
        responseLengthRef.set(model.length)
        redirectUrlRef.set(model.redirectUrl)
    }

    override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
        val availableBytes = buffer.remaining()
        if (availableBytes > 0) {
            // CEF may ask for more than is buffered, e.g. 65536 requested with 16384 left copies
            // 16384 now, and the next call finds the buffer empty.
            val toRead = bytesToRead.coerceAtMost(availableBytes)
            buffer.get(dataOut, 0, toRead)
            bytesRead.set(toRead)
            log {
                val seed = 47934865473395L.toInt()
                decryptString(1264563360 - (-28093).toChar().code, 1264563360 - (-23588).toChar().code, seed) + toRead +
                    decryptString(1264563360 - (-28092).toChar().code, -1264563360 - -(-28402).toChar().code, seed)
            }
            return true
        }

        // Reporting zero bytes and returning true makes CEF wait for callback.Continue and call
        // readResponse again; returning false ends the response.
        bytesRead.set(0)
        if (eof) {
            log { decryptString(1605738570 - (-16746).toChar().code, 1605738570 - (-6934).toChar().code, 123491588979860L.toInt()) }
            return false
        }

        // clear resets position to 0 and limit to capacity so the incoming chunk is written from
        // the start.
        buffer.clear()
        log { decryptString(845008290 - 16127, -845008290 - -13722, 40487811699586L.toInt()) }
        // The requested chunk size equals the buffer capacity, so a full chunk exactly fills the
        // buffer.
        responseModel.nextDataChunk.startAndAdviseOn(lifetime, callbackScheduler, buffer.capacity()) { result ->
            when (result) {
                is RdTaskResult.Success -> {
                    buffer.put(result.value)
                    // A chunk shorter than the capacity leaves room in the buffer and is taken as
                    // the last one, so the next empty-buffer call returns false; a chunk that
                    // fills it exactly leads to one more request.
                    eof = buffer.hasRemaining()
                    // flip switches the buffer to reading the bytes just written, from position 0
                    // up to the old position.
                    buffer.flip()
                    log { decryptString(794022060 + 27999, -794022060 + -(-23477).toChar().code, 73992902533929L.toInt()) + eof }
                    callback.Continue()
                }
                is RdTaskResult.Cancelled -> {
                    log { decryptString(620616450 + 4767, 620616450 - 17536, 88789238296706L.toInt()) }
                    callback.cancel()
                }
                is RdTaskResult.Fault -> {
                    log { decryptString(-311553390 - -31594, 311553390 - (-19725).toChar().code, 14255307968728L.toInt()) }
                    callback.cancel()
                }
            }
        }
        return true
    }

    override fun cancel() {
        log { decryptString(-82836240 - 18433, -82836240 - 24001, 70682359652809L.toInt()) }
        lifetime.terminate()
    }

    // Takes a lambda so the message text is built only when debug logging is enabled; every line
    // is prefixed with the browser and request ids.
    private fun log(messageProvider: () -> String) {
        if (LOG.isDebugEnabled) {
            val seed = 127086795598509L.toInt()
            LOG.debug(
                decryptString(1286714190 - 15286, -1286714190 - -23585, seed) + browserId +
                    decryptString(1286714190 - 15283, 1286714190 - 14352, seed) + requestId +
                    decryptString(1286714190 - 15284, -1286714190 - -27718, seed) + messageProvider()
            )
        }
    }

    companion object {
        /**
         * Encoded entries of the string table, filled once by the init block below.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Decoded results, filled lazily by decryptString; a null slot means the entry has not
         * been decoded yet.
         */
        private val decryptedStrings: Array<String?>

        // Builds the encoded string table from two packed sources, each made of length-prefixed segments.
        init {
            val strings = arrayOfNulls<String>(31)
            var count = 0
            var data = ""
            var dataLength = data.length
            var segmentLength = 5
            var pos = -1
            var key = 65
            var secondPass = false
            while (true) {
                pos++
                val chars = data.substring(pos, pos + segmentLength).toCharArray()
                var index = 0
                do {
                    val mask = when (index % 7) {
                        0 -> 46
                        1 -> 51
                        2 -> 125
                        3 -> 34
                        4 -> 71
                        5 -> 64
                        else -> 116
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                    index++
                } while (index < chars.size)
                strings[count++] = String(chars).intern()
                pos += segmentLength
                if (pos < dataLength) {
                    segmentLength = data[pos].code
                    continue
                }
                if (secondPass) {
                    break
                }
                data = ""
                dataLength = data.length
                segmentLength = 2
                pos = -1
                key = 107
                secondPass = true
            }
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(31)
        }

        /**
         * 256 entries, so any low byte of a char can index it directly.
         */
        private val keyTable = intArrayOf(
            233, 222, 234, 87, 131, 91, 13, 73, 180, 25,
            33, 111, 101, 155, 76, 45, 172, 106, 121, 134,
            139, 70, 183, 239, 197, 104, 17, 199, 162, 255,
            217, 203, 164, 210, 189, 150, 92, 34, 179, 247,
            151, 153, 67, 187, 242, 88, 135, 49, 227, 137,
            223, 75, 173, 64, 66, 246, 37, 31, 226, 30,
            240, 47, 148, 98, 252, 16, 123, 136, 147, 1,
            220, 154, 232, 145, 127, 130, 157, 249, 212, 93,
            36, 97, 254, 20, 191, 144, 110, 117, 253, 175,
            11, 62, 141, 228, 2, 15, 12, 24, 163, 178,
            219, 3, 115, 109, 129, 214, 166, 182, 48, 105,
            194, 29, 116, 181, 52, 184, 57, 114, 54, 81,
            243, 159, 27, 245, 82, 171, 86, 198, 23, 103,
            174, 152, 22, 230, 143, 108, 119, 188, 120, 46,
            39, 215, 59, 142, 213, 170, 51, 102, 237, 140,
            56, 132, 74, 238, 241, 10, 168, 53, 80, 7,
            248, 128, 165, 65, 250, 209, 55, 206, 160, 133,
            112, 77, 90, 72, 192, 43, 156, 244, 205, 231,
            44, 126, 0, 50, 89, 96, 35, 9, 207, 138,
            202, 85, 190, 99, 69, 26, 221, 146, 125, 63,
            204, 211, 94, 61, 5, 208, 169, 251, 68, 6,
            216, 42, 71, 78, 235, 79, 201, 124, 95, 19,
            84, 176, 8, 200, 107, 229, 58, 236, 185, 4,
            193, 38, 186, 167, 21, 149, 60, 83, 113, 41,
            28, 177, 195, 14, 158, 225, 122, 40, 100, 161,
            18, 32, 196, 118, 224, 218
        )

        // Decodes and caches an entry of the string table.
        private fun decryptString(id: Int, key: Int, seed: Int): String {
            // Only the low 16 bits of id xor seed xor the constant select the table slot.
            val index = (id xor seed xor 0xffffdd38.toInt()) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The first encoded char picks a shift that is taken away from both starting keys.
                val shift = keyTable[chars[0].code and 0xff]
                val mixed = key xor seed
                // The low byte of key xor seed seeds the even positions and its second byte the
                // odd ones; e.g. mixed 0x1234 with shift 0x50 gives 0x34 - 0x50 = -28, wrapped to
                // 228, and 0x12 - 0x50 = -62, wrapped to 194.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // After each char its lane key is rotated right by 3 within 8 bits and
                        // mixed with the decoded char; e.g. 228 becomes 28 or 128 = 156 before the
                        // xor, so each output depends on earlier chars of the same lane.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    }
                    else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // The decoded text is cached, so later calls with the same slot skip decoding.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }
}
