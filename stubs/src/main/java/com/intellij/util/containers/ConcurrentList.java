// Stand-in for the host's concurrent list type: a list safe to change while other threads iterate it.
package com.intellij.util.containers;

import java.util.List;

public interface ConcurrentList<E> extends List<E> {
}
