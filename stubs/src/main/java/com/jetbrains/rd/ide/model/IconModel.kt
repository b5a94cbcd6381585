// Stand-in for the protocol's icon model.
package com.jetbrains.rd.ide.model

data class IconModel(val width: Int, val height: Int)
