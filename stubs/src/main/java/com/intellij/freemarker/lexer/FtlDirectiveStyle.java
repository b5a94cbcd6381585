// Stand-in for the FreeMarker plug-in's directive syntax: <#...> or [#...].
package com.intellij.freemarker.lexer;

public enum FtlDirectiveStyle {ANGLE, SQUARE}
