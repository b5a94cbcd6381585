// Stand-in for the host's semantic element: something the semantic layer computes for a PSI element.
package com.intellij.semantic;

public interface SemElement {
}
