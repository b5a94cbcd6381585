// Stand-in for the host's UAST injection host under its expressions package: the same type as org.jetbrains.uast.UInjectionHost.
package org.jetbrains.uast.expressions

typealias UInjectionHost = org.jetbrains.uast.UInjectionHost
