// Stand-in for the FreeMarker plug-in's parameter of a macro, function or method.
package com.intellij.freemarker.psi.variables;

public interface FtlParameter extends FtlVariable {
}
