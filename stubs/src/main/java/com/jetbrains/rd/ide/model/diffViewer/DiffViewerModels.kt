// Stand-in for the remote-dev protocol's diff models: the chain shown in a remote diff tab, its viewer and caret state
// (plain data, no wire protocol).
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.string.IPrintable

data class OneSideState(val caretOffset: Int) : IPrintable

data class TwoSideState(val side: Int, val caretOffset: Int) : IPrintable

abstract class DiffViewerModel

class OneSideDiffViewerModel : DiffViewerModel() {
  val state: OptProperty<OneSideState> = OptProperty()
}

class TwoSideDiffViewerModel : DiffViewerModel() {
  val state: OptProperty<TwoSideState> = OptProperty()
}

class DiffRequestChainModel {
  val index: OptProperty<Int> = OptProperty()
  val viewer: OptProperty<DiffViewerModel> = OptProperty()
}
