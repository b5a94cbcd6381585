// Stand-in for the protocol's popup-menu models: a menu of items a client shows (with kinds, priorities, submenus),
// the calls that run or preview an item, and the client's request to expand a submenu.
package com.jetbrains.ide.model.popups

import com.jetbrains.ide.model.uiautomation.BeRichTextModel
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.util.reactive.Property

enum class RdPopupMenuItemKind { ErrorFix, InspectionFix, Intention, Gutter, Notification, Other }

enum class RdPopupMenuItemPriority { TOP, HIGH, NORMAL, LOW, BOTTOM }

data class RdCustomizableIntentionActionProperties(val isShowIcon: Boolean, val isSelectable: Boolean, val isShowSubmenu: Boolean,
                                                   val tooltipText: String?)

data class RdPopupMenuModelItem(
  val itemId: Int,
  val icon: IconModel?,
  val shortDescription: String?,
  val name: BeRichTextModel,
  val shortcutDescription: BeRichTextModel?,
  val classNameForTelemetry: String?,
  val checkedState: Boolean?,
  val shortcutDisabledDescription: String?,
  val isHiddenIfDisabled: Boolean,
  val isEnabled: Boolean,
  val hasChildren: Boolean,
  val isWrapMenuModel: Boolean,
  val submenuItems: List<RdPopupMenuModelItem>,
  val kind: RdPopupMenuItemKind,
  val priority: RdPopupMenuItemPriority?,
  val customizableIntentionActionProperties: RdCustomizableIntentionActionProperties?,
)

data class RdPopupMenuModelItems(val items: List<RdPopupMenuModelItem>, val selectedIndex: Int, val version: Int)

class RdDefaultPopupWindowContext

/** What an intention would change, as text. */
data class RdIntentionPreviewInfo(val html: String)

class RdPopupSubmenuModel(val title: String?, val isSelectable: Boolean, val isSearchable: Boolean) {
  val items: Property<RdPopupMenuModelItems?> = Property(null)
  val executeItem: RdCall<Int, Boolean> = RdCall()
  val isPrepared: Property<Boolean> = Property(false)
}

class RdExpandSubmenuRequest(val expandedItem: Int) {
  val submenu: Property<RdPopupSubmenuModel?> = Property(null)
}

class RdPopupMenuModel(
  initialItems: List<RdPopupMenuModelItem>,
  val context: RdDefaultPopupWindowContext,
  val title: String?,
  val isKeepVisibleOnFocusLost: Boolean = false,
  val isFreezeUntilFullyUpdated: Boolean = false,
) {
  val items: Property<RdPopupMenuModelItems> = Property(RdPopupMenuModelItems(initialItems, 0, 0))
  val executeItem: RdCall<Int, Boolean> = RdCall()
  val previewItem: RdCall<Int, RdIntentionPreviewInfo?> = RdCall()
  val expandSubmenu: Property<RdExpandSubmenuRequest?> = Property(null)
  val isPrepared: Property<Boolean> = Property(false)
}
