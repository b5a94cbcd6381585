// Stand-in for the host's base of Java-aware local inspections.
package com.intellij.codeInspection;

public abstract class AbstractBaseJavaLocalInspectionTool extends LocalInspectionTool {
}
