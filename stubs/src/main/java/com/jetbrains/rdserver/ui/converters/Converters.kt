// Stand-in for the split backend's Swing-to-remote conversion: how a conversion is tracked (the client session, whether
// model and component changes are followed, where the control is shown), the converter contract, and the conversion of
// a component: by the converter registered for its class (`rdConverter`, attribute `componentClass`), else a label
// becomes a label control, a text field a text box, a list a tree grid of its elements, and any other component a
// direct transfer of the component itself.
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import host.Descriptors
import host.Host
import java.awt.Component
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JTextField

enum class BeConversionContext { DEFAULT, SCROLL_PANE, TREE_GRID, POPUP, LUX }

class TrackOptions(
  val session: ClientAppSession,
  val modelChangeTrack: Boolean = true,
  val componentChangeTrack: Boolean = modelChangeTrack,
  val beConversionContext: BeConversionContext = BeConversionContext.DEFAULT,
) {
  var beforeModelChange: (() -> Unit)? = null
  var afterModelChange: (() -> Unit)? = null
  var modelChangeComponentProvider: (() -> Component?)? = null
}

interface RdConverter<T : Component> {
  fun convert(component: T, trackOptions: TrackOptions, lifetime: Lifetime): BeControl
}

@JvmName("toBeModelOf")
fun Component.toBeModel(trackOptions: TrackOptions, lifetime: Lifetime): BeControl = toBeModel(this, trackOptions, lifetime)

/** Components being converted by their registered converter (a converter that converts its own component again gets the plain conversion). */
private val converting = ThreadLocal.withInitial { HashSet<Component>() }

fun toBeModel(component: Component, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
  val converter = if (component in converting.get()) null else registeredConverter(component)
  if (converter != null) {
    converting.get() += component
    try {
      return converter.convert(component, trackOptions, lifetime)
    }
    finally {
      converting.get() -= component
    }
  }
  return when (component) {
    is JLabel -> BeLabel(Property(component.text ?: ""))
    is JTextField -> BeTextBox(Property(component.text ?: "")).also { box ->
      if (trackOptions.modelChangeTrack) box.text.change.advise(lifetime) { if (component.text != it) component.text = it }
    }
    is JList<*> -> listToTreeGrid(component, trackOptions, lifetime)
    else -> createDirectTransferComponent(lifetime, trackOptions.session, component)
  }
}

/** A list as a tree grid: a line per element under the root, the list's selection on the lines and back. */
private fun listToTreeGrid(list: JList<*>, trackOptions: TrackOptions, lifetime: Lifetime): BeTreeGrid {
  val grid = BeTreeGrid()
  for (index in 0 until list.model.size) {
    val line = BeTreeGridLine(BeLabel(Property(list.model.getElementAt(index).toString())))
    line.isSelected().value = list.selectedIndex == index
    if (trackOptions.modelChangeTrack) line.isSelected().change.advise(lifetime) { selected -> if (selected) list.selectedIndex = index }
    grid.fakeRoot.children += line
  }
  return grid
}

@Suppress("UNCHECKED_CAST")
private fun registeredConverter(component: Component): RdConverter<Component>? {
  val entry = Descriptors.extensions("com.jetbrains.rdserver.rdConverter").firstOrNull { entry ->
    val type = entry.attributes["componentClass"] ?: return@firstOrNull false
    runCatching { Class.forName(type, false, Host.loader).isInstance(component) }.getOrDefault(false)
  } ?: return null
  return Host.orLogged(entry.implementationClass ?: return null) { Host.extensionInstance(entry) } as? RdConverter<Component>
}
