package com.jetbrains.rdserver.ui.converters

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.util.Consumer
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeScrollSettings
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.BackendAppSession
import host.Host
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class NewItemSimplePopupPanelConverterTest {
  private fun panel(vararg kinds: String, onApply: () -> Unit) = NewItemSimplePopupPanel().apply {
    list.setListData(kinds)
    list.selectedIndex = 0
    applyAction = Consumer { onApply() }
  }

  @Test
  fun `the new-item popup reaches a client as a name box over its kinds, walked by Up and Down and applied by Enter`(@TempDir dir: Path) {
    Host.start(dir)
    val options = TrackOptions(BackendAppSession.connect("guest", isOwner = false))
    var applied = 0
    val swing = panel("Class", "Interface", "Enum") { applied++ }

    val control = toBeModel(swing, options, Lifetime.Eternal) as BeGrid
    val box = control.children[0] as BeTextBox
    val tree = control.children[1] as BeTreeGrid
    assertEquals(ValidationStyle.InnerBorder, box.validationStyle.value)
    assertEquals(BeScrollSettings.AUTOSCROLL_TO_SELECTION, tree.configuration.autoScroll.value)

    val lines = tree.fakeRoot.children.map { it as com.jetbrains.ide.model.uiautomation.BeTreeGridLine }
    box.shortcutActions.getValue(CommonShortcuts.moveDown)()
    assertEquals(listOf(false, true, false), lines.map { it.isSelected().value })
    assertEquals(1, swing.list.selectedIndex)
    box.shortcutActions.getValue(CommonShortcuts.moveUp)()
    box.shortcutActions.getValue(CommonShortcuts.moveUp)()
    assertEquals(listOf(false, false, true), lines.map { it.isSelected().value }, "Up from the first kind goes to the last")

    box.shortcutActions.getValue(CommonShortcuts.ENTER)()
    tree.doubleClickAction!!()
    assertEquals(2, applied)

    // a single kind needs no list: the name box alone
    val single = toBeModel(panel("File") {}, options, Lifetime.Eternal)
    assertInstanceOf(BeTextBox::class.java, single)
  }
}
