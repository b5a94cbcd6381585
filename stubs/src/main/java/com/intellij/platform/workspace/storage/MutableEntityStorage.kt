// Stand-in for the host's mutable workspace storage: entities attached to others under a name (in memory), and the
// source an entity comes from.
package com.intellij.platform.workspace.storage

class EntitySource private constructor(val name: String) {
  override fun toString(): String = name

  companion object {
    @JvmField val IMPORTED: EntitySource = EntitySource("imported")
  }
}

class MutableEntityStorage {
  private val attached = HashMap<Pair<Any, String>, List<Any>>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getAttached(owner: Any, name: String): List<T> = attached[owner to name].orEmpty() as List<T>

  fun setAttached(owner: Any, name: String, entities: List<Any>) {
    attached[owner to name] = entities
  }
}
