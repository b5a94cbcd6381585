// Stand-in for the remote-dev protocol model of where an editor action runs first (the kinds the parts name).
package com.jetbrains.rd.ide.model

enum class ActionCallStrategyKind { FrontendFirst }
