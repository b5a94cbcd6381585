/*
 * Serves a CEF browser's resource requests by forwarding each one over a java.net URL connection
 * and streaming the reply back. processRequest opens the connection, copies the request headers
 * and, for HTTP, sets the method, turns off automatic redirects and writes any POST body.
 * getResponseHeaders then copies the status, headers, MIME type and length into the CEF response,
 * and readResponse is called repeatedly to pull body bytes. All of these share the single
 * connection field, so processRequest must have assigned it before the later callbacks run. Debug
 * log messages are stored encoded in the companion object and decoded on first use.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.cef.asByteArray
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import org.cef.callback.CefCallback
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse

private val LOG: Logger = logger<BackendDefaultCefResourceHandler>()

class BackendDefaultCefResourceHandler : CefResourceHandler {
    // Assigned only in processRequest; getResponseHeaders and readResponse throw
    // UninitializedPropertyAccessException if it is unset, and only cancel checks isInitialized.
    private lateinit var connection : URLConnection

    override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
        try {
            // openConnection does not contact the server; that happens when the body is written
            // below or when getResponseHeaders first reads headerFields.
            connection = URL(request.url).openConnection()
            connection.apply {
                val headers = HashMap<String, String>()
                request.getHeaderMap(headers)
                for ((k, v) in headers) {
                    setRequestProperty(k, v)
                }
                if (this is HttpURLConnection) {
                    // With redirects off, a 3xx reply goes back to CEF with its own status and its
                    // Location header copied in getResponseHeaders, instead of being followed
                    // inside the connection.
                    instanceFollowRedirects = false
                    requestMethod = request.method
                    // A body is sent only when asByteArray gives non-null. doOutput must be set
                    // before outputStream is requested, because HttpURLConnection refuses output
                    // otherwise.
                    request.postData.asByteArray()?.let { body ->
                        doOutput = true
                        outputStream.buffered().use { out ->
                            out.write(body)
                        }
                    }
                }
            }

        }
        catch (e: IOException) {
            // Any IOException (opening, an invalid method, which is a ProtocolException, or
            // writing the body) is logged with the URL, and the method returns false without
            // calling the callback.
            LOG.debug(decodeString(211022700 - 25238, 211022700 - 13211, 29407430064720L.toInt()) + request.url, e)
            return false
        }

        // Continue signals that the response headers can now be requested, so getResponseHeaders
        // runs next.
        callback.Continue()
        return true
    }

    override fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef) {
        // HttpURLConnection reports its status line under a null key; that entry is skipped.
        // Repeated headers are joined with the default ", " separator, so two Set-Cookie values
        // become one header.
        for ((key, values) in connection.headerFields) {
            if (key != null) {
                response.setHeaderByName(key, values.joinToString(), /* overwrite= */ true)
            }
        }
        // Non-HTTP connections such as file: URLs report 200. If reading the code throws, the
        // status is -1.
        response.status = (connection as? HttpURLConnection)?.let {
            try {
                it.responseCode
            }
            catch (e: IOException) {
                LOG.debug(decodeString(-2028832530 - -17357, 2028832530 - 28475, 56034172147250L.toInt()), e)
                -1
            }
        } ?: 200
        // Only the media type is kept: "text/html; charset=UTF-8" becomes "text/html", and the
        // charset is dropped.
        connection.contentType?.let { contentType ->
            response.mimeType = contentType.substringBefore(';')
        } ?: run {
            response.mimeType = null
        }
        // contentLength is -1 when the length is unknown, and that value is passed through
        // unchanged.
        responseLength.set(connection.contentLength)
    }

    // Each call copies up to bytesToRead bytes into the start of dataOut, reading straight from
    // the stream.
    override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
        val readCount = try {
            // For status 400 or above the error stream is read so that error page bodies reach the
            // browser. If it is null, the input stream is used instead, and for such codes that
            // typically throws, giving -1.
            val errorStream = (connection as? HttpURLConnection)?.takeIf { it.responseCode >= 400 }?.errorStream
            (errorStream ?: connection.inputStream).read(dataOut, /* off= */ 0, bytesToRead)
        }
        catch (e: IOException) {
            LOG.debug(decodeString(1903529610 + 17088, -1903529610 - 22185, 118753942207430L.toInt()), e)
            -1
        }

        // read returns -1 at end of stream and 0 only when bytesToRead is 0. Both return false,
        // which ends the response.
        if (readCount > 0) {
            bytesRead.set(readCount)
            return true
        }
        else {
            return false
        }
    }

    // If processRequest never assigned a connection there is nothing to close. Otherwise only the
    // input stream is closed, and failures are ignored.
    override fun cancel() {
        if (!::connection.isInitialized) {
            return
        }
        try {
            connection.inputStream.close()
        }
        catch (_: IOException) {}
    }

    companion object {
        // Message strings are kept encoded; they are unpacked here and decoded by index on first use.
        private val encodedStrings: Array<String?>
        /**
         * Decoded results are cached by index, where null means not decoded yet. Its size matches
         * encodedStrings so the same index works for both.
         */
        private val decodedStrings: Array<String?>

        init {
            val strings = arrayOfNulls<String>(16)
            // The returned count is the next free slot, so the second call appends after the
            // entries of the first. Both calls must fit within the 16 slots.
            val count = unpackStrings("", 7, 33, strings, 0)
            unpackStrings("", 8, 51, strings, count)
            encodedStrings = strings
            decodedStrings = arrayOfNulls(16)
        }

        // Each entry is followed by a char holding the length of the next one; the first length is given.
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            var index = start
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = packed.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    // The mask repeats every seven chars: position j uses unpackKey(j % 7), so j =
                    // 9 uses the same mask as j = 2.
                    chars[j] = (chars[j].code xor (key xor unpackKey(j % 7))).toChar()
                }
                target[index++] = String(chars).intern()
                pos += length
                // A length char is read only when more data follows. The packed text must
                // therefore end exactly after an entry.
                if (pos >= packed.length) {
                    return index
                }
                length = packed[pos].code
                pos++
            }
        }

        /**
         * Fixed per-position masks for unpackStrings. Any position other than 0 to 5 takes the
         * else value.
         */
        private fun unpackKey(position: Int): Int = when (position) {
            0 -> 127
            1 -> 6
            2 -> 45
            3 -> 72
            4 -> 21
            5 -> 65
            else -> 105
        }

        private fun decodeString(id: Int, seed: Int, salt: Int): String {
            // Only the low 16 bits are kept, and the result must land in 0 to 15 or the array
            // access throws. The Long.toInt() salts passed by callers keep only their low 32 bits.
            val index = (id xor salt xor 0xffffaa83.toInt()) and 0xffff
            decodedStrings[index]?.let { return it }
            val chars = encodedStrings[index]!!.toCharArray()
            // The low byte of the first encoded char, looked up in substitution, gives a shift
            // that is subtracted from both starting keys.
            val shift = substitution(chars[0].code and 0xff)
            val mixed = seed xor salt
            // The even-position key starts from byte 0 of seed xor salt and the odd-position key
            // from byte 1. Each is reduced by shift and wrapped into 0 to 255; for example 10 - 30
            // = -20 becomes 236.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor evenKey).toChar()
                    // The key is rotated right by three within eight bits and mixed with the
                    // just-decoded char. For example, key 1 rotates to 32 before the xor. Because
                    // each key depends on earlier output, chars must be decoded in order.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                }
                else {
                    chars[j] = (chars[j].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                }
            }
            val decoded = String(chars).intern()
            // Later calls with the same index return this cached string without decoding again.
            decodedStrings[index] = decoded
            return decoded
        }

        /**
         * Byte lookup for decodeString's shift. Inputs 0 to 254 are listed explicitly, and 255
         * reaches the else branch.
         */
        private fun substitution(value: Int): Int = when (value) {
            0 -> 144; 1 -> 73; 2 -> 63; 3 -> 148; 4 -> 30; 5 -> 89; 6 -> 199; 7 -> 75
            8 -> 129; 9 -> 195; 10 -> 24; 11 -> 50; 12 -> 233; 13 -> 31; 14 -> 246; 15 -> 163
            16 -> 242; 17 -> 249; 18 -> 22; 19 -> 188; 20 -> 80; 21 -> 98; 22 -> 103; 23 -> 207
            24 -> 136; 25 -> 32; 26 -> 237; 27 -> 4; 28 -> 86; 29 -> 192; 30 -> 161; 31 -> 107
            32 -> 228; 33 -> 90; 34 -> 209; 35 -> 88; 36 -> 105; 37 -> 16; 38 -> 3; 39 -> 166
            40 -> 241; 41 -> 104; 42 -> 216; 43 -> 69; 44 -> 190; 45 -> 39; 46 -> 244; 47 -> 131
            48 -> 182; 49 -> 138; 50 -> 198; 51 -> 197; 52 -> 119; 53 -> 72; 54 -> 191; 55 -> 35
            56 -> 141; 57 -> 127; 58 -> 235; 59 -> 128; 60 -> 77; 61 -> 57; 62 -> 109; 63 -> 53
            64 -> 243; 65 -> 5; 66 -> 93; 67 -> 165; 68 -> 187; 69 -> 40; 70 -> 92; 71 -> 223
            72 -> 139; 73 -> 36; 74 -> 149; 75 -> 118; 76 -> 217; 77 -> 230; 78 -> 169; 79 -> 212
            80 -> 124; 81 -> 137; 82 -> 173; 83 -> 25; 84 -> 42; 85 -> 133; 86 -> 236; 87 -> 68
            88 -> 231; 89 -> 232; 90 -> 29; 91 -> 15; 92 -> 65; 93 -> 10; 94 -> 225; 95 -> 99
            96 -> 126; 97 -> 240; 98 -> 180; 99 -> 84; 100 -> 151; 101 -> 123; 102 -> 26; 103 -> 222
            104 -> 132; 105 -> 9; 106 -> 164; 107 -> 61; 108 -> 140; 109 -> 153; 110 -> 8; 111 -> 108
            112 -> 170; 113 -> 218; 114 -> 82; 115 -> 147; 116 -> 38; 117 -> 54; 118 -> 168; 119 -> 142
            120 -> 28; 121 -> 156; 122 -> 2; 123 -> 116; 124 -> 101; 125 -> 245; 126 -> 115; 127 -> 214
            128 -> 100; 129 -> 114; 130 -> 130; 131 -> 81; 132 -> 46; 133 -> 96; 134 -> 158; 135 -> 71
            136 -> 66; 137 -> 112; 138 -> 162; 139 -> 220; 140 -> 184; 141 -> 248; 142 -> 34; 143 -> 194
            144 -> 64; 145 -> 185; 146 -> 122; 147 -> 45; 148 -> 202; 149 -> 196; 150 -> 204; 151 -> 179
            152 -> 7; 153 -> 113; 154 -> 167; 155 -> 135; 156 -> 193; 157 -> 62; 158 -> 23; 159 -> 14
            160 -> 171; 161 -> 117; 162 -> 154; 163 -> 211; 164 -> 160; 165 -> 74; 166 -> 59; 167 -> 219
            168 -> 44; 169 -> 106; 170 -> 87; 171 -> 178; 172 -> 1; 173 -> 186; 174 -> 43; 175 -> 134
            176 -> 56; 177 -> 238; 178 -> 251; 179 -> 239; 180 -> 143; 181 -> 181; 182 -> 85; 183 -> 52
            184 -> 76; 185 -> 0; 186 -> 250; 187 -> 33; 188 -> 58; 189 -> 6; 190 -> 157; 191 -> 17
            192 -> 51; 193 -> 37; 194 -> 41; 195 -> 94; 196 -> 110; 197 -> 201; 198 -> 19; 199 -> 252
            200 -> 47; 201 -> 174; 202 -> 21; 203 -> 226; 204 -> 79; 205 -> 176; 206 -> 55; 207 -> 159
            208 -> 247; 209 -> 83; 210 -> 200; 211 -> 255; 212 -> 254; 213 -> 91; 214 -> 102; 215 -> 253
            216 -> 121; 217 -> 227; 218 -> 12; 219 -> 152; 220 -> 13; 221 -> 27; 222 -> 70; 223 -> 95
            224 -> 60; 225 -> 189; 226 -> 111; 227 -> 175; 228 -> 210; 229 -> 48; 230 -> 125; 231 -> 78
            232 -> 215; 233 -> 97; 234 -> 205; 235 -> 172; 236 -> 229; 237 -> 11; 238 -> 221; 239 -> 224
            240 -> 67; 241 -> 177; 242 -> 145; 243 -> 213; 244 -> 20; 245 -> 208; 246 -> 234; 247 -> 49
            248 -> 120; 249 -> 146; 250 -> 203; 251 -> 150; 252 -> 206; 253 -> 183; 254 -> 18
            else -> 155
        }
    }
}
