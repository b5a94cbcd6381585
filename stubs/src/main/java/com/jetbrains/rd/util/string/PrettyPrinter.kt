// Stand-in for the rd library's printer of model values.
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = toString()
