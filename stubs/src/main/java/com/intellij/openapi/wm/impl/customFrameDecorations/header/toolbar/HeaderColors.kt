// Stand-in for the host's main-toolbar header colors: the background of a hovered or pressed header button.
package com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar


import com.intellij.openapi.actionSystem.ActionButtonComponent
import java.awt.Color
import java.awt.Component

fun getHeaderBackgroundColor(component: Component, state: Int): Color {
  val base = component.parent?.background ?: Color.GRAY
  return if (state == ActionButtonComponent.PUSHED) base.darker().darker() else base.darker()
}
