// Stand-in for the host's unique-name generator: a name, or the name with the first free number after it.
package com.intellij.util.text

class UniqueNameGenerator {
  private val used = HashSet<String>()

  fun generateUniqueName(name: String): String {
    var candidate = name
    var i = 1
    while (!used.add(candidate)) candidate = name + i++
    return candidate
  }
}
