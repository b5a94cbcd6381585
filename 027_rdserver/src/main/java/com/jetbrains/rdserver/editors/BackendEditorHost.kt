/*
 * Builds an RdPatch that carries the initial text and caret state of a set of text controls, then
 * schedules markup recovery for their documents and editors on the UI thread. getEditorStates
 * fills the patch inside an accumulating patch-engine session, and on both the success and failure
 * paths closes any session still left active. Its log and assertion messages come from
 * decodeString, which reads a string table filled once by unpackStrings and caches each decoded
 * entry in a second table of the same size.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rdserver.daemon.BackendMarkupHost
import com.jetbrains.rdserver.document.toSynchronizerOrNull
import com.jetbrains.rdserver.requests.engine

// Per-position masks applied while unpacking the string table
private val PACK_MASKS = intArrayOf(13, 63, 38, 94, 3, 13, 16)

// Substitution table selected by the first character of a packed string
private val DECODE_SHIFTS = intArrayOf(
  153, 87, 147, 9, 221, 121, 89, 176, 18, 62,
  232, 95, 8, 106, 110, 185, 82, 51, 6, 227,
  217, 226, 173, 166, 220, 215, 93, 79, 90, 46,
  198, 66, 31, 160, 58, 133, 161, 30, 36, 239,
  59, 210, 218, 240, 245, 32, 225, 201, 208, 243,
  223, 151, 192, 129, 145, 182, 122, 246, 130, 92,
  194, 235, 237, 19, 81, 11, 191, 244, 27, 102,
  139, 228, 154, 202, 156, 49, 12, 187, 52, 199,
  21, 0, 206, 148, 86, 178, 14, 211, 45, 155,
  103, 238, 24, 212, 37, 111, 203, 204, 253, 118,
  241, 91, 41, 64, 78, 3, 39, 96, 75, 73,
  197, 72, 35, 107, 117, 112, 222, 168, 177, 164,
  134, 236, 184, 74, 115, 150, 213, 1, 85, 252,
  174, 233, 69, 61, 144, 250, 20, 15, 120, 224,
  248, 97, 195, 5, 4, 231, 77, 40, 193, 255,
  242, 126, 16, 116, 113, 2, 98, 229, 105, 249,
  80, 54, 172, 136, 13, 146, 10, 183, 254, 48,
  84, 88, 169, 100, 189, 109, 234, 47, 65, 23,
  163, 28, 179, 57, 53, 190, 71, 152, 55, 63,
  159, 114, 196, 165, 170, 219, 131, 251, 42, 175,
  205, 171, 7, 33, 180, 149, 128, 247, 167, 68,
  119, 127, 99, 230, 125, 137, 216, 141, 56, 94,
  143, 50, 83, 142, 43, 135, 162, 124, 214, 29,
  67, 17, 101, 132, 26, 188, 34, 44, 200, 76,
  157, 108, 209, 22, 25, 186, 70, 123, 38, 138,
  207, 158, 181, 60, 140, 104
)

/**
 * Both unpack calls fill one 17-slot table; the second starts at the index returned by the first,
 * so its chunks follow directly after the first call's chunks.
 */
private val packedStrings: Array<String?> = arrayOfNulls<String>(17).also { table ->
  val next = unpackStrings("", 27, 83, table, 0)
  unpackStrings("", 13, 118, table, next)
}

/**
 * Runs parallel to packedStrings; each slot is written at most once, on the first decode of that
 * slot.
 */
private val decodedStrings = arrayOfNulls<String>(17)

internal val LOG: Logger = Logger.getInstance(BackendEditorHost::class.java)

/**
 * Expects a non-empty ids list, which is checked only when assertions are enabled; any failure is
 * logged and rethrown to the caller.
 */
internal suspend fun getEditorStates(session: ClientAppSession, ids: List<TextControlId>): RdPatch {
  val seed = 42118246621879L.toInt()
  assert(ids.isNotEmpty()) { decodeString(-1797294486, -1797309445, seed) }
  LOG.warn(decodeString(-1797294485, 1797309129, seed) + session.clientId + decodeString(-1797294488, -1797323761, seed) + ids)
  try {
    val host = BackendEditorHost.getInstance(session)
    val engine = session.engine
    val activityName = decodeString(-1797294487, 1797303988, seed)
    // A session that is already active is only reported; the new session is still opened on top of
    // it.
    if (engine.hasActivePatch) {
      Logger.getInstance(PatchEngine::class.java).error(decodeString(-1797294481, 1797311141, seed))
    }
    val patch = try {
      engine.openAccumulatingSession(false, activityName).use { token ->
        val logger = fileLogger()
        // The catch wraps the whole loop, so one failing id stops the remaining ids, and the patch
        // gathered up to that point is still returned.
        runCatching {
          with(token.session.changeScope) {
            for (id in ids) {
              // An id with no document synchronizer is skipped entirely, while an id with a
              // document but no editor synchronizer still gets its text change.
              val documentSynchronizer = id.documentId.toSynchronizerOrNull(session) ?: continue
              documentSynchronizer.sendInitialTextChange()
              val editorSynchronizer = host.tryGetSynchronizer(id) ?: continue
              editorSynchronizer.sendInitialCaretState()
            }
          }
        }.getOrLogException(logger)
        token.session.patch
      }
    }
    catch (e: Throwable) {
      // close whatever session was left open before propagating
      if (engine.hasActivePatch) {
        Logger.getInstance(PatchEngine::class.java).error(decodeString(-1797294493, -1797319608, seed))
        // Closing one session at a time until none is active unwinds nested leftover sessions as
        // well.
        while (engine.hasActivePatch) {
          engine.closeCurrentSession(decodeString(-1797294496, -1797312138, seed) + activityName)
        }
      }
      throw e
    }
    // use has already closed the token by now, so any session that is still active is a leak; it
    // is reported and closed.
    if (engine.hasActivePatch) {
      Logger.getInstance(PatchEngine::class.java).error(decodeString(-1797294483, 1797323932, seed))
      while (engine.hasActivePatch) {
        engine.closeCurrentSession(decodeString(-1797294494, 1797302626, seed) + activityName)
      }
    }
    // Runs after the patch is returned and looks up the synchronizers again at that point; it does
    // nothing if the session was disposed in the meantime.
    application.invokeLater {
      if (session.isDisposed) return@invokeLater
      // The sets ensure each document and editor is recovered once, even when several ids share
      // it.
      val documents = HashSet<Document>()
      val editors = HashSet<Editor>()
      for (id in ids) {
        val documentSynchronizer = id.documentId.toSynchronizerOrNull(session) ?: continue
        documents.add(documentSynchronizer.document)
        val editorSynchronizer = host.tryGetSynchronizer(id) ?: continue
        editors.add(editorSynchronizer.editor)
      }
      val markupHost = BackendMarkupHost.getInstance(session)
      for (document in documents) {
        // A document's contributor is looked up separately for each project of the session.
        session.projectSessions.forEach { projectSession ->
          markupHost.getContributor(document, projectSession.project)?.recoverMarkupState()
        }
      }
      for (editor in editors) {
        markupHost.getContributor(editor)?.recoverMarkupState()
      }
    }
    LOG.warn(decodeString(-1797294495, -1797312953, seed))
    return patch
  }
  catch (e: Throwable) {
    LOG.warn(decodeString(-1797294490, -1797323745, seed))
    throw e
  }
}

// Splits length-prefixed chunks out of the packed data and unmasks each one
private fun unpackStrings(data: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
  // Returns the next free table index so that a following call can continue from it.
  var index = start
  var length = firstLength
  var offset = 0
  while (true) {
    val chars = data.substring(offset, offset + length).toCharArray()
    var i = 0
    do {
      // The mask cycles every seven characters, so the character at position 9 uses PACK_MASKS[2]
      // combined with the key.
      chars[i] = (chars[i].code xor (key xor PACK_MASKS[i % 7])).toChar()
      i++
    } while (i < chars.size)
    table[index++] = String(chars).intern()
    offset += length
    if (offset >= data.length) return index
    // After the first chunk, each chunk's length is the code of the character before it, and that
    // length character is skipped.
    length = data[offset].code
    offset++
  }
}

private fun decodeString(id: Int, key: Int, seed: Int): String {
  // Only the low 16 bits are used as an index, and the result must fall within the 17 table slots.
  val slot = (id xor seed xor 0xffff94dd.toInt()) and 0xffff
  decodedStrings[slot]?.let { return it }
  val chars = packedStrings[slot]!!.toCharArray()
  // The shift is chosen by the low byte of the packed string's first character.
  val shift = DECODE_SHIFTS[chars[0].code and 0xff]
  val mixed = key xor seed
  // The even key comes from the low byte of key xor seed, minus the shift and wrapped into 0..255;
  // for example, a byte of 10 with a shift of 30 gives 236.
  var evenKey = (mixed and 0xff) - shift
  if (evenKey < 0) {
    evenKey += 256
  }
  var oddKey = ((mixed and 0xffff) ushr 8) - shift
  if (oddKey < 0) {
    oddKey += 256
  }
  // After each character, its key is rotated right by 3 within 8 bits and then xored with the
  // decoded character, so 236 becomes 157 before that xor.
  for (i in chars.indices) {
    if (i % 2 == 0) {
      chars[i] = (chars[i].code xor evenKey).toChar()
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
    }
    else {
      chars[i] = (chars[i].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
    }
  }
  // The interned result is cached, so later calls for the same slot return this same instance.
  val decoded = String(chars).intern()
  decodedStrings[slot] = decoded
  return decoded
}
