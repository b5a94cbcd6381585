// Stand-in for the rd UI library's icon conversion: an icon sent to a client as its size (no picture is sent here).
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import javax.swing.Icon

fun Icon.toModel(): IconModel = IconModel(iconWidth, iconHeight)
