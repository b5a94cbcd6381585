/*
 * Keeps, for one client session, the editor composites opened for that client: it creates them
 * from file editor providers, tracks which one is selected, and disposes them on close or
 * shutdown. openFile (blocking) and openFileAsync (suspending) share one path: both check
 * visibility permission, file size and provider availability, then run doOpenInEdt on the EDT.
 * doOpenInEdt reuses or registers a composite, may select it, asks the client host to show it, and
 * publishes the project message-bus open events. Selection changes go through setSelectedComposite
 * into changeSelection, which defers its work through notifyPublisher, moves focus marks and
 * publishes selectionChanged. closeFile and dispose publish beforeFileClosed, remove composites
 * through removeComposite, and publish fileClosed later, while log and error text comes from
 * companion string pools that are decoded lazily and cached by index.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.ClientFileEditorManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerKeys
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileOpenedSyncListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.ex.FileEditorProviderManager
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.EditorCompositeModel
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.openapi.fileEditor.impl.PrecomputedFlow
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileUtil
import com.intellij.platform.util.coroutines.childScope
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.RdEditorAreaFocusLocation
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.ui.BackendUserFocusHost
import com.jetbrains.rdserver.vfs.bind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * This implementation of [ClientFileEditorManager] is responsible for:
 * 1. Maintaining the list of [EditorComposite] instances of a client session.
 *    - Creating and disposing of composites.
 * 2. Notifying the [BackendFileEditorHost] service when composites are created, opened and closed.
 */
class GuestFileEditorManager(
    private val session: ClientProjectSession,
) : LifetimedService(), ClientFileEditorManager {
    /**
     * Registration order matters here: when the file is not the selected one, getComposite(file)
     * returns the first match, so the earliest registered composite for a file wins. dispose
     * iterates with forEach while removeComposite removes from this same list; the copy-on-write
     * iterator walks a snapshot, so the removals do not disturb the loop.
     */
    private val composites = CopyOnWriteArrayList<EditorComposite>()

    /**
     * The composite whose editor is currently selected.
     */
    @Volatile
    private var selectedComposite: EditorComposite? = null

    /**
     * The last editor passed to updateFocusedEditor. Its components are unmarked before the next
     * editor is marked, so this field is what allows an old focus mark to be removed.
     */
    private var selectedEditor: FileEditor? = null

    /**
     * Holds getInstance and two separate pools of encoded strings, each with its own mask, key
     * table, decoded-value cache and salt.
     */
    companion object {
        // Strings are kept encoded and decoded on first use.
        private val STRING_MASK = intArrayOf(103, 122, 17, 83, 63, 15, 72)

        /**
         * Lookup table with 256 entries, indexed in decodeString by the low byte of an entry's
         * first character. Masking that byte with 0xff therefore always lands inside the table.
         */
        private val STRING_KEYS = intArrayOf(
            129, 71, 28, 72, 225, 1, 172, 109, 241, 145,
            139, 246, 75, 169, 136, 220, 89, 227, 56, 115,
            165, 178, 16, 8, 219, 253, 110, 6, 43, 210,
            120, 224, 163, 249, 211, 97, 234, 79, 250, 186,
            142, 128, 65, 50, 179, 12, 61, 80, 90, 171,
            247, 134, 52, 66, 153, 245, 164, 158, 112, 189,
            107, 194, 190, 215, 21, 15, 96, 33, 40, 226,
            167, 231, 36, 126, 199, 183, 118, 10, 48, 237,
            131, 53, 157, 146, 17, 102, 174, 69, 127, 214,
            149, 252, 117, 104, 9, 180, 87, 68, 243, 255,
            86, 19, 150, 193, 228, 74, 38, 254, 5, 135,
            95, 93, 73, 60, 236, 31, 85, 233, 101, 229,
            7, 59, 106, 11, 26, 94, 25, 197, 192, 203,
            187, 103, 24, 138, 208, 105, 124, 232, 58, 64,
            39, 116, 88, 130, 212, 29, 166, 14, 37, 51,
            177, 151, 63, 45, 156, 22, 168, 216, 54, 125,
            123, 202, 239, 99, 152, 175, 78, 200, 248, 182,
            185, 140, 82, 191, 176, 113, 204, 81, 221, 244,
            121, 154, 205, 159, 170, 143, 196, 41, 4, 111,
            213, 44, 218, 0, 161, 238, 155, 144, 3, 184,
            242, 181, 162, 34, 173, 207, 223, 119, 235, 148,
            62, 209, 20, 137, 32, 84, 201, 198, 47, 13,
            188, 141, 35, 222, 42, 133, 251, 27, 23, 132,
            67, 46, 70, 217, 92, 18, 91, 122, 230, 30,
            83, 206, 77, 108, 55, 100, 147, 98, 2, 160,
            195, 49, 57, 76, 114, 240,
        )

        /**
         * Holds 49 slots filled by two unpackStrings calls. The second call starts at the count
         * the first one returned, so its segments are appended after the first batch.
         */
        private val encodedStrings: Array<String?> = arrayOfNulls<String>(49).also { pool ->
            val count = unpackStrings("", 7, 125, STRING_MASK, pool, 0)
            // Uses a different first length and key from the call above, so each batch is parsed
            // and unmasked with its own parameters.
            unpackStrings("", 6, 127, STRING_MASK, pool, count)
        }

        /**
         * Runs parallel to encodedStrings at the same size; a null slot means that index has not
         * been decoded yet.
         */
        private val decodedStrings = arrayOfNulls<String>(49)

        /**
         * Both masks have seven entries, which unpackStrings needs because it indexes the mask
         * with j % 7.
         */
        private val COMPANION_STRING_MASK = intArrayOf(57, 9, 58, 16, 119, 79, 87)

        /**
         * Has the same 256-entry shape as STRING_KEYS, so the same low-byte indexing holds for it.
         */
        private val COMPANION_STRING_KEYS = intArrayOf(
            208, 136, 89, 246, 21, 154, 107, 135, 163, 34,
            247, 245, 141, 118, 206, 235, 66, 71, 151, 114,
            194, 16, 15, 174, 101, 228, 74, 201, 170, 253,
            19, 88, 32, 54, 196, 138, 113, 168, 128, 180,
            197, 199, 49, 76, 111, 126, 152, 12, 255, 220,
            186, 50, 233, 82, 84, 230, 222, 57, 179, 112,
            155, 221, 223, 100, 48, 0, 160, 73, 218, 1,
            65, 232, 129, 18, 95, 36, 24, 115, 61, 97,
            2, 224, 13, 131, 38, 242, 20, 240, 212, 144,
            238, 9, 8, 198, 78, 214, 110, 28, 139, 158,
            203, 250, 172, 237, 165, 17, 125, 41, 6, 77,
            190, 64, 4, 192, 229, 181, 187, 191, 234, 146,
            140, 164, 81, 62, 226, 63, 133, 55, 149, 93,
            92, 169, 143, 103, 156, 157, 175, 83, 87, 249,
            102, 243, 161, 153, 70, 30, 22, 142, 132, 188,
            176, 189, 69, 148, 72, 167, 137, 67, 120, 215,
            104, 11, 47, 14, 53, 252, 150, 207, 241, 254,
            209, 86, 43, 26, 219, 68, 145, 40, 248, 75,
            25, 205, 117, 31, 109, 106, 182, 96, 56, 23,
            202, 147, 200, 45, 130, 80, 244, 239, 193, 39,
            52, 177, 29, 98, 7, 58, 3, 27, 123, 94,
            183, 10, 217, 225, 185, 42, 33, 46, 122, 178,
            195, 231, 35, 91, 216, 184, 251, 85, 5, 210,
            204, 99, 134, 60, 59, 116, 236, 227, 127, 213,
            162, 211, 171, 121, 79, 90, 119, 108, 173, 105,
            166, 159, 124, 44, 51, 37,
        )

        /**
         * The companion pool has only three slots, filled by a single unpackStrings call.
         */
        private val companionEncodedStrings: Array<String?> = arrayOfNulls<String>(3).also { pool ->
            unpackStrings("", 7, 40, COMPANION_STRING_MASK, pool, 0)
        }

        /**
         * Cache of decoded companion strings, one per pool slot, filled on first use.
         */
        private val companionDecodedStrings = arrayOfNulls<String>(3)

        /**
         * Looks up the session's ClientFileEditorManager service and casts it. If the service is
         * missing, error() throws with a decoded message followed by the session. If a different
         * implementation is registered, the cast throws ClassCastException.
         */
        fun getInstance(session: ClientProjectSession): GuestFileEditorManager =
            (session.getService(ClientFileEditorManager::class.java)
             ?: error(decryptCompanionString(-1098366600 - 17964, 1098366600 + (-22401).toChar().code,
                                             116431170033232L.toInt()) + session)) as GuestFileEditorManager

        // Splits a packed pool into length-prefixed segments and unmasks each of them.
        private fun unpackStrings(
            packed: String, firstLength: Int, key: Int, mask: IntArray, pool: Array<String?>, start: Int,
        ): Int {
            // Writing starts at start, and the returned count is the next free pool index, which
            // is how a second call can append.
            var count = start
            // Starts at -1 because the loop increments before each read. For the first segment
            // that yields index 0; for later segments it steps past the length character.
            var position = -1
            // Only the first segment's length comes from the caller; each later length is read
            // from the packed text itself.
            var length = firstLength
            while (true) {
                // For example, with firstLength 7, position becomes 0 and characters 0..6 are
                // read, then position becomes 7. If more text remains, packed[7] gives the next
                // length, and this increment makes that segment start at 8.
                position++
                val chars = packed.substring(position, position + length).toCharArray()
                // Each character of the segment is unmasked on its own, using its index within the
                // segment.
                for (j in chars.indices) {
                    // Combines the fixed key with a mask entry that cycles every seven characters.
                    // XOR undoes itself, so applying the same value restores the stored form.
                    chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
                }
                // Each stored segment is interned before it is written to the pool slot.
                pool[count++] = String(chars).intern()
                // Moves position onto the length character of the next segment, or past the end of
                // the text.
                position += length
                // Stops as soon as no length character remains, and returns how many slots are now
                // filled.
                if (position >= packed.length) return count
                // A character's code is read as a plain integer length, which then bounds the next
                // substring.
                length = packed[position].code
            }
        }

        /**
         * Maps (selector, key, salt) to a pool index and decodes that entry at most once per
         * cache. Even and odd character positions each use a running byte key that is seeded from
         * seed xor key, minus a table shift, and then chained through the decoded characters.
         */
        private fun decodeString(
            pool: Array<String?>, cache: Array<String?>, keys: IntArray, salt: Int, selector: Int, seed: Int, key: Int,
        ): String {
            // Only the low 16 bits of the combined value are used. Callers must pass values whose
            // result falls below the pool size, or the array access throws.
            val index = (selector xor key xor salt) and 0xffff
            // After the first successful decode, later calls return the cached string without
            // touching the pool.
            if (cache[index] == null) {
                // Works on a copy of the pool entry; the pool itself is never modified.
                val chars = pool[index]!!.toCharArray()
                // The low byte of the first stored character selects the shift, so the shift
                // depends on the entry's own content.
                val shift = keys[chars[0].code and 0xff]
                // The two starting keys come from the low byte (even positions) and the second
                // byte (odd positions) of this value.
                val mixed = seed xor key
                var evenKey = (mixed and 0xff) - shift
                // Wraps the subtraction back into 0..255. For example, a low byte of 10 with a
                // shift of 20 gives -10, which becomes 246.
                if (evenKey < 0) evenKey += 256
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) oddKey += 256
                // Two independent key streams alternate: characters 0, 2, 4 use evenKey, and
                // characters 1, 3, 5 use oddKey.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // Rotates the key right by three bits within a byte, then mixes in the
                        // character just decoded. For example, 1 rotates to 32 before the XOR, so
                        // each key depends on every earlier decoded character of the same parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    }
                    else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        // Same rotation and mixing as the even stream, applied to the odd stream.
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // The decoded value is interned and stored, so the non-null assertion below always
                // holds.
                cache[index] = String(chars).intern()
            }
            return cache[index]!!
        }

        /**
         * Decodes from the instance-side pool with salt 0x4fb6; every log message in the instance
         * methods goes through here.
         */
        private fun decryptString(selector: Int, seed: Int, key: Int): String =
            decodeString(encodedStrings, decodedStrings, STRING_KEYS, 0x4fb6, selector, seed, key)

        /**
         * Same algorithm, but over the three-entry companion pool with its own table and salt
         * 0x2d1d.
         */
        private fun decryptCompanionString(selector: Int, seed: Int, key: Int): String =
            decodeString(companionEncodedStrings, companionDecodedStrings, COMPANION_STRING_KEYS, 0x2d1d, selector, seed,
                         key)
    }

    /**
     * Returns null only when the file cannot be bound to an id for the client session; in that
     * case nothing is created, tracked or reported to the host. Otherwise the new composite is
     * already in composites and bound on the host when this returns.
     */
    @RequiresEdt
    private fun registerComposite(file: VirtualFile, providers: List<FileEditorProvider>): EditorComposite? {
        // A null here is the sole source of the null result that doOpenInEdt turns into a failure
        // notification.
        val fileId = file.bind(session.appSession, true) ?: return null
        // toInt keeps the low 32 bits of the literal; the result is the key for every
        // decryptString call in this method.
        val stringKey = 130208111788680L.toInt()

        LOG.info(decryptString(1883213760 + (-17025).toChar().code, -1883213760 + -(-18445).toChar().code, stringKey)
                 + file.presentableUrl
                 + decryptString(1883213760 + (-17028).toChar().code, -1883213760 + -(-31374).toChar().code, stringKey)
                 + session.clientId)

        // A provider is dropped when no model creator accepts it, or when creating its editor
        // throws. getOrLogException logs the exception and yields null, so one failing provider
        // does not stop the rest, and the surviving editors keep the provider order.
        val editorsWithProviders = providers.mapNotNull { provider ->
            runCatching {
                // Picks the first extension that accepts this session, file and provider. Only its
                // presence matters here; the creator object itself is not used further.
                val editorModelCreator = BackendFileEditorModelCreator.EP.findFirstSafe { extension ->
                    extension.accept(
                        session, file, provider
                    )
                }
                if (editorModelCreator == null) {
                    null
                }
                else {
                    val editor = provider.createEditor(session.project, file).apply {
                        // Records on each editor whether its provider is dumb-aware, so consumers
                        // can read the flag from the editor without the provider.
                        putUserData(FileEditorManagerKeys.DUMB_AWARE, DumbService.isDumbAware(provider))
                    }

                    // Pairs each editor with the provider that created it, so later selection and
                    // events can report both.
                    FileEditorWithProvider(editor, provider)
                }
            }.getOrLogException(LOG)
        }
        // Wraps the finished editor list as a ready-made model; the list may be empty if every
        // provider dropped out, and the composite is still built.
        val model = PrecomputedFlow(EditorCompositeModel(editorsWithProviders), false)

        // The composite's coroutine scope is a child of the project-level holder's scope, so it is
        // cancelled whenever that parent scope is cancelled.
        val composite = createComposite(file,
                                        session.project.service<GuestFileEditorManagerScopeHolder>().coroutineScope
                                            .childScope(
                                                decryptString(1883213760 + (-17030).toChar().code,
                                                              -1883213760 + -(-4204).toChar().code, stringKey),
                                            ), model)
        // The composite is tracked before the host binding, so lookups such as getComposite
        // already see it while the host is being informed.
        composites.add(composite)
        // Links the bound file id to the composite on the host side; the host later uses it to
        // show or close the editor on the client.
        BackendFileEditorHost.getInstance(session).bindComposite(fileId, composite)

        return composite
    }

    /**
     * Only constructs the composite; it is neither added to composites nor bound on the host,
     * which is left to registerComposite.
     */
    fun createComposite(
        file: VirtualFile, coroutineScope: CoroutineScope, model: Flow<EditorCompositeModel>,
    ): EditorComposite {
        return BackendEditorComposite(
            file,
            model,
            session.project,
            coroutineScope,
        )
    }

    fun getSelectedEditorWithProvider(file: VirtualFile): FileEditorWithProvider? {
        val composite = getComposite(file)
        // Goes through getComposite, so when several copies of the file are open, the selected
        // copy is preferred.
        return composite?.selectedWithProvider
    }

    override fun getSelectedEditor(): FileEditor? {
        // Reads the volatile selectedComposite once, so a concurrent clear yields null rather than
        // a half-updated value.
        return selectedComposite?.selectedWithProvider?.fileEditor
    }

    fun getSelectedEditorWithProvider(): FileEditorWithProvider? {
        return selectedComposite?.selectedWithProvider
    }

    /**
     * Has at most one element, because this manager tracks a single selected composite.
     */
    fun getSelectedEditors(): List<FileEditor> = getSelectedEditor()?.let { listOf(it) } ?: emptyList()

    /**
     * Returns null when nothing is selected or when the selected editor is not a text editor.
     */
    fun getSelectedTextEditor(): Editor? = (getSelectedEditor() as? TextEditor)?.editor

    /**
     * Collects editors from every composite for the file, including duplicate copies.
     */
    fun getEditors(file: VirtualFile) = getEditorsWithProviders(file).map { it.fileEditor }

    fun getComposite(file: VirtualFile): EditorComposite? {
        // The selected copy of a file wins over earlier registered copies of the same file.
        if (selectedComposite?.file == file) return selectedComposite
        // Otherwise falls back to the first composite registered for this file, or null if none is
        // open.
        return getAllComposites(file).firstOrNull()
    }

    /**
     * Finds the composite that owns this exact editor instance, so different copies of one file
     * are told apart.
     */
    fun getComposite(editor: FileEditor): EditorComposite? {
        val selected = selectedComposite
        // Checks the file first, which cheaply rules out the selected composite before its editor
        // list is searched.
        if (selected != null && selected.file == editor.file && selected.allEditors.contains(editor)) {
            return selected
        }

        // Scans the composites in registration order; the first one that contains the editor is
        // returned.
        for (aComposite in composites) {
            if (aComposite.allEditors.contains(editor)) {
                return aComposite
            }
        }

        // An editor that belongs to no tracked composite, such as one already removed, yields
        // null.
        return null
    }

    fun getAllComposites(file: VirtualFile): List<EditorComposite> {
        // Returns a new filtered list, so callers can remove composites while iterating it.
        return composites.filter { it.file == file }
    }

    fun getAllComposites(): List<EditorComposite> {
        // A copy, so removals made while iterating do not show up in the result.
        return composites.toList()
    }

    fun getEditorsWithProviders(file: VirtualFile): List<FileEditorWithProvider> {
        // Concatenates the editor lists in composite registration order.
        val result = buildList {
            for (composite in getAllComposites(file)) {
                addAll(composite.allEditorsWithProviders)
            }
        }
        return result
    }

    /**
     * Handles only the local bookkeeping; the before and after close events are published by
     * closeFile and dispose around this call.
     */
    fun removeComposite(composite: EditorComposite) {
        // toInt keeps the low 32 bits; the result is the key for both log messages below.
        val stringKey = 32416725548616L.toInt()
        LOG.info(decryptString(-1687526250 + -(-3423).toChar().code, -1687657320 - -(-9817).toChar().code, stringKey)
                 + composite.file.presentableUrl
                 + decryptString(-1687526250 + -(-3420).toChar().code, 1687657320 - (-17009).toChar().code, stringKey)
                 + session.clientId)
        // Clears the selection directly rather than through changeSelection, so no
        // selectionChanged event fires and focus marks are left untouched.
        if (composite == selectedComposite) {
            selectedComposite = null
        }
        // The composite is removed from the list before it is disposed, so lookups no longer
        // return it while it is being torn down.
        composites.remove(composite)
        // The cast assumes every tracked composite is Disposable; disposing it also ends its own
        // resources.
        Disposer.dispose(composite as Disposable)
    }

    fun getSelectedFile(): VirtualFile? {
        // Returns no file when nothing is selected, or when removeComposite or dispose has cleared
        // the selection.
        val composite = selectedComposite ?: return null
        return composite.file
    }

    fun getSelectedFiles(): List<VirtualFile> {
        val selectedFile = getSelectedFile()
        // Has at most one element, matching getSelectedFiles' single-selection model.
        return selectedFile?.let { listOf(it) } ?: emptyList()
    }

    fun setSelectedEditor(file: VirtualFile, providerId: String) {
        // Does nothing when the file has no open composite; otherwise acts on the selected copy or
        // the first one.
        getComposite(file)?.setSelectedEditor(providerId)
    }

    /**
     * A blocking form of openFileAsync. It checks permission, size and providers on the caller's
     * thread, then blocks until doOpenInEdt has finished on the EDT. Every rejected case returns
     * FileEditorComposite.EMPTY instead of throwing.
     */
    fun openFile(file: VirtualFile, options: FileEditorOpenOptions): FileEditorComposite {
        // toInt keeps the low 32 bits; the result is the key for every message in this method.
        val stringKey = 87432396144082L.toInt()
        LOG.debug { decryptString(-253096170 - 23723, 253096170 + 15005, stringKey) + file.canonicalPath }

        // A file hidden from this client is logged as a warning and refused without showing a
        // notification.
        if (!ClientPermissionManager.getInstance(session).isVisible(file)) {
            LOG.warn(decryptString(-253096170 - 23714, 253096170 + 10072, stringKey) + session.clientId
                     + decryptString(-253096170 - 23713, 253096170 + 21101, stringKey) + file)

            return FileEditorComposite.EMPTY
        }

        // A file that is too large is refused, and the client is notified with a bundle message.
        if (VirtualFileUtil.isTooLarge(file)) {
            LOG.info(
                decryptString(-253096170 - 23712, -253096170 - 22621, stringKey) + file.name
                + decryptString(-253096170 - 23711, 253096170 + (-32442).toChar().code, stringKey) + session.clientId
                + decryptString(-253096170 - 23718, 253096170 + 15470, stringKey) + file.length + "",
            )
            showUnableToOpenFileNotification(session, file, SplitBackendBundle.message(
                decryptString(-253096170 - 23717, 253096170 + 21061, stringKey)))

            return FileEditorComposite.EMPTY
        }

        val project = session.project
        // Resolves providers synchronously; the async variant uses getProvidersAsync instead.
        val providers = FileEditorProviderManager.getInstance().getProviderList(project, file)
        // With no provider there is nothing to build a composite from, so the client is notified
        // and nothing is registered.
        if (providers.isEmpty()) {
            LOG.info(decryptString(-253096170 - 23716, 253096170 + 4040, stringKey) + file
                     + decryptString(-253096170 - 23715, 253096170 + 12830, stringKey) + session.clientId
                     + decryptString(-253096170 - 23706, 253096170 + 18290, stringKey))
            showUnableToOpenFileNotification(session, file, SplitBackendBundle.message(
                decryptString(-253096170 - 23705, -253096170 - 14695, stringKey)))
            return FileEditorComposite.EMPTY
        }

        val fileEditorManager = FileEditorManagerEx.getInstanceEx(project)

        // Declared as a var because it is assigned inside the invokeAndWait lambda and read after
        // it.
        var composite = FileEditorComposite.EMPTY

        val application = ApplicationManager.getApplication()
        // invokeAndWait returns only after doOpenInEdt has run, so the value returned below is the
        // real composite.
        application.invokeAndWait {
            composite = doOpenInEdt(
                this, file, options, project, providers, fileEditorManager,
            )
        }

        return composite
    }

    /**
     * Follows the same checks and order as openFile, but suspends instead of blocking. The
     * permission check runs inside a read action, providers and the manager service are fetched
     * asynchronously, and only doOpenInEdt switches to the EDT.
     */
    suspend fun openFileAsync(file: VirtualFile, options: FileEditorOpenOptions): FileEditorComposite {
        // toInt keeps the low 32 bits; the result is the key for every message in this method.
        val stringKey = 85243015050746L.toInt()
        // The read action gives the permission check a consistent view of the model without
        // holding the EDT.
        if (!readAction { ClientPermissionManager.getInstance(session).isVisible(file) }) {
            LOG.warn(decryptString(799133790 + 10744, 799133790 - 19137, stringKey) + session.clientId
                     + decryptString(799133790 + 10745, -799133790 - -2283, stringKey) + file)

            return FileEditorComposite.EMPTY
        }

        if (VirtualFileUtil.isTooLarge(file)) {
            LOG.info(
                decryptString(799133790 + 10748, -799133790 - -6392, stringKey) + file.name
                + decryptString(799133790 + 10749, -799133790 - -15230, stringKey) + session.clientId
                + decryptString(799133790 + 10738, 799133790 + 10298, stringKey) + file.length + "",
            )
            showUnableToOpenFileNotification(session, file, SplitBackendBundle.message(
                decryptString(799133790 + 10739, 799133790 - 9035, stringKey)))

            return FileEditorComposite.EMPTY
        }

        val project = session.project
        val providers = FileEditorProviderManager.getInstance().getProvidersAsync(project, file)
        if (providers.isEmpty()) {
            LOG.info(decryptString(799133790 + 10748, -799133790 - -6392, stringKey) + file
                     + decryptString(799133790 + 10749, -799133790 - -15230, stringKey) + session.clientId
                     + decryptString(799133790 + 10740, -799133790 - -12842, stringKey))
            showUnableToOpenFileNotification(session, file, SplitBackendBundle.message(
                decryptString(799133790 + 10741, 799133790 + 304, stringKey)))
            return FileEditorComposite.EMPTY
        }

        // Fetches the manager through the suspending service lookup and casts it to
        // FileEditorManagerEx, which doOpenInEdt needs for notifyPublisher.
        val fileEditorManager =
            (project as ComponentManagerEx).getServiceAsync(FileEditorManager::class.java) as FileEditorManagerEx
        // Only the composite creation and event publishing run on the EDT; the earlier checks stay
        // on the caller's dispatcher.
        return withContext(Dispatchers.EDT) {
            doOpenInEdt(
                this@GuestFileEditorManager, file, options, project, providers, fileEditorManager,
            )
        }
    }

    /**
     * Runs on the EDT from both openers. Event order is: beforeFileOpened for a new composite,
     * optional selection, the client open request, a history update, the two fileOpenedSync calls,
     * and finally a deferred fileOpened.
     */
    private fun doOpenInEdt(
        guestFileEditorManager: GuestFileEditorManager,
        file: VirtualFile,
        options: FileEditorOpenOptions,
        project: Project,
        providers: List<FileEditorProvider>,
        sharedFileEditorManager: FileEditorManagerEx,
    ): FileEditorComposite {
        // toInt keeps the low 32 bits; the result is the key for every message in this method.
        val stringKey = 126666844733782L.toInt()
        val openMode = options
        val busConnection = project.messageBus

        var newComposite = false

        // The existing composite is kept so the log below can report whether this file was open
        // before.
        val existingComposite = guestFileEditorManager.getComposite(file)
        var compositeToOpen = existingComposite
        // A new composite is registered when none exists, or when reuseOpen is false. In the
        // second case another copy of an already open file is created.
        if (compositeToOpen == null || !openMode.reuseOpen) {
            compositeToOpen = guestFileEditorManager.registerComposite(file, providers)
            newComposite = true
        }
        // This can only be null when registerComposite failed to bind the file; an existing
        // composite under reuseOpen skips registration entirely.
        if (compositeToOpen == null) {
            LOG.info(decryptString(-330689610 + -(-15168).toChar().code, 330820680 - (-4078).toChar().code, stringKey)
                     + file
                     + decryptString(-330689610 + -(-15169).toChar().code, 330689610 + (-3262).toChar().code, stringKey)
                     + guestFileEditorManager.session.clientId
                     + decryptString(-330689610 + -(-15118).toChar().code, -330689610 + -(-25804).toChar().code,
                                     stringKey))
            showUnableToOpenFileNotification(guestFileEditorManager.session, file)
            return FileEditorComposite.EMPTY
        }

        // Reused composites skip the before-open event, because listeners were already told when
        // they were first opened.
        if (newComposite) {
            LOG.info(decryptString(-330689610 + -(-15119).toChar().code, 330689610 + (-14212).toChar().code, stringKey)
                     + options
                     + decryptString(-330689610 + -(-15120).toChar().code, 330689610 + (-3675).toChar().code, stringKey)
                     + (existingComposite == null))
            // Listeners get beforeFileOpened only after the composite and its editors exist, but
            // before it is selected or shown.
            busConnection.syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER)
                .beforeFileOpened(sharedFileEditorManager, file)
        }

        // Without selectAsCurrent the composite is opened on the client while the current
        // selection stays unchanged.
        if (openMode.selectAsCurrent) {
            guestFileEditorManager.setSelectedComposite(compositeToOpen)
        }

        // The client is asked to show the composite even when it was reused, so reopening an open
        // file still brings it up.
        BackendFileEditorHost.getInstance(guestFileEditorManager.session)
            .requestEditorOpeningOnClient(compositeToOpen, openMode)

        // Lets the document history record the current selection after the open.
        IdeDocumentHistory.getInstance(project).onSelectionChanged()

        // The open events fire once per new composite and carry its editors with their providers.
        if (newComposite) {
            val editorsWithProviders = compositeToOpen.allEditorsWithProviders
            val publisher = busConnection.syncPublisher(FileOpenedSyncListener.TOPIC)
            publisher.fileOpenedSync(sharedFileEditorManager, file, editorsWithProviders)

            busConnection.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER)
                .fileOpenedSync(sharedFileEditorManager, file, editorsWithProviders)

            // fileOpened is deferred, and skipped when the file has been closed again before the
            // deferred block runs.
            sharedFileEditorManager.notifyPublisher {
                if (guestFileEditorManager.isFileOpen(file)) {
                    busConnection.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER)
                        .fileOpened(sharedFileEditorManager, file)
                }
            }
        }

        return compositeToOpen
    }

    /**
     * Removes every local composite for the file, whether or not closeAllCopies is set; the flag
     * only decides whether the host is also asked to close the client's copies.
     */
    fun closeFile(file: VirtualFile, closeAllCopies: Boolean) {
        val compositesToClose = getAllComposites(file)

        // A file that is not open publishes nothing.
        if (compositesToClose.isEmpty()) return

        if (closeAllCopies) {
            // The host is told once, using the first composite as the representative for all
            // copies.
            BackendFileEditorHost.getInstance(session).closeFileWithCopies(compositesToClose.first())
        }
        val project = session.project
        val fileEditorManager = FileEditorManagerEx.getInstanceEx(project)

        // beforeFileClosed precedes removal, and the finally block schedules fileClosed even if a
        // listener or a disposal throws.
        try {
            project.messageBus.syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER)
                .beforeFileClosed(fileEditorManager, file)
            for (composite in compositesToClose) {
                removeComposite(composite)
            }
        }
        finally {
            fileEditorManager.notifyPublisher {
                // A service whose lifetime has ended publishes no late fileClosed.
                if (serviceLifetime.isAlive) {
                    project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER)
                        .fileClosed(fileEditorManager, file)
                }
            }
        }
    }

    /**
     * True if any copy of the file has a composite.
     */
    fun isFileOpen(file: VirtualFile): Boolean = getComposite(file) != null

    /**
     * Translates a composite change into an editor change; passing null clears the selection.
     */
    private fun setSelectedComposite(newComposite: EditorComposite?) {
        // Reselecting the current composite is a no-op and publishes nothing.
        if (newComposite == selectedComposite) return

        val oldSelectedWithProvider = selectedComposite?.selectedWithProvider
        val newSelectedWithProvider = newComposite?.selectedWithProvider

        changeSelection(oldSelectedWithProvider, newSelectedWithProvider)
    }

    /**
     * Deferred through notifyPublisher. It updates focus marks, sets the editor inside its
     * composite, records the new selected composite and publishes selectionChanged, all wrapped in
     * a command when this client is the controller.
     */
    fun changeSelection(
        oldEditorWithProvider: FileEditorWithProvider?, newEditorWithProvider: FileEditorWithProvider?,
    ) {
        // Identical old and new editors, including both null, publish nothing.
        if (oldEditorWithProvider == newEditorWithProvider) return

        val fileEditorManager = FileEditorManagerEx.getInstanceEx(session.project)
        fileEditorManager.notifyPublisher {
            // The deferred block may run after the service has ended; it then does nothing.
            if (serviceLifetime.isNotAlive) return@notifyPublisher
            // toInt keeps the low 32 bits; the result is the key for the log messages in the
            // block.
            val stringKey = 59278058847383L.toInt()

            val newEditor = newEditorWithProvider?.fileEditor
            // The new composite is resolved by editor instance, so the right copy of a file is
            // chosen when several are open.
            val newSelectedComposite = if (newEditor == null) null else this.getComposite(newEditor)

            val oldEditor = oldEditorWithProvider?.fileEditor
            // Focus marks move before the selection is applied, and whether or not the command
            // runs.
            updateFocusedEditor(newEditor)

            // Runs inside a command when this client is the controller, directly otherwise
            val applySelection = Runnable {
                LOG.info(decryptString(-1079754660 + -(-29360).toChar().code, -1079754660 - 19248, stringKey)
                         + session.clientId
                         + decryptString(-1079754660 + -(-29363).toChar().code, -1079754660 - 17051, stringKey)
                         + oldEditor
                         + decryptString(-1079754660 + -(-29362).toChar().code, 1079754660 + 17787, stringKey)
                         + newEditor)

                // Sets the editor inside its composite only when that editor still belongs to a
                // tracked composite.
                if (newEditorWithProvider != null && newSelectedComposite != null) {
                    newSelectedComposite.setSelectedEditor(newEditorWithProvider)
                }

                if (oldEditorWithProvider == newEditorWithProvider) return@Runnable

                // Becomes null when the new editor is null or belongs to no tracked composite.
                this.selectedComposite = newSelectedComposite

                // The event carries both editors with their providers, so listeners see the
                // previous and the new state.
                val event = FileEditorManagerEvent(
                    fileEditorManager, oldEditorWithProvider, newEditorWithProvider,
                )
                session.project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER)
                    .selectionChanged(event)

                (IdeDocumentHistory.getInstance(session.project) as IdeDocumentHistoryImpl).onSelectionChanged()
            }

            // As controller, the change runs as an unnamed command; other clients apply it
            // directly.
            if (session.isController) {
                CommandProcessor.getInstance().executeCommand(null, applySelection, null, null)
            }
            else {
                applySelection.run()
            }
        }
    }

    /**
     * Deduplicates files opened in several copies; mutableSetOf keeps first-occurrence order.
     */
    fun getAllFiles() = this.composites.mapTo(mutableSetOf()) { it.file }.toList()

    /**
     * Flattens the editors of every composite in registration order, copies included.
     */
    override fun getAllEditors(): List<FileEditor> {
        return buildList {
            for (composite in this@GuestFileEditorManager.composites) {
                addAll(composite.allEditors)
            }
        }
    }

    /**
     * Clears the selection fields without events, then closes each composite with the same before,
     * remove and deferred after sequence that closeFile uses.
     */
    fun dispose() {
        LOG.debug(decryptString(342092700 - (-13172).toChar().code, 342092700 - (-9545).toChar().code,
                                34574828785804L.toInt()))

        // Cleared first so removeComposite and any listeners see no selection, and no
        // selectionChanged is published.
        selectedComposite = null
        selectedEditor = null

        composites.forEach {
            val fileEditorManager = FileEditorManagerEx.getInstanceEx(session.project)
            session.project.messageBus.syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER)
                .beforeFileClosed(fileEditorManager, it.file)

            removeComposite(it)

            // Skips the deferred fileClosed when the project has been disposed by the time the
            // block runs.
            fileEditorManager.notifyPublisher {
                if (session.project.isDisposed) return@notifyPublisher

                session.project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER)
                    .fileClosed(fileEditorManager, it.file)
            }
        }
    }

    /**
     * Reapplies the focus mark to the current editor; this unmarks and then marks the same editor,
     * depending on where focus now is.
     */
    fun updateFocusedEditor() {
        updateFocusedEditor(selectedEditor)
    }

    private fun updateFocusedEditor(newSelectedEditor: FileEditor?) {
        // The previous editor is always unmarked, even if the editor area does not have focus.
        markAsFocused(selectedEditor, false)
        selectedEditor = newSelectedEditor
        // The new editor is stored even when it is not marked, so a later updateFocusedEditor()
        // can mark it once focus returns.
        if (!isEditorAreaFocused()) return
        markAsFocused(newSelectedEditor, true)
    }

    private fun isEditorAreaFocused(): Boolean {
        return BackendUserFocusHost.getInstance(session).currentFocus is RdEditorAreaFocusLocation
    }

    /**
     * A null editor is ignored; a text editor also gets its content component marked, in addition
     * to its outer component.
     */
    private fun markAsFocused(editor: FileEditor?, focused: Boolean) {
        editor ?: return
        UIUtil.markAsFocused(editor.component, focused)
        if (editor is TextEditor) {
            UIUtil.markAsFocused(editor.editor.contentComponent, focused)
        }
    }
}
