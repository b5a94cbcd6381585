// Stand-in for the remote-UI DSL: builders of grids and rows, and the controls bound to properties.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.*
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

/** A grid whose rows are made of cells. */
open class SpanGridBuilder(protected val grid: BeGrid) {
  private var currentRow: MutableList<BeControl>? = null

  @Suppress("UNUSED_PARAMETER")
  fun newRowChild(width: BeSizingType, height: BeSizingType, span: Int, stretch: Boolean = false, block: () -> BeControl) {
    val row = BeGrid("row")
    grid.children.add(row)
    currentRow = row.children
    row.children.add(block())
  }

  @Suppress("UNUSED_PARAMETER")
  fun existingRowChild(width: BeSizingType, span: Int, stretch: Boolean = false, block: () -> BeControl) {
    (currentRow ?: error("no row to add a child to")).add(block())
  }
}

/** A grid of rows, one control each. */
class VerticalGridBuilder(grid: BeGrid) : SpanGridBuilder(grid) {
  fun row(block: () -> BeControl) {
    grid.children.add(block())
  }
}

fun verticalGrid(name: String = "", block: VerticalGridBuilder.() -> Unit): BeGrid = BeGrid(name).also { VerticalGridBuilder(it).block() }

fun scrollablePanel(vertical: BeScrollbarPolicy = BeScrollbarPolicy.VERTICAL, block: () -> BeControl): BeControl =
  BeScrollablePanel(block(), vertical)

fun label(text: String): BeLabel = BeLabel(Property(text))

@Suppress("UNUSED_PARAMETER")
fun label(text: IPropertyView<String>, lifetime: Lifetime): BeLabel = BeLabel(text)

@Suppress("UNUSED_PARAMETER")
fun checkbox(text: String, checked: IProperty<Boolean>, lifetime: Lifetime): BeCheckbox = BeCheckbox(text, checked)

@Suppress("UNUSED_PARAMETER")
fun textBox(text: IProperty<String>, lifetime: Lifetime): BeTextBox = BeTextBox(text)

@Suppress("UNUSED_PARAMETER")
fun <T> combobox(selected: IProperty<T>, lifetime: Lifetime, items: List<T>, presentation: (T) -> BeControl): BeComboBox =
  BeComboBox(items.map(presentation).toMutableList()).also { box ->
    box.selectedIndex.value = items.indexOf(selected.value)
    box.selectedIndex.change.advise(lifetime) { index -> items.getOrNull(index)?.let { selected.value = it } }
  }

/** A drop-down of [items] showing [selected]; choosing an item calls [onSelected]. */
fun <T> Lifetime.combobox(items: List<T>, selected: T, id: String, onSelected: (T) -> Unit, presentation: (T) -> BeControl): BeComboBox =
  BeComboBox(items.map(presentation).toMutableList()).also { box ->
    box.controlId.value = id
    box.selectedIndex.value = items.indexOf(selected)
    box.selectedIndex.change.advise(this) { index -> items.getOrNull(index)?.let(onSelected) }
  }

fun <T : BeControl> T.withBorder(border: BeBorder): T = apply { this.border = border }

fun <T : BeControl> T.withMargin(margin: BeMargin): T = apply { this.margin = margin }

fun <T : BeControl> T.withPreferredSize(width: Int, height: Int): T = apply { preferredSize = java.awt.Dimension(width, height) }

fun <T : BeControl> T.withMinSize(width: Int, height: Int): T = apply { minWidth = width; minHeight = height }

fun <T : BeControl> T.withMaxSize(width: Int, height: Int): T = apply { maxWidth = width; maxHeight = height }

/** Checks each text the box takes and shows the outcome. */
fun BeTextBox.withValidationRule(lifetime: Lifetime, rule: (String) -> ValidationCheckResult): BeTextBox {
  text.advise(lifetime) {
    val result = rule(it)
    validation.set(result.validationState)
    validationMessage.set(result.message)
  }
  return this
}

fun <T : BeControl> T.withMargin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): T =
  apply { margin = BeMargin(left, top, right, bottom) }

fun <T : BeControl> T.withCustomTextStyle(style: BeFontStyle): T = apply { fontStyle = style }

fun <T : BeControl> T.withMinSize(width: Int): T = apply { minWidth = width }

fun <T : BeControl> T.withMaxSize(width: Int): T = apply { maxWidth = width }
