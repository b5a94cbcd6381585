// Stand-in for the host's document version (of a user agreement): major.minor.
package com.intellij.ide.gdpr

data class Version(val major: Int, val minor: Int) {
  override fun toString() = "$major.$minor"
}
