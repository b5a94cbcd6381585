// Stand-in for the host's concurrent list: a copy-on-write list.
package com.intellij.util.containers;

import java.util.concurrent.CopyOnWriteArrayList;

final class LockFreeCopyOnWriteList<E> extends CopyOnWriteArrayList<E> implements ConcurrentList<E> {
}
