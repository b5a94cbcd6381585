// Stand-in for the host's key serializers: serializers whose values are also compared as keys.
package com.intellij.util.io;

public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
