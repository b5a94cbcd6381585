package com.jetbrains.thinclient.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.GraphicsEnvironment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The screens as (bounds, scale) of each; none without a screen. */
private fun screens(): List<Any> =
  if (GraphicsEnvironment.isHeadless()) emptyList()
  else GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map {
    it.defaultConfiguration.bounds to it.defaultConfiguration.defaultTransform.scaleX
  }

/** Calls [listener] whenever the screens change (added, removed, moved or rescaled), for as long as [lifetime] lives. */
fun addDisplayChangeListener(lifetime: Lifetime, listener: () -> Unit) {
  lifetime.coroutineScope.launch {
    var known = screens()
    while (true) {
      delay(1000)
      val now = screens()
      if (now != known) {
        known = now
        listener()
      }
    }
  }
}

@JvmName("addDisplayChangeListenerTo")
fun Lifetime.addDisplayChangeListener(listener: () -> Unit) = addDisplayChangeListener(this, listener)
