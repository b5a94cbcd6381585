// Stand-in for the remote-UI model conversions of the backend: a client's graphics configuration as an AWT one.
package com.jetbrains.rdserver.lux.util

import com.jetbrains.rd.ide.model.LxGraphicsConfiguration
import com.jetbrains.rd.platform.codeWithMe.lux.fromLx
import com.jetbrains.rdserver.lux.awt.graphics.LuxGraphicsConfiguration

fun fromModel(model: LxGraphicsConfiguration?): Any? = model?.let { LuxGraphicsConfiguration(it.bounds.fromLx(), it.scaleX, it.scaleY) }
