/*
 * Turns a set of cached intentions into a remote popup-menu model and answers the client's
 * execute, preview and submenu-expand requests against it. Each converted action gets a fresh
 * numeric id that is stored in `itemsById` and/or `actionsById`, and the handlers registered in
 * `createModel` resolve client ids back to actions through those maps. Execution and preview check
 * the call lifetime, project, editor and dumb mode before reading PSI with committed documents. A
 * companion keeps a table of log message strings that are decoded on first use and cached.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.impl.IntentionActionWithTextCaching
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.codeInsight.intention.impl.preview.IntentionPreviewComputable
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.constrainedReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Iconable
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdCustomizableIntentionActionProperties
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdPopupMenuItemKind
import com.jetbrains.ide.model.popups.RdPopupMenuItemPriority
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.ide.model.popups.RdPopupSubmenuModel
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.ui.util.getStringPresentation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.toRichAttributedText
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import javax.swing.Icon

/**
 * Both maps are filled only by the `convertItem` overloads and never cleared, while the handlers
 * created in `createModel` read them, so an instance must live as long as the client may still
 * send ids from a model it built.
 */
internal class AltEnterMenu(private val session: ClientProjectSession, private val editor: Editor) {
  // maps item id to intention action with caching
  private val itemsById = mutableMapOf<Int, IntentionActionWithTextCaching>()
  // maps item id to intention action
  private val actionsById = mutableMapOf<Int, IntentionAction>()

  /**
   * The model is marked prepared only after its items and all three handlers are set. The lifetime
   * passed here scopes only the submenu subscription, because execute and preview calls each
   * receive their own call lifetime.
   */
  fun createModel(lifetime: Lifetime, intentions: CachedIntentions): RdPopupMenuModel {
    val result = RdPopupMenuModel (
      emptyList(),
      RdDefaultPopupWindowContext(),
      null,
      isKeepVisibleOnFocusLost = true,
      isFreezeUntilFullyUpdated = true
    )

    // content
    val menuItems = convertItems(intentions, session)
    // Converting here fills the two id maps, which every handler registered below depends on, so
    // this step must come before the model is used.
    result.items.set(RdPopupMenuModelItems(menuItems, 0, 0))

    // execute
    result.executeItem.setSuspendPreserveClientId { callLifetime, itemId ->
      executeItem(callLifetime, itemId)
    }

    // preview
    result.previewItem.setSuspendPreserveClientId { callLifetime, itemId ->
      previewItem(callLifetime, itemId)
    }

    // expand submenu
    result.expandSubmenu.viewNotNull(lifetime) { _, request ->
      val item = itemsById[request.expandedItem]
      // Only top-level items are in `itemsById`, because option actions are converted by the
      // overload that fills just `actionsById`. An expand request for a nested item is therefore
      // logged and dropped without a submenu.
      if (item == null) {
        LOG.debug(decryptString(448914750 - 5227, -448914750 - -2199, 59429911384932L.toInt()) + request.expandedItem)
        return@viewNotNull
      }
      LOG.debug(decryptString(448914750 - 5233, 448914750 - 10566, 59429911384932L.toInt()) + request.expandedItem)

      val submenuModel = RdPopupSubmenuModel(null, true, true)

      // submenu items
      val submenuItems = convertItems(item.optionActions, session)
      submenuModel.items.set(RdPopupMenuModelItems(submenuItems, 0, 0))

      // submenu execute
      submenuModel.executeItem.setSuspendPreserveClientId { callLifetime, itemId ->
        executeItem(callLifetime, itemId)
      }

      // submenu is ready
      submenuModel.isPrepared.set(true)
      // The submenu is marked prepared before it is handed back through the request.
      request.submenu.set(submenuModel)
    }

    result.isPrepared.set(true)
    return result
  }

  /**
   * Returns true for an unknown id, a dead call lifetime, or a disposed project or editor. Returns
   * false when the action is unusable in the current dumb mode or the editor has no PSI file.
   * Otherwise it returns the result of invoking the action through the UI helper.
   */
  private suspend fun executeItem(lifetime: Lifetime, itemId: Int): Boolean {
    val action = actionsById[itemId] ?: return true

    // Hints are hidden before any check, so even a stale or unknown request clears them.
    HintManager.getInstance().hideAllHints()

    if (lifetime.isNotAlive) return true

    val project = session.project
    if (project.isDisposed) return true
    if (editor.isDisposed) return true

    val dumbService = DumbService.getInstance(project)
    if (!dumbService.isUsableInCurrentContext(action)) return false

    // Waits until documents are committed so that the PSI file reflects the editor's current text.
    val file = constrainedReadAction(ReadConstraint.withDocumentsCommitted(project)) {
      PsiUtilBase.getPsiFileInEditor(editor, project)
    } ?: return false

    return BackendFeelLuckyUiHelper.getInstance(session.appSession)
      .executeWithUiInteractionMarker(IntentionActionFeelLuckyUiMarker.createToken(action)) {
        // Inside the non-cancelable section, cancellation checks made while the action runs do not
        // abort it partway through.
        Cancellation.withNonCancelableSection().use {
          ShowIntentionActionsHandler.chooseActionAndInvoke(file, editor, action, action.text)
        }
      }
  }

  /**
   * Mirrors the checks in `executeItem`, but every failure case yields null, so the client cannot
   * tell an unknown id from a disposed editor or an unmappable preview.
   */
  private suspend fun previewItem(lifetime: Lifetime, itemId: Int): RdIntentionPreviewInfo? {
    val action = actionsById[itemId] ?: return null

    HintManager.getInstance().hideAllHints()

    if (lifetime.isNotAlive) return null

    val project = session.project
    if (project.isDisposed) return null
    if (editor.isDisposed) return null

    val dumbService = DumbService.getInstance(project)
    if (!dumbService.isUsableInCurrentContext(action)) return null

    return constrainedReadAction(ReadConstraint.withDocumentsCommitted(project)) {
      val file = PsiUtilBase.getPsiFileInEditor(editor, project) ?: return@constrainedReadAction null
      // Option actions have no `itemsById` entry, so their preview runs with a fix offset of -1.
      val fixOffset = itemsById[itemId]?.fixOffset ?: -1
      val previewComputable = IntentionPreviewComputable(project, action, file, editor, fixOffset)
      val preview = previewComputable.call()
      val rd = preview.toRd()

      // A preview type that `toRd` cannot map yields null, and its class name and value are
      // written to the trace log.
      if (rd == null) {
        LOG.trace {
          decryptString(-543154080 - 33812, 543154080 + 36629, 61941475155962L.toInt()) +
          preview.javaClass.getSimpleName() +
          decryptString(-543154080 - 33809, 543154080 + 35655, 61941475155962L.toInt()) +
          preview
        }
      }
      rd
    }
  }

  /**
   * Filtering happens before conversion, so unsupported actions never receive an id.
   */
  private fun convertItems(intentions: CachedIntentions, session: ClientProjectSession): List<RdPopupMenuModelItem> {
    return intentions.allActions.filter { isSupported(it.action, session) }.map {
      convertItem(it, intentions.getIcon(it), getKind(intentions, it), session)
    }
  }

  /**
   * The first matching list wins. For example, an action present in both `errorFixes` and
   * `intentions` is classified as `ErrorFix`.
   */
  private fun getKind(intentions: CachedIntentions, action: IntentionActionWithTextCaching): RdPopupMenuItemKind = when {
    action in intentions.errorFixes     -> RdPopupMenuItemKind.ErrorFix
    action in intentions.inspectionFixes    -> RdPopupMenuItemKind.InspectionFix
    action in intentions.intentions     -> RdPopupMenuItemKind.Intention
    action in intentions.gutters        -> RdPopupMenuItemKind.Gutter
    action in intentions.notifications  -> RdPopupMenuItemKind.Notification
    else              -> RdPopupMenuItemKind.Other
  }

  /**
   * Unwrapping a delegate lets the wrapped action's priority show through. Actions that are not a
   * `PriorityAction` get no priority (null).
   */
  private fun getPriority(intention: IntentionAction): RdPopupMenuItemPriority? {
    val wrappedIntention = IntentionActionDelegate.unwrap(intention)
    if (wrappedIntention !is PriorityAction) return null

    return when (wrappedIntention.priority) {
      PriorityAction.Priority.TOP    -> RdPopupMenuItemPriority.TOP
      PriorityAction.Priority.HIGH   -> RdPopupMenuItemPriority.HIGH
      PriorityAction.Priority.NORMAL -> RdPopupMenuItemPriority.NORMAL
      PriorityAction.Priority.LOW    -> RdPopupMenuItemPriority.LOW
      PriorityAction.Priority.BOTTOM -> RdPopupMenuItemPriority.BOTTOM
    }
  }

  /**
   * Takes the next value of `idCounter` and records the item in both maps, so top-level items can
   * be executed, previewed and expanded.
   */
  private fun convertItem(item: IntentionActionWithTextCaching, icon: Icon?, kind: RdPopupMenuItemKind, session: ClientProjectSession): RdPopupMenuModelItem {
    val id = idCounter.incrementAndGet()
    itemsById[id] = item
    val action = item.action
    actionsById[id] = action

    // The item's option actions are passed as children, so `doConvertItem` converts them into
    // `submenuItems` right away.
    return doConvertItem(action, id, icon, item.optionActions, kind, session)
  }

  private fun tryGetActionId(intention: IntentionAction): String? {
    // Only intentions that are also `AnAction` instances can have an action id. All others report
    // null for telemetry.
    return if (intention is AnAction) ActionManager.getInstance().getId(intention) else null
  }

  /**
   * Controller sessions accept every action. Any other session excludes `RunInspectionIntention`
   * and accepts everything else.
   */
  private fun isSupported(action: IntentionAction, projectSession: ClientProjectSession): Boolean {
    if (projectSession.isController) return true

    return when (action) {
      is RunInspectionIntention -> false

      else -> true
    }
  }

  /**
   * Converts plain option-action lists, both for `submenuItems` and for expanded submenus. It
   * applies the same support filter as the top-level overload.
   */
  private fun convertItems(intentions: List<IntentionAction>, session: ClientProjectSession): List<RdPopupMenuModelItem> {
    return intentions.filter { isSupported(it, session) }.map {
      convertItem(it, emptyList(), session)
    }
  }

  /**
   * The icon comes from `Iconable` with flags 0, the kind is always `Other`, and an empty child
   * list is passed, so nesting stops at one level. Only `actionsById` is filled here.
   */
  private fun convertItem(intention: IntentionAction, children: List<IntentionAction>, session: ClientProjectSession): RdPopupMenuModelItem {
    val icon: Icon? = (intention as? Iconable)?.getIcon(0)
    val id = idCounter.incrementAndGet()
    actionsById[id] = intention

    return doConvertItem(intention, id, icon, children, RdPopupMenuItemKind.Other, session)
  }

  /**
   * Both conversion paths end here. `hasChildren` and `submenuItems` derive from the same child
   * list, so an item with children always ships its converted children alongside it.
   */
  private fun doConvertItem(intention: IntentionAction, itemId: Int, icon: Icon?, children: List<IntentionAction>, kind: RdPopupMenuItemKind, session: ClientProjectSession): RdPopupMenuModelItem {
    // Display customization is sent only for `CustomizableIntentionAction`; all other actions send
    // null.
    val customizableIntentionActionProperties = if (intention is CustomizableIntentionAction) {
      RdCustomizableIntentionActionProperties(
        isShowIcon = intention.isShowIcon,
        isSelectable = intention.isSelectable,
        isShowSubmenu = intention.isShowSubmenu,
        tooltipText = intention.tooltipText
      )
    }
    else null

    // Only the first string presentation of the action's shortcut set is shown, and items are
    // always enabled and never hidden when disabled.
    return RdPopupMenuModelItem (
      itemId = itemId,
      icon = icon?.toModel(),
      shortDescription = null,
      name = intention.text.toRichAttributedText(),
      shortcutDescription = IntentionActionWithTextCaching.getShortcutSet(intention)?.getStringPresentation()?.firstOrNull()?.toRichAttributedText(),
      classNameForTelemetry = tryGetActionId(intention),
      checkedState = null,
      shortcutDisabledDescription = null,
      isHiddenIfDisabled = false,
      isEnabled = true,
      hasChildren = children.isNotEmpty(),
      isWrapMenuModel = false,
      submenuItems = convertItems(children, session),
      kind = kind,
      priority = getPriority(intention),
      customizableIntentionActionProperties = customizableIntentionActionProperties
    )
  }

  /**
   * Holds the tables and caches that `decryptString` uses to produce the debug and trace messages
   * logged above.
   */
  private companion object {
    // per-position masks applied while unpacking the message table
    private val SEGMENT_MASKS = intArrayOf(15, 5, 116, 66, 78, 96, 96)

    // key offsets, indexed by the low byte of an entry's first char
    private val SHIFT_TABLE = intArrayOf(
      14, 209, 71, 216, 162, 223, 231, 176, 191, 179,
      9, 38, 226, 161, 199, 194, 210, 212, 253, 126,
      84, 7, 135, 174, 49, 89, 208, 192, 195, 198,
      154, 130, 98, 114, 35, 137, 55, 105, 10, 29,
      101, 26, 37, 234, 99, 215, 68, 185, 16, 238,
      66, 193, 31, 8, 34, 207, 90, 45, 196, 122,
      111, 170, 147, 24, 78, 97, 62, 43, 150, 120,
      70, 159, 224, 40, 187, 32, 227, 50, 240, 156,
      230, 213, 96, 3, 175, 54, 140, 205, 145, 138,
      93, 251, 181, 83, 63, 142, 149, 183, 244, 56,
      51, 242, 165, 243, 118, 77, 85, 148, 107, 61,
      102, 169, 134, 11, 131, 86, 218, 65, 168, 228,
      73, 60, 18, 79, 245, 222, 104, 200, 95, 239,
      0, 136, 250, 39, 52, 64, 249, 254, 229, 92,
      197, 121, 33, 189, 235, 188, 180, 143, 69, 21,
      217, 204, 151, 248, 160, 72, 103, 219, 117, 225,
      59, 171, 42, 141, 100, 46, 112, 152, 206, 36,
      202, 22, 166, 19, 41, 57, 74, 48, 25, 125,
      15, 144, 186, 146, 109, 236, 133, 237, 124, 119,
      87, 108, 6, 220, 94, 132, 233, 4, 116, 81,
      255, 214, 115, 30, 23, 53, 20, 167, 164, 252,
      232, 5, 177, 173, 139, 12, 128, 172, 163, 155,
      178, 17, 247, 88, 113, 129, 184, 127, 153, 110,
      91, 47, 201, 67, 203, 13, 76, 211, 28, 157,
      82, 2, 246, 106, 158, 1, 27, 80, 123, 221,
      44, 241, 58, 190, 182, 75
    )

    /**
     * Both arrays have 19 slots. `decryptString` indexes them by its computed index, so any index
     * outside 0..18 fails.
     */
    private val encryptedStrings = arrayOfNulls<String>(19)
    private val decryptedStrings = arrayOfNulls<String>(19)

    init {
      // The second segment starts at the index returned by the first, so the two calls fill
      // consecutive slots.
      val next = unpackSegment("", 7, 67, 0)
      unpackSegment("", 31, 14, next)
    }

    // each chunk but the first of a segment is preceded by a char holding its length
    private fun unpackSegment(data: String, firstChunkLength: Int, key: Int, startIndex: Int): Int {
      // Each chunk is XORed, character by character, with the key mixed with `SEGMENT_MASKS`
      // chosen by position modulo 7, then stored in the next slot.
      var index = startIndex
      var chunkLength = firstChunkLength
      var position = 0
      while (true) {
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (key xor SEGMENT_MASKS[j % 7])).toChar()
        }
        encryptedStrings[index++] = String(chars).intern()
        position += chunkLength
        // The segment ends when the read position reaches the data length. The returned index
        // tells the next call where to continue.
        if (position >= data.length) return index
        chunkLength = data[position].code
        position++
      }
    }

    // decodes an entry of the message table once and caches the result
    private fun decryptString(id: Int, seed: Int, salt: Int): String {
      // The slot comes from XORing the id, the salt and a fixed constant, masked to 16 bits. The
      // seed does not affect which slot is used.
      val index = (id xor salt xor 0x3a7) and 0xffff
      // Each entry is decoded at most once, and later calls return the cached interned string.
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The offset is looked up by the low byte of the entry's first stored character and is
      // subtracted from both starting keys.
      val shift = SHIFT_TABLE[chars[0].code and 0xff]
      val mixed = seed xor salt
      var evenKey = (mixed and 0xff) - shift
      // Adding 256 wraps a negative difference back into the 0..255 byte range.
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // After each character, the key is rotated right by 3 within a byte and XORed with the
          // decoded character. Even and odd positions therefore keep separate key chains, and each
          // decoded character depends on every earlier one of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // The decoded string is stored in the cache before it is returned.
      decryptedStrings[index] = result
      return result
    }
  }
}
