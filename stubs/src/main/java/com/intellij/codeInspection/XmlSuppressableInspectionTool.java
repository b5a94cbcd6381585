// Stand-in for the host's base of XML local inspections.
package com.intellij.codeInspection;

public abstract class XmlSuppressableInspectionTool extends LocalInspectionTool {
}
