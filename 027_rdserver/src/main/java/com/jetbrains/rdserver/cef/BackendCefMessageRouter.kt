/*
 * Routes browser queries that arrive as RdCefQuery model objects to registered
 * CefMessageRouterHandler instances and suspends until the accepting handler completes its
 * callback. handleQuery offers a query to the handlers in list order, and the first one whose
 * onQuery returns true owns it. That handler's callback is recorded in pendingQueries while the
 * caller waits, so removeHandler and cancelPending can cancel it from another thread. The handler
 * list is copy-on-write, and every access to pendingQueries is synchronized on the map itself. Log
 * messages and string constants come from a lazily filled string table kept in the companion
 * object.
 */
package com.jetbrains.rdserver.cef

import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import org.cef.browser.CefBrowser
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefMessageRouterHandler

class BackendCefMessageRouter(config: CefMessageRouter.CefMessageRouterConfig?) : CefMessageRouter(config) {
  /**
   * A copy-on-write list lets handleQuery iterate a stable snapshot while addHandler or
   * removeHandler change the list concurrently.
   */
  private val handlers = CopyOnWriteArrayList<CefMessageRouterHandler>()
  /**
   * Maps each handler to the callbacks it has accepted that are still being awaited; a handler may
   * hold several at once.
   */
  private val pendingQueries = MultiMap<CefMessageRouterHandler, CompletableCefQueryCallback>()

  /**
   * Nothing is released here; callbacks still pending stay pending.
   */
  override fun dispose() {}

  /**
   * With first=true the handler goes to index 0 and is asked before all others. The result is true
   * even if the handler was already present, in which case it is listed twice.
   */
  override fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean {
    if (first) {
      handlers.add(0, handler)
    }
    else {
      handlers.add(handler)
    }
    return true
  }

  public override fun removeHandler(handler: CefMessageRouterHandler): Boolean {
    // Pending callbacks are cancelled only when the handler was actually in the list.
    val result = handlers.remove(handler)
    if (result) {
      synchronized(pendingQueries) {
        for (queryCallback in pendingQueries[handler]) {
          queryCallback.cancel(decryptString(-2015738542, 2015724485, 21477115700101L.toInt()))
        }
      }
    }
    return result
  }

  /**
   * A null argument acts as a wildcard. For example, cancelPending(b, null) cancels every callback
   * created for browser b under any handler, and cancelPending(null, null) cancels all of them.
   */
  public override fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?) {
    synchronized(pendingQueries) {
      for (entry in pendingQueries.entrySet()) {
        if (handler != null && handler != entry.key) {
          continue
        }

        val queryCallbacks = entry.value
        for (queryCallback in queryCallbacks) {
          if (browser != null && browser != queryCallback.browser) {
            continue
          }

          queryCallback.cancel(decryptString(-1231792376, 1231783881, 11552230224346L.toInt()))
        }
      }
    }
  }

  suspend fun handleQuery(browser: CefBrowser, query: RdCefQuery): RdCefQueryResponse {
    log(browser, query) { decryptString(2035567744, -2035566872, 21025900472927L.toInt()) + query.persistent + decryptString(2035567751, -2035552211, 21025900472927L.toInt()) + query.request + "" }
    // The frame is converted once and reused for both onQuery and onQueryCanceled.
    val frame = query.frame.fromModel()
    for (handler in handlers) {
      // A fresh callback for each handler tried means a handler that declines leaves nothing
      // behind in pendingQueries.
      val cb = CompletableCefQueryCallback(browser)
      // Returning true claims the query, so later handlers are never asked; returning false moves
      // on to the next handler.
      if (handler.onQuery(
          browser,
          frame,
          query.queryId,
          query.request,
          query.persistent,
          cb
        )
      ) {
        log(browser, query) { decryptString(1894299072, 1894304552, 48088348152601L.toInt()) + handler }
        // The callback is registered only after acceptance, and before suspending, so cancellation
        // can reach it while the caller waits.
        synchronized(pendingQueries) { pendingQueries.putValue(handler, cb) }
        try {
          val res = cb.await()
          log(browser, query) { decryptString(-1223865546, -1223879585, 122710286740978L.toInt()) + res }
          return res
        }
        catch (ce: CancellationException) {
          // For coroutine cancellation the handler is told, and the exception is rethrown so the
          // cancellation keeps propagating.
          handler.onQueryCanceled(browser, frame, query.queryId)
          log(browser, query) { decryptString(-337992064, -337995710, 92216904826970L.toInt()) }
          throw ce
        }
        catch (e: OurCancellationException) {
          // This cancellation is not rethrown; it becomes a failure response with code -1 that
          // carries the exception's message.
          handler.onQueryCanceled(browser, frame, query.queryId)
          log(browser, query) { decryptString(285049190, -285056465, 104372285335485L.toInt()) + e.message }
          return RdCefQueryFailure(-1, e.message)
        }
        finally {
          // The finally block removes this exact handler-callback pair on every exit path, so
          // finished queries do not linger in the map.
          synchronized(pendingQueries) {
            pendingQueries.remove(handler,cb)
          }
        }
      }
    }
    log(browser, query) { decryptString(299506429, -299513530, 9565191699512L.toInt()) }
    // Reached only when no handler accepted the query; the failure has code -1 and no message.
    return RdCefQueryFailure(-1, null)
  }

  /**
   * The message lambda is evaluated only when debug logging is on, so the concatenations in
   * handleQuery cost nothing otherwise. Each line is prefixed with the browser identifier and the
   * query id.
   */
  private fun log(browser: CefBrowser, query: RdCefQuery, messageProvider : () -> String) {
    if (LOG.isDebugEnabled) {
      val key = 117148856048422L.toInt()
      LOG.debug(decryptString(-671924742, 671928819, key) + browser.identifier + decryptString(-671924741, -671920444, key) + query.queryId + decryptString(-671924744, 671925507, key) + messageProvider())
    }
  }

  companion object {
    /**
     * Both arrays have 18 slots. encryptedStrings is filled once by init, and decryptedStrings is
     * a cache filled per slot on first use.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Builds the string table from two blobs of chunks; every chunk after the first one
    // is preceded by its length, and each chunk is XOR-ed with a seed and a 7-step key
    init {
      val strings = arrayOfNulls<String>(18)
      var count = 0
      var data = ""
      var length = data.length
      var chunkLength = 7
      var seed = 113
      var secondBlob = false
      var position = -1
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var i = 0
        do {
          val mask = when (i % 7) {
            0 -> 38
            1 -> 119
            2 -> 37
            3 -> 121
            4 -> 18
            5 -> 23
            else -> 40
          }
          chars[i] = (chars[i].code xor (seed xor mask)).toChar()
          i++
        } while (i < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < length) {
          chunkLength = data[position].code
          continue
        }
        // After the first blob, the loop restarts on the second with a different first-chunk
        // length and seed, then stops once that blob is consumed.
        if (secondBlob) {
          break
        }
        data = ""
        length = data.length
        chunkLength = 17
        seed = 59
        secondBlob = true
        position = -1
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(18)
    }

    // Decrypts a string table entry on first use and caches it
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of index xor key xor 0x66D4 are kept, and the result must fall within
      // 0..17 to index the arrays.
      val slot = (index xor key xor 0x66D4) and 0xFFFF
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The first character's low byte selects a shift from this 256-entry table; the table
        // decides the starting masks for the whole entry.
        val shift = when (chars[0].code and 0xFF) {
          0 -> 227; 1 -> 172; 2 -> 245; 3 -> 7; 4 -> 108; 5 -> 134; 6 -> 126; 7 -> 115
          8 -> 37; 9 -> 189; 10 -> 169; 11 -> 56; 12 -> 48; 13 -> 25; 14 -> 31; 15 -> 216
          16 -> 94; 17 -> 52; 18 -> 199; 19 -> 61; 20 -> 220; 21 -> 137; 22 -> 139; 23 -> 250
          24 -> 155; 25 -> 156; 26 -> 3; 27 -> 159; 28 -> 244; 29 -> 128; 30 -> 51; 31 -> 112
          32 -> 212; 33 -> 44; 34 -> 219; 35 -> 87; 36 -> 23; 37 -> 22; 38 -> 184; 39 -> 127
          40 -> 255; 41 -> 68; 42 -> 188; 43 -> 121; 44 -> 98; 45 -> 195; 46 -> 27; 47 -> 176
          48 -> 9; 49 -> 150; 50 -> 161; 51 -> 83; 52 -> 82; 53 -> 217; 54 -> 104; 55 -> 187
          56 -> 84; 57 -> 234; 58 -> 136; 59 -> 86; 60 -> 30; 61 -> 10; 62 -> 192; 63 -> 16
          64 -> 60; 65 -> 106; 66 -> 224; 67 -> 203; 68 -> 180; 69 -> 58; 70 -> 114; 71 -> 119
          72 -> 208; 73 -> 55; 74 -> 41; 75 -> 80; 76 -> 57; 77 -> 102; 78 -> 113; 79 -> 144
          80 -> 164; 81 -> 193; 82 -> 38; 83 -> 101; 84 -> 167; 85 -> 90; 86 -> 233; 87 -> 26
          88 -> 247; 89 -> 157; 90 -> 103; 91 -> 39; 92 -> 8; 93 -> 17; 94 -> 35; 95 -> 118
          96 -> 76; 97 -> 210; 98 -> 235; 99 -> 171; 100 -> 222; 101 -> 158; 102 -> 95; 103 -> 200
          104 -> 75; 105 -> 236; 106 -> 218; 107 -> 40; 108 -> 92; 109 -> 183; 110 -> 170; 111 -> 91
          112 -> 231; 113 -> 93; 114 -> 215; 115 -> 74; 116 -> 125; 117 -> 70; 118 -> 149; 119 -> 143
          120 -> 132; 121 -> 105; 122 -> 177; 123 -> 81; 124 -> 241; 125 -> 59; 126 -> 240; 127 -> 196
          128 -> 197; 129 -> 2; 130 -> 97; 131 -> 71; 132 -> 252; 133 -> 239; 134 -> 140; 135 -> 69
          136 -> 24; 137 -> 185; 138 -> 242; 139 -> 201; 140 -> 246; 141 -> 28; 142 -> 99; 143 -> 66
          144 -> 147; 145 -> 73; 146 -> 123; 147 -> 173; 148 -> 138; 149 -> 50; 150 -> 18; 151 -> 65
          152 -> 202; 153 -> 79; 154 -> 146; 155 -> 43; 156 -> 153; 157 -> 19; 158 -> 45; 159 -> 221
          160 -> 32; 161 -> 213; 162 -> 254; 163 -> 160; 164 -> 33; 165 -> 4; 166 -> 232; 167 -> 67
          168 -> 1; 169 -> 182; 170 -> 226; 171 -> 214; 172 -> 175; 173 -> 100; 174 -> 77; 175 -> 72
          176 -> 124; 177 -> 205; 178 -> 206; 179 -> 194; 180 -> 166; 181 -> 109; 182 -> 88; 183 -> 162
          184 -> 251; 185 -> 207; 186 -> 64; 187 -> 237; 188 -> 181; 189 -> 54; 190 -> 191; 191 -> 49
          192 -> 168; 193 -> 174; 194 -> 47; 195 -> 15; 196 -> 152; 197 -> 204; 198 -> 129; 199 -> 122
          200 -> 116; 201 -> 120; 202 -> 229; 203 -> 249; 204 -> 29; 205 -> 62; 206 -> 6; 207 -> 154
          208 -> 142; 209 -> 36; 210 -> 14; 211 -> 151; 212 -> 209; 213 -> 228; 214 -> 230; 215 -> 223
          216 -> 63; 217 -> 96; 218 -> 20; 219 -> 163; 220 -> 148; 221 -> 238; 222 -> 110; 223 -> 89
          224 -> 117; 225 -> 42; 226 -> 107; 227 -> 198; 228 -> 186; 229 -> 85; 230 -> 135; 231 -> 53
          232 -> 0; 233 -> 13; 234 -> 111; 235 -> 133; 236 -> 5; 237 -> 141; 238 -> 11; 239 -> 179
          240 -> 34; 241 -> 145; 242 -> 190; 243 -> 243; 244 -> 225; 245 -> 248; 246 -> 253; 247 -> 211
          248 -> 178; 249 -> 131; 250 -> 21; 251 -> 12; 252 -> 165; 253 -> 78; 254 -> 130
          else -> 46
        }

        val mixed = seed xor key
        // Each mask is one byte of seed xor key minus the shift, wrapped into 0..255. For example,
        // a byte of 10 with a shift of 30 gives -20, and adding 0x100 makes it 236.
        var xorMask = (mixed and 0xFF) - shift
        if (xorMask < 0) {
          xorMask += 0x100
        }

        var xorMask2 = ((mixed and 0xFFFF) ushr 8) - shift
        if (xorMask2 < 0) {
          xorMask2 += 0x100
        }

        // Even positions use the first mask and odd positions the second. After each character,
        // its mask is rotated right by 3 within 8 bits and XOR-ed with the character just
        // produced. Each output therefore depends on all earlier ones, so an entry can only be
        // decoded from its start.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor xorMask).toChar()
            xorMask = (((xorMask ushr 3) or (xorMask shl 5)) xor chars[i].code) and 0xFF
          }
          else {
            chars[i] = (chars[i].code xor xorMask2).toChar()
            xorMask2 = (((xorMask2 ushr 3) or (xorMask2 shl 5)) xor chars[i].code) and 0xFF
          }
        }

        // Interning and caching mean later calls for the same slot return the same instance
        // without repeating the work.
        decryptedStrings[slot] = String(chars).intern()
      }

      return decryptedStrings[slot]!!
    }
  }
}
