// Stand-in for the host's JAM converter whose string refers to one target.
package com.intellij.jam;

public abstract class JamSimpleReferenceConverter<T> extends JamConverter<T> {
}
