// Stand-in for the host's diagram action that adds an element to a diagram.
package com.intellij.diagram.actions

import com.intellij.openapi.actionSystem.AnAction

abstract class DiagramAddElementAction : AnAction()
