/*
 * Declares a public class that no other code can create, since its only constructor is private.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

class StaticUtils private constructor()
