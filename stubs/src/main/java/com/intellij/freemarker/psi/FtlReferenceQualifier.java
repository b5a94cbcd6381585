// Stand-in for the FreeMarker plug-in's expression that can stand before a dot (a qualifier).
package com.intellij.freemarker.psi;

public interface FtlReferenceQualifier extends FtlExpression {
}
