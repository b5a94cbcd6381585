// Stand-in for the host's Kotlin string helpers.
package com.intellij.util.text

/** Null for a null or empty string, else the string. */
fun String?.nullize(): String? = if (isNullOrEmpty()) null else this

/** Null for empty text, and with [nullizeSpaces] also for blank text. */
fun String?.nullize(nullizeSpaces: Boolean): String? = if (if (nullizeSpaces) isNullOrBlank() else isNullOrEmpty()) null else this
