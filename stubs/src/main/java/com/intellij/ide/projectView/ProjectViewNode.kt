// Stand-in for the host's project-view node: a tree node with the file it stands for.
package com.intellij.ide.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable

abstract class ProjectViewNode<T>(project: Project?, value: T) : AbstractTreeNode<T>(project, value), Navigatable {
  open val virtualFile: VirtualFile? get() = null
}
