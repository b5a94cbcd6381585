// Stand-in for the split backend's action data: the extension point whose providers turn what a client sent (its
// session, its project-view selection) into the data the backend's actions read, and the keys of that data.
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rdserver.actions.timestamps.BackendProjectViewSelection

interface BackendActionDataProvider {
  fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot)

  companion object {
    @JvmField val EP: ExtensionPointName<BackendActionDataProvider> = ExtensionPointName("com.jetbrains.rdserver.backendActionDataProvider")

    /** The data every registered provider gives for [snapshot]; the first value put for a key stays (a null is nothing given,
     *  a lazyNull fixes the key to null). */
    @JvmStatic
    fun collectData(snapshot: DataSnapshot): Map<String, Any?> {
      val data = LinkedHashMap<String, Any?>()
      val sink = object : DataSink {
        override fun <T> set(key: DataKey<T>, value: T) {
          if (value != null && !data.containsKey(key.name)) data[key.name] = value
        }

        override fun <T> lazyNull(key: DataKey<T>) {
          data.putIfAbsent(key.name, null)
        }
      }
      for (provider in EP.extensionList) provider.dataSnapshot(sink, snapshot)
      return data
    }
  }
}

object BackendDataKeys {
  @JvmField val PROJECT_SESSION: DataKey<ClientProjectSession> = DataKey.create("backend.projectSession")
  @JvmField val PROJECT_VIEW_SELECTION: DataKey<BackendProjectViewSelection> = DataKey.create("backend.projectViewSelection")
}
