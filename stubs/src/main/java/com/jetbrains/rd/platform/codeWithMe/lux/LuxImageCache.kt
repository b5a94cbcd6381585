// Stand-in for the remote-UI image cache: images sent to a client by id; the listeners hear of the ids dropped.
package com.jetbrains.rd.platform.codeWithMe.lux

import java.awt.Image
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object LuxImageCache {
  class Backend {
    private val images = ConcurrentHashMap<Int, Image>()
    private val removedListeners = CopyOnWriteArrayList<(List<*>) -> Unit>()

    fun put(id: Int, image: Image) {
      images[id] = image
    }

    fun remove(ids: List<Int>) {
      val removed = ids.filter { images.remove(it) != null }
      if (removed.isNotEmpty()) removedListeners.forEach { it(removed) }
    }

    fun onItemsRemoved(listener: (List<*>) -> Unit) {
      removedListeners += listener
    }
  }
}
