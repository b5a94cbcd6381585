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

open class BeControl {
  val visible: IProperty<Boolean> = Property(true)
  val children: MutableList<BeControl> = ArrayList()
  var margin: BeMargin? = null
  var fontStyle: BeFontStyle = BeFontStyle.REGULAR
  var minWidth: Int? = null
  var maxWidth: Int? = null
}

class BeLabel(val text: IPropertyView<String>) : BeControl()

class BeButton(val text: String, val action: () -> Unit) : BeControl()

class BeLink(val text: String, val action: () -> Unit) : BeControl()

class BeCheckbox(val text: String, val checked: IProperty<Boolean>) : BeControl()

class BeTextBox(val text: IProperty<String>) : BeControl() {
  val validation: IProperty<ValidationStates> = Property(ValidationStates.validationPassed)
  val validationMessage: IProperty<String> = Property("")
}

class BeComboBox<T>(val selected: IProperty<T>, val items: List<T>, val presentations: List<BeControl>) : BeControl()

class BeGrid(val name: String) : BeControl()

class BeScrollablePanel(val content: BeControl, val vertical: BeScrollbarPolicy) : BeControl()

class BeCollapsiblePanel(val title: String, val content: BeControl, expanded: Boolean) : BeControl() {
  val isExpanded: IProperty<Boolean> = Property(expanded)
}

