// Stand-in for the remote-UI DSL's validation outcome.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.ValidationStates

class ValidationCheckResult(val message: String = "", val validationState: ValidationStates = ValidationStates.validationError)
