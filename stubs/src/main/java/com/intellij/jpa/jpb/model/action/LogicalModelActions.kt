// Stand-in for the host's structure-view action helper: the logical model selected in the structure view.
@file:JvmName("LogicalModelActions")

package com.intellij.jpa.jpb.model.action

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey

@JvmField
val SELECTED_LOGICAL_MODEL: DataKey<Any> = DataKey.create("logicalStructureSelectedModel")

fun AnActionEvent.getLogicalModelFromStructure(): Any? = getData(SELECTED_LOGICAL_MODEL)
