// Stand-in for the host's tree node: a value in a project and the child nodes it shows (no Swing tree here).
package com.intellij.ide.util.treeView

import com.intellij.openapi.project.Project

abstract class AbstractTreeNode<T>(private val myProject: Project?, private val myValue: T) {
  val project: Project? get() = myProject

  val value: T get() = myValue

  abstract fun getChildren(): Collection<AbstractTreeNode<*>>
}
