// Stand-in for the host's partially known string: a string value of code; here always the known text.
package com.intellij.psi.util

class PartiallyKnownString(val concatenationOfKnown: String) {
  val valueIfKnown: String get() = concatenationOfKnown

  override fun toString(): String = concatenationOfKnown
}
