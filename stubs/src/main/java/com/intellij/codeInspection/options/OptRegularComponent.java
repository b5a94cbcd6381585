// Stand-in for the host's inspection option control.
package com.intellij.codeInspection.options;

public interface OptRegularComponent {
}
