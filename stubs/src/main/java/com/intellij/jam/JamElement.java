// Stand-in for the host's JAM element: a semantic view of an annotated Java element.
package com.intellij.jam;

import com.intellij.semantic.SemElement;

public interface JamElement extends SemElement {
}
