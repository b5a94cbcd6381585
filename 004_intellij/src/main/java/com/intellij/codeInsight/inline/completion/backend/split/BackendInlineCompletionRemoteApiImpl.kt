/*
 * Serves the backend side of split-mode inline completion over RPC: the frontend asks for a
 * suggestion, hides a session, triggers a tooltip action or subscribes to backend events, naming
 * the editor and, for most calls, the session by id. All four entry points wrap their work in
 * logAndIgnoreExceptions, so a thrown error is reported and replaced by a fallback of null, Unit
 * or an empty flow. Editor and session work runs on the EDT, and a missing editor, session or
 * handler ends the call early, usually after a trace message. Trace texts come from a table in the
 * companion, decoded by decryptString on first use and then cached.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletion
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.InlineCompletionTooltipAction
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.codeInsight.inline.completion.split.rpc.fromRpc
import com.intellij.codeInsight.inline.completion.split.rpc.toRpc
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.jetbrains.rdserver.requests.awaitPatchEngine
import fleet.rpc.core.RpcFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.Promises

/**
 * Holds no state of its own; the shared tables and the logger live in the companion object.
 */
internal class BackendInlineCompletionRemoteApiImpl : BackendInlineCompletionRemoteApi {

    /**
     * Returns null when the request cannot be converted, the editor has no backend handler, the
     * handler yields no channel, the channel ends empty, or anything throws.
     */
    override suspend fun getBackendSuggestion(
        requestRpc: InlineCompletionRequestRpc,
        expectedEditorVersion: Int,
    ): SignedInlineCompletionSuggestionRpc? = logAndIgnoreExceptions(null) {
        awaitPatchEngine()
        // Because logAndIgnoreExceptions is inline, the return inside this run block returns null
        // from getBackendSuggestion itself.
        val request = requestRpc.fromRpc() ?: run {
            LOG.trace { decryptString(-900885213, 900882874, 108339649163749L.toInt()) + requestRpc + decryptString(-900885214, 900871278, 108339649163749L.toInt()) }
            return null
        }
        val sessionId = requestRpc.sessionId
        // The handler is looked up before switching to the EDT; only signedSuggestionChannel is
        // called inside withContext.
        val handler = BackendInlineCompletionHandler.getOrNullLogging(request.editor) ?: return null
        withContext(Dispatchers.EDT) {
            // firstOrNull and toRpc run after withContext returns, so only the first suggestion is
            // awaited and converted, back on the caller's dispatcher.
            handler.signedSuggestionChannel(request, expectedEditorVersion, sessionId)
        }?.firstOrNull()?.toRpc(request.editor)
    }

    /**
     * Hides the session only when the editor still exists and its alive session carries this id,
     * so a stale id from the frontend does nothing.
     */
    override suspend fun hideFromFrontend(
        editorId: EditorId,
        sessionId: InlineCompletionSessionId,
        finishType: InlineCompletionUsageTracker.ShownEvents.FinishType,
    ) {
        logAndIgnoreExceptions(Unit) {
            withContext(Dispatchers.EDT) {
                val editor = editorId.findEditorOrNullLogging() ?: return@withContext
                val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
                // With no handler registered for the editor, the safe call skips hide and the
                // request is silently dropped.
                InlineCompletion.getHandlerOrNull(editor)?.hide(session.context, finishType)
            }
        }
    }

    /**
     * Both actions need the editor and a live session with the given id; otherwise the call ends
     * without acting.
     */
    override suspend fun invokeTooltipAction(
        editorId: EditorId,
        sessionId: InlineCompletionSessionId,
        action: InlineCompletionTooltipAction,
    ) {
        logAndIgnoreExceptions(Unit) {
            withContext(Dispatchers.EDT) {
                val editor = editorId.findEditorOrNullLogging() ?: return@withContext
                val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
                when (action) {
                    is InlineCompletionTooltipAction.InvokeGitHubCopilotPromotionAction -> {
                        val promotionAction = editor.getPromotionAction()
                        val dataContext = constructDataContextForAction(session)
                        // The update step runs only for actions whose update thread is EDT,
                        // because this code is already on the EDT; other actions go straight to
                        // actionPerformed.
                        if (promotionAction.getActionUpdateThread() == ActionUpdateThread.EDT) {
                            promotionAction.beforeActionPerformedUpdate(dataContext, action.inputEvent)
                        }
                        // The same data context and input event are passed to both the update and
                        // the perform step.
                        promotionAction.actionPerformed(dataContext, action.inputEvent)
                    }
                    is InlineCompletionTooltipAction.ResetTooltipCollapseState -> {
                        // Does not use the editor or session found above, but still runs only
                        // after both lookups succeed.
                        InlineCompletionTooltipState.markRequiresCollapse()
                    }
                }
            }
        }
    }

    override suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent> = logAndIgnoreExceptions(RpcFlow.empty()) {
        withContext(Dispatchers.EDT) {
            // Uses the plain lookup, so a missing editor yields an empty flow without a trace
            // message.
            val editor = editorId.findEditorOrNull() ?: return@withContext RpcFlow.empty()
            editor.getOrInitializeBackendLoggingChannel()
        }
    }

    /**
     * Builds the context from the session's own request, so the action sees that request's
     * project, editor and PSI file.
     */
    private fun constructDataContextForAction(session: InlineCompletionSession): DataContext {
        return SimpleDataContext.builder()
            .add(CommonDataKeys.PROJECT, session.request.file.project)
            .add(CommonDataKeys.EDITOR, session.request.editor)
            .add(CommonDataKeys.PSI_FILE, session.request.file)
            .build()
    }

    /**
     * also returns the lookup result unchanged and only adds a trace line when it is null; the
     * message lambda is evaluated only for trace output.
     */
    private fun EditorId.findEditorOrNullLogging(): Editor? {
        return findEditorOrNull()
            .also { if (it == null) LOG.trace { decryptString(1593358943, 1593351542, 140502858505884L.toInt()) + this } }
    }

    private fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNullLogging(
        editor: Editor,
        sessionId: InlineCompletionSessionId,
    ): InlineCompletionSession? {
        // Returns null both when no session is alive and when the alive session has another id;
        // the trace message names the id and editor either way.
        return getAliveSessionWithIdOrNull(editor, sessionId)
            .also {
                if (it == null) LOG.trace { decryptString(2142455240, -2142458557, 100543031894280L.toInt()) + sessionId + decryptString(2142455241, -2142456198, 100543031894280L.toInt()) + editor }
            }
    }

    private fun BackendInlineCompletionHandler.Companion.getOrNullLogging(editor: Editor): BackendInlineCompletionHandler? {
        return getOrNull(editor)
            .also { if (it == null) LOG.trace { decryptString(-522898211, -522891172, 81925978263571L.toInt()) + editor } }
    }

    /**
     * Runs [block]; if it throws, reports the [Throwable] via [Promises.errorIfNotMessage] and returns [default].
     */
    private inline fun <T : Any?> logAndIgnoreExceptions(default: T, block: () -> T): T = try {
        // Since the function is inline, a return inside block leaves the calling function directly
        // and skips the default value.
        block()
    } catch (t: Throwable) {
        Promises.errorIfNotMessage(LOG, t)
        default
    }

    companion object {
        /**
         * Seven masks, cycled by char position modulo 7 in unpackStrings.
         */
        private val UNPACK_MASKS = intArrayOf(17, 8, 116, 8, 111, 65, 27)

        /**
         * 256 entries, indexed by the low byte of an entry's first char in decryptString.
         */
        private val CHAR_OFFSETS = intArrayOf(
            136, 176, 227, 100, 166, 196, 74, 238, 127, 200,
            108, 224, 184, 161, 212, 60, 40, 138, 225, 51,
            85, 42, 55, 249, 126, 134, 183, 157, 10, 33,
            34, 124, 175, 169, 89, 237, 118, 209, 187, 251,
            234, 80, 202, 64, 17, 3, 244, 97, 14, 149,
            66, 194, 96, 67, 115, 110, 6, 215, 16, 145,
            92, 156, 174, 173, 1, 137, 50, 2, 240, 220,
            181, 25, 102, 24, 252, 232, 226, 223, 4, 18,
            203, 163, 245, 142, 28, 76, 216, 193, 205, 106,
            88, 128, 116, 84, 119, 132, 62, 213, 192, 5,
            98, 57, 190, 180, 38, 83, 109, 247, 79, 99,
            90, 167, 123, 22, 13, 103, 45, 230, 32, 12,
            26, 254, 117, 208, 250, 140, 72, 242, 179, 164,
            152, 186, 160, 82, 241, 130, 236, 243, 93, 172,
            113, 59, 107, 77, 81, 150, 129, 154, 222, 218,
            143, 11, 148, 37, 146, 211, 177, 168, 114, 44,
            214, 112, 158, 70, 52, 204, 144, 23, 65, 207,
            0, 78, 9, 217, 29, 233, 133, 56, 71, 195,
            94, 239, 206, 229, 46, 58, 201, 188, 178, 162,
            185, 53, 125, 120, 49, 231, 111, 21, 182, 210,
            253, 248, 86, 43, 35, 47, 141, 27, 199, 41,
            170, 171, 8, 19, 69, 20, 30, 15, 121, 7,
            48, 155, 165, 61, 197, 255, 101, 36, 73, 122,
            219, 246, 159, 95, 31, 87, 39, 131, 235, 91,
            75, 221, 54, 105, 104, 189, 63, 135, 191, 228,
            151, 198, 147, 68, 139, 153,
        )

        // Packed string table, unpacked once when the class is loaded
        private val encryptedStrings: Array<String?> = arrayOfNulls<String>(10).also { strings ->
            val unpacked = unpackStrings("", 28, 100, strings, 0)
            // The second call starts at the count returned by the first, so both fill one ten-slot
            // array without overlap.
            unpackStrings("", 41, 109, strings, unpacked)
        }

        /**
         * Cache parallel to encryptedStrings; a slot is filled once and then returned as is.
         */
        private val decryptedStrings = arrayOfNulls<String>(10)

        private val LOG = logger<BackendInlineCompletionRemoteApiImpl>()

        // Each segment of the packed text is followed by a char holding the length of the next segment
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            // count is the next free slot in target and is returned so another call can continue
            // from it.
            var count = start
            var length = firstLength
            // Starts at -1 so the first increment lands on 0; later increments step past the
            // length char.
            var index = -1
            while (true) {
                index++
                val chars = packed.substring(index, index + length).toCharArray()
                for (position in chars.indices) {
                    // Each char is XORed with key XOR the mask at position % 7, so position 7
                    // reuses the mask of position 0.
                    chars[position] = (chars[position].code xor (key xor UNPACK_MASKS[position % 7])).toChar()
                }
                target[count++] = String(chars).intern()
                index += length
                // Stops when a segment reaches the end of packed text; otherwise the char at index
                // gives the next segment's length, e.g. a first segment of 3 chars puts the length
                // char at index 3 and the next segment at 4.
                if (index >= packed.length) return count
                length = packed[index].code
            }
        }

        // Decodes an entry of the string table on first use and caches it
        private fun decryptString(selector: Int, seed: Int, key: Int): String {
            // The slot is taken from the low 16 bits of selector XOR key XOR a constant and must
            // fall within the ten entries.
            val slot = (selector xor key xor 0x24c6) and 0xffff
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                val offset = CHAR_OFFSETS[chars[0].code and 0xff]
                val mixed = seed xor key
                // Subtracting the offset can go negative; adding 256 keeps the key in 0..255, e.g.
                // 10 minus 30 gives 236.
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd-position key uses bits 8..15 of the mixed value, with the same offset
                // and wraparound.
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (position in chars.indices) {
                    if (position % 2 == 0) {
                        chars[position] = (chars[position].code xor evenKey).toChar()
                        // The key is rotated right by 3 within 8 bits, then XORed with the char
                        // just decoded, so each char depends on all earlier ones of the same
                        // parity.
                        evenKey = ((evenKey ushr 3) or (evenKey shl 5) xor chars[position].code) and 0xff
                    }
                    else {
                        chars[position] = (chars[position].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3) or (oddKey shl 5) xor chars[position].code) and 0xff
                    }
                }
                // Stored interned, so repeated calls for the same slot return the same String
                // instance.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }
}
