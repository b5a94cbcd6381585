// Stand-in for the host's caret: one of an editor's carets (passed along; no member is called).
package com.intellij.openapi.editor;

public interface Caret {
}
