// Stand-in for the protocol's generated remote-UI model: plain data controls (text, bound properties, children,
// margins, sizes, visibility, validation) that a frontend would draw. Nothing is drawn here.
package com.jetbrains.ide.model.uiautomation


import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

enum class BeSizingType { Fit, Fill }
enum class BeFontStyle { REGULAR, BOLD, ITALIC, MONOSPACE }
enum class BeScrollbarPolicy { NEVER, VERTICAL, HORIZONTAL, BOTH }
enum class ValidationStates { validationPassed, validationWarning, validationError }

class BeMargin(val left: Int, val top: Int, val right: Int, val bottom: Int)

enum class ControlVisibility { Visible, Hidden, Collapsed }

enum class ValidationStyle { Border, InnerBorder, Tooltip }

data class ValidationResult(val state: ValidationStates, val message: String? = null)

/** How a control's edge is drawn. */
abstract class BeBorder

class BeEmptyBorder : BeBorder()

class BeTitledBorder(val title: String?, val titleGap: Int, val margin: BeMargin) : BeBorder()

open class BeControl {
  val visible: IProperty<ControlVisibility> = Property(ControlVisibility.Visible)
  val enabled: IProperty<Boolean> = Property(true)
  val focusable: IProperty<Boolean> = Property(true)
  val tooltip: IProperty<String?> = Property(null)
  val controlId: IProperty<String> = Property("")
  val dataId: com.jetbrains.rd.util.reactive.OptProperty<Any> = com.jetbrains.rd.util.reactive.OptProperty()
  val validationResult: IProperty<ValidationResult> = Property(ValidationResult(ValidationStates.validationPassed))
  var border: BeBorder? = null
  var preferredSize: java.awt.Dimension? = null
  var maxHeight: Int? = null
  var minHeight: Int? = null
  /** Actions the control runs on its shortcuts (key is the shortcut), and on a double click. */
  val shortcutActions: MutableMap<Any, () -> Unit> = java.util.concurrent.ConcurrentHashMap()
  var doubleClickAction: (() -> Unit)? = null
  val children: MutableList<BeControl> = ArrayList()
  var margin: BeMargin? = null
  var fontStyle: BeFontStyle = BeFontStyle.REGULAR
  var minWidth: Int? = null
  var maxWidth: Int? = null
}

/** A control that shows a text, with the index of its mnemonic character (-1: none). */
abstract class BeAbstractText : BeControl() {
  val shortcutIndex: IProperty<Int> = Property(-1)
}

/** A label; its text follows the view it is made from until set. */
class BeLabel(source: IPropertyView<String>) : BeAbstractText() {
  val text: IProperty<String> = Property(source.value).also { copy -> source.change.advise(com.jetbrains.rd.util.lifetime.Lifetime.Eternal) { copy.value = it } }

  constructor(multiline: Boolean) : this(Property(""))
}

/** Text with colours and styles (as spans of plain text here). */
data class BeRichTextModel(val text: String, val foreground: java.awt.Color?)

class BeRichText : BeAbstractText() {
  val text: IProperty<BeRichTextModel?> = Property(null)
}

class BeButton(val text: String, val action: () -> Unit) : BeControl()

class BeLink(val text: String, val action: () -> Unit) : BeControl()

class BeCheckbox(val text: String, val checked: IProperty<Boolean>) : BeControl()

class BeTextBox(val text: IProperty<String>) : BeControl() {
  val validationStyle: IProperty<ValidationStyle> = Property(ValidationStyle.Border)
  val validation: IProperty<ValidationStates> = Property(ValidationStates.validationPassed)
  val validationMessage: IProperty<String> = Property("")
}

/** A drop-down of controls, one selected by index. */
class BeComboBox(val values: MutableList<BeControl>) : BeControl() {
  val selectedIndex: IProperty<Int> = Property(-1)
}

/** An editable drop-down: an editor control and the values it offers. */
class BeEditorComboBox(val editor: BeControl) : BeControl() {
  val values: MutableList<BeControl> = ArrayList()
  val selectedIndex: IProperty<Int> = Property(-1)
  val validationStyle: IProperty<ValidationStyle> = Property(ValidationStyle.Border)
}

enum class BeScrollSettings { NONE, AUTOSCROLL_TO_SELECTION }

/** A line of a tree grid; its child lines are its children. */
class BeTreeGridLine(val content: BeControl? = null) : BeControl() {
  private val selected: IProperty<Boolean> = Property(false)
  fun isSelected(): IProperty<Boolean> = selected
}

class BeTreeGridConfiguration {
  val autoScroll: IProperty<BeScrollSettings> = Property(BeScrollSettings.NONE)
}

/** A tree of lines under an invisible root (whose lines are the grid's descendants). */
class BeTreeGrid(val fakeRoot: BeTreeGridLine = BeTreeGridLine()) : BeControl() {
  val configuration = BeTreeGridConfiguration()
}

class BeGrid(val name: String) : BeControl()

class BeScrollablePanel(val content: BeControl, val vertical: BeScrollbarPolicy) : BeControl()

class BeCollapsiblePanel(val title: String, val content: BeControl, expanded: Boolean) : BeControl() {
  val isExpanded: IProperty<Boolean> = Property(expanded)
}

