// Stand-in for the host's ORM tool-window helper: an optional node is shown only when it has children.
@file:JvmName("TreeNodes")

package com.intellij.jpa.jpb.model.ui.util

import com.intellij.ide.util.treeView.AbstractTreeNode

fun flatOptionalNode(node: AbstractTreeNode<*>): List<AbstractTreeNode<*>> = if (node.getChildren().isEmpty()) emptyList() else listOf(node)
