// Stand-in for the FreeMarker plug-in's base of its inspections (suppression by comment is not modelled).
package com.intellij.freemarker.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

public abstract class FtlSuppressableInspection extends LocalInspectionTool {
}
