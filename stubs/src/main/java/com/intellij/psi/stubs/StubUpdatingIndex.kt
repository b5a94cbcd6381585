// Stand-in for the host's stub index: its id.
package com.intellij.psi.stubs

import com.intellij.util.indexing.ID

object StubUpdatingIndex {
  @JvmField
  val INDEX_ID: ID<Int, Any> = ID.create("Stubs")
}
