package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.openapi.actionSystem.ActionButtonComponent

// The pop states of an action button, by the names the toolbar label uses.
internal const val NORMAL = ActionButtonComponent.NORMAL
internal const val POPPED = ActionButtonComponent.POPPED
internal const val PUSHED = ActionButtonComponent.PUSHED
internal const val FOCUSED = ActionButtonComponent.FOCUSED
