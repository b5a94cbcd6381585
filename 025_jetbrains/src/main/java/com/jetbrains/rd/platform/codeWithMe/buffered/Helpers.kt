/*
 * Declares a class whose only constructor is private, so no other code can create one.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

internal class Helpers private constructor()
